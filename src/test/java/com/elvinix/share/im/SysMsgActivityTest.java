/*
 * A Robolectric test of the system-message list: two messages are written into SysMsgProvider, the
 * screen is opened as if from a notification (extra_from 1), and the test checks the order, the
 * read flag, which rows open a web page, and that finishing returns to the main screen.
 */
package com.elvinix.share.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.dao.SysMsgProvider;
import com.elvinix.share.im.ui.activity.SysMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: the system messages list, opened from a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SysMsgActivityTest {

    /**
     * The id also becomes the minute digit of create_time, so with single-digit ids a higher id is
     * a later message.
     */
    private static void store(Context context, long id, String title, String url, int type) {
        ContentValues cv = new ContentValues();
        cv.put("msg_id", id);
        cv.put("create_time", "2026-12-16 10:0" + id + ":00");
        cv.put("title", title);
        cv.put("url", url);
        cv.put("msg_des", title + " detail");
        cv.put("msg_type", type);
        context.getContentResolver().insert(SysMsgProvider.CONTENT_URI, cv);
    }

    @Test
    public void listsStoredMessagesNewestFirstAndMarksThemRead() {
        Context context = RuntimeEnvironment.getApplication();
        store(context, 1, "欢迎", "", 0);
        store(context, 2, "活动", "http://127.0.0.1/act", 2);
        // Cleared first, so the later check proves that opening the screen is what sets it.
        AppVersionStore.setSysMsgRead(context, false);

        Intent intent = new Intent(context, SysMsgActivity.class).putExtra("extra_from", 1);
        SysMsgActivity activity = Robolectric.buildActivity(SysMsgActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.msg_list);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The message with id 2 is newer, so it comes first.
        assertEquals("活动", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertTrue(AppVersionStore.isSysMsgRead(context));

        shadowOf(list).performItemClick(0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A type 2 message with a URL opens that URL in the web screen.
        assertEquals("http://127.0.0.1/act", web.getStringExtra("URL"));

        shadowOf(list).performItemClick(1);
        // The welcome message has type 0 and an empty URL, so tapping it starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        activity.finish();
        // Opened with extra_from 1, the screen starts the main screen when it finishes.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
