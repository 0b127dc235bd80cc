/*
 * Loads every stored system message from the content provider into an in-memory list, then marks
 * system messages as read and notifies observers of the provider URI so they can query again. The
 * list view shows that same list through the adapter. A tap uses the tapped position to pick an
 * entry from the list and opens its url in the web view. fromType is read once in onCreate and
 * later decides, in finish, whether the main screen is started before this one closes.
 */
package com.elvinix.share.im.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.dao.SysMsgProvider;
import com.elvinix.share.dao.SysMsgTable;
import com.elvinix.share.im.adapter.SysMsgAdapter;
import com.elvinix.share.network.entities.SysMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed system messages, newest first. Opening the list marks them read; a message with a
 * url opens it. Opened from a notification (extra_from 1), leaving goes to the main screen.
 */
public class SysMsgActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled only in onCreate and handed to the adapter, so list positions and indexes into this
     * list match; reordering it after the adapter is set would make taps open the wrong message.
     */
    private final List<SysMsgEntity> messages = new ArrayList<>();
    /**
     * Defaults to 0 when the intent has no extra; only the value 1 changes what finish does.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_msg_act);
        setCenterTitleAndLeftImage("系统消息");
        fromType = getIntent().getIntExtra("extra_from", 0);

        // Sorting by the id column in descending order puts the latest inserted row first, e.g.
        // ids 3, 2, 1; the null projection asks for all columns.
        Cursor cursor = getContentResolver().query(SysMsgProvider.CONTENT_URI, null, null, null,
                SysMsgTable.COLUMN_ID + " DESC");
        // A null cursor is skipped, which leaves the list empty and shows the empty text.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SysMsgEntity msg = new SysMsgEntity();
                // Each row becomes one entity, and columns are looked up by name, so the column
                // order in the table does not matter.
                msg.setMsgId(cursor.getString(cursor.getColumnIndex(SysMsgTable.COLUMN_MSG_ID)));
                msg.setCreateTime(cursor.getString(cursor.getColumnIndex(SysMsgTable.COLUMN_CREATE_TIME)));
                msg.setTitle(cursor.getString(cursor.getColumnIndex(SysMsgTable.COLUMN_TITLE)));
                msg.setUrl(cursor.getString(cursor.getColumnIndex(SysMsgTable.COLUMN_URL)));
                msg.setDesc(cursor.getString(cursor.getColumnIndex(SysMsgTable.COLUMN_MSG_DES)));
                msg.setType(cursor.getInt(cursor.getColumnIndex(SysMsgTable.COLUMN_MSG_TYPE)));
                messages.add(msg);
            }
            // The entities already hold the copied values, so closing the cursor here leaves the
            // list usable.
            cursor.close();
        }
        // Marked read as soon as the screen opens, even when there are no messages.
        AppVersionStore.setSysMsgRead(this, true);
        // A null observer argument means every observer registered on this URI is notified.
        getContentResolver().notifyChange(SysMsgProvider.CONTENT_URI, null);

        ListView list = (ListView) findViewById(R.id.msg_list);
        list.setAdapter(new SysMsgAdapter(this, messages));
        list.setOnItemClickListener(this);
        findViewById(R.id.txt_empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SysMsgEntity msg = messages.get(position);
        // A message whose url is null or "" does nothing on tap.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("URL", msg.getUrl()).putExtra("title", msg.getTitle()));
        }
    }

    @Override
    public void finish() {
        // The main screen is started before super.finish, and only when the screen was opened with
        // extra_from 1.
        if (fromType == 1) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
