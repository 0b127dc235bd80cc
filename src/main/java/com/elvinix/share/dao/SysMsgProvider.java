/*
 * Content provider over the sys_msg table in msg.db under the authority
 * com.elvinix.share.sysmsgprovider. URI_MATCHER maps the sysmsg collection to SYSMSGS and
 * sysmsg/<number> to SYSMSG_ID. Each operation switches on that code and throws
 * IllegalArgumentException for any other URI. Item URIs select rows by the msg_id column rather
 * than _id. Insert and delete notify observers of the given URI, and query registers its cursor
 * for those notifications.
 */
package com.elvinix.share.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 提供操作 sysmsg 的操作接口
 */
public class SysMsgProvider extends ContentProvider{

    /**
     * Collection URI; insert returns item URIs built by appending a message's msg_id to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.elvinix.share.sysmsgprovider/"
            + "sysmsg");

    private MsgDbHelper dbHelper;

    private static final int SYSMSGS = 10;
    private static final int SYSMSG_ID = 20;

    /**
     * The # wildcard matches only a numeric path segment, so sysmsg/abc gives NO_MATCH and each
     * operation throws for it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.elvinix.share.sysmsgprovider",
                "sysmsg", SYSMSGS);
        URI_MATCHER.addURI("com.elvinix.share.sysmsgprovider",
                "sysmsg" + "/#", SYSMSG_ID);
    }

    /**
     * Only msg_id may be requested, and any other column name makes query throw; a null projection
     * skips the check and returns all columns.
     */
    private void checkProjection(String[] projection) {
        String[] available = { SysMsgTable.COLUMN_MSG_ID };
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(
                    Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(
                    Arrays.asList(available));
            // check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException(
                        "Unknown columns in projection");
            }
        }
    }

    /**
     * Falls back to ContentProvider's default, which calls insert once per ContentValues and
     * returns the count.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    /**
     * For an item URI the caller's selection is ANDed with msg_id=<id> inside parentheses, so an
     * OR in it cannot reach other messages. Example: sysmsg/42 with selection "title=?" deletes
     * where msg_id=42 and (title=?).
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case SYSMSGS:
                rowsDeleted = sqlDB.delete(SysMsgTable.TABLE_NAME, selection, selectionArgs);
                break;
            case SYSMSG_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(
                            SysMsgTable.TABLE_NAME,
                            SysMsgTable.COLUMN_MSG_ID + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete(
                            SysMsgTable.TABLE_NAME,
                            SysMsgTable.COLUMN_MSG_ID + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no row was deleted.
        if(getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    /**
     * MIME types follow the Android dir and item convention for the two URI forms.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SYSMSGS:
                return "vnd.android.cursor.dir/sysmsgs";
            case SYSMSG_ID:
                return "vnd.android.cursor.item/sysmsg";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        long id = 0;
        switch (uriType) {
            // Only the collection URI accepts inserts; inserting into an item URI throws.
            case SYSMSGS:
                id = sqlDB.insert(SysMsgTable.TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so observers are told only about
                // rows that were written.
                if(id != -1 && getContext() != null) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                // Returns the item URI of the new message's msg_id, or null when the insert failed.
                return id == -1 ? null : Uri.withAppendedPath(uri, values.getAsString(SysMsgTable.COLUMN_MSG_ID));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; msg.db is opened or created on the first
        // getWritableDatabase call made by an operation.
        dbHelper = new MsgDbHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Uisng SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // check if the caller has requested a column which does not exists
        checkProjection(projection);

        // Set the table
        queryBuilder.setTables(SysMsgTable.TABLE_NAME);

        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case SYSMSGS:
                break;
            case SYSMSG_ID:
                // adding the ID to the original query
                queryBuilder.appendWhere(SysMsgTable.COLUMN_MSG_ID + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        if(getContext() != null) {
            // Ties the cursor to the request URI, so the notifyChange calls in insert and delete
            // tell it that its data changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Item URIs are narrowed as in delete: msg_id=<id> alone when the selection is empty,
        // otherwise ANDed with the parenthesised selection.
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case SYSMSGS:
                rowsUpdated = sqlDB.update(SysMsgTable.TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case SYSMSG_ID:
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(SysMsgTable.TABLE_NAME,
                            values,
                            SysMsgTable.COLUMN_MSG_ID + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(SysMsgTable.TABLE_NAME,
                            values,
                            SysMsgTable.COLUMN_MSG_ID + "=" + id
                                    + " and ("
                                    + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return rowsUpdated;
    }

}
