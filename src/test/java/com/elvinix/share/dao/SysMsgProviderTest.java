/*
 * Exercises the system-message provider through the application's ContentResolver, as any other
 * component would reach it. Rows are inserted on the collection URI and then read, updated or
 * deleted through item URIs whose last segment is the msg_id. Unknown paths, non-numeric ids,
 * unsupported projections and inserts on an item URI are refused with IllegalArgumentException.
 */
package com.elvinix.share.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Job 25: the system-message store behind its content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SysMsgProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Passes only when the call throws IllegalArgumentException. A normal return fails with
     * "accepted", and any other exception propagates and fails the test.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void storesAndFindsMessagesByMsgId() {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", 7);
        cv.put("title", "通知");
        resolver.insert(SysMsgProvider.CONTENT_URI, cv);

        // The item URI's last segment is the msg_id value 7, so the row is found by that column.
        Cursor cursor = resolver.query(Uri.withAppendedPath(SysMsgProvider.CONTENT_URI, "7"),
                new String[]{"msg_id"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        // Delete reports the number of rows removed, here the one message.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(SysMsgProvider.CONTENT_URI, "7"), null, null));
    }

    @Test
    public void insertReturnsTheUriOfTheNewMessage() {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", 9);
        // The URI that insert returns can be queried directly, and it finds exactly the new row.
        Cursor cursor = resolver.query(resolver.insert(SysMsgProvider.CONTENT_URI, cv), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void itemUriWithASelectionTouchesOnlyItsMessage() {
        for (int id = 1; id <= 2; id++) {
            ContentValues cv = new ContentValues();
            cv.put("msg_id", id);
            cv.put("title", "通知" + id);
            resolver.insert(SysMsgProvider.CONTENT_URI, cv);
        }
        Uri first = Uri.withAppendedPath(SysMsgProvider.CONTENT_URI, "1");
        // This selection alone would match both messages.
        String either = "title=? or title=?";
        String[] titles = {"通知1", "通知2"};
        ContentValues read = new ContentValues();
        read.put("msg_type", 1);
        // Each call touches one row because the item URI limits it to msg_id 1, even though the
        // caller's selection matches both messages.
        assertEquals(1, resolver.update(first, read, either, titles));
        assertEquals(1, resolver.delete(first, either, titles));
    }

    @Test
    public void refusesUnknownUrisAndColumns() {
        final Uri unknown = Uri.parse("content://com.elvinix.share.sysmsgprovider/other");
        assertRefused(() -> resolver.query(unknown, null, null, null, null));
        // A non-numeric last segment is refused rather than matching nothing.
        assertRefused(() -> resolver.query(Uri.withAppendedPath(SysMsgProvider.CONTENT_URI, "abc"), null, null, null, null));
        // msg_id alone and a null projection were accepted above, but a projection that adds title
        // is refused.
        assertRefused(() -> resolver.query(SysMsgProvider.CONTENT_URI, new String[]{"msg_id", "title"}, null, null, null));
        // Inserts go only to the collection URI.
        assertRefused(() -> resolver.insert(Uri.withAppendedPath(SysMsgProvider.CONTENT_URI, "1"), new ContentValues()));
    }
}
