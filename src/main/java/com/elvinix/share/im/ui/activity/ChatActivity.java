/*
 * Opened through start with a peer id and a conversation type. It looks up that IM conversation
 * and finishes at once when there is none; otherwise it shows the messages through ChatAdapter.
 * showMessages rebuilds the whole list from the conversation each time it runs: after onCreate,
 * after a successful send, and when MessageEvent reports a message of this conversation. Each
 * rebuild scrolls to the last row and marks the conversation read. The activity stays registered
 * as a MessageEvent observer from the end of onCreate until onDestroy.
 */
package com.elvinix.share.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.im.adapter.ChatAdapter;
import com.elvinix.share.im.model.ChatMessage;
import com.elvinix.share.im.model.MessageUtils;
import com.elvinix.share.im.utils.ChatUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A chat with one peer: its messages, oldest first, and a box to send text. Every message shown
 * is marked read.
 */
public class ChatActivity extends ToolBarActivity implements Observer {

    private static final String EXTRA_PEER = "extra_peer";
    private static final String EXTRA_TYPE = "extra_type";

    private final List<ChatMessage> messages = new ArrayList<>();
    private TIMConversation conversation;
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;

    public static void start(Context context, String peer, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_PEER, peer);
        // The type goes in as a Serializable extra; onCreate reads it back with
        // getSerializableExtra and casts it to TIMConversationType.
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String peer = getIntent().getStringExtra(EXTRA_PEER);
        conversation = TIMManager.getInstance().getConversation(
                (TIMConversationType) getIntent().getSerializableExtra(EXTRA_TYPE), peer);
        // Without an IM login there is no conversation to show.
        if (conversation == null) {
            // Returning here skips setContentView, the adapter and the observer registration, so
            // nothing below runs without a conversation.
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        String name = ChatUtils.getNickName(this, peer);
        // Falls back to the raw peer id when ChatUtils finds no nickname, so the title is never
        // left blank for a known peer.
        setCenterTitleAndLeftImage(StringUtils.isEmpty(name) ? peer : name);

        listView = (ListView) findViewById(R.id.chat_list);
        input = (EditText) findViewById(R.id.edit_message);
        adapter = new ChatAdapter(this, R.layout.item_message, messages, peer);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        MessageEvent.getInstance().addObserver(this);
        showMessages();
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Text made of only spaces trims to "" and sends nothing.
        if (text.isEmpty()) {
            return;
        }
        conversation.sendMessage(new TIMMessage(text), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // The input is cleared only on success, so after an error the typed text stays for
                // another try. Rebuilding the list makes the sent message appear.
                input.setText("");
                showMessages();
            }
        });
    }

    /**
     * Lists the conversation's messages and marks them read.
     */
    private void showMessages() {
        messages.clear();
        for (TIMMessage message : conversation.getMessages()) {
            messages.add(MessageUtils.getMessage(message));
        }
        adapter.notifyDataSetChanged();
        // Selecting the last index scrolls to the newest message.
        listView.setSelection(messages.size() - 1);
        conversation.setReadMessage();
    }

    /**
     * A new message of this conversation is shown at once.
     */
    @Override
    public void update(Observable observable, Object data) {
        TIMConversation of = data instanceof TIMMessage ? ((TIMMessage) data).getConversation() : null;
        // Only a TIMMessage whose conversation has the same type and peer triggers a rebuild; any
        // other notification is ignored.
        if (of != null && of.getType() == conversation.getType() && of.getPeer().equals(conversation.getPeer())) {
            showMessages();
        }
    }

    @Override
    public void onDestroy() {
        // Deregisters before super.onDestroy so MessageEvent stops holding and calling this
        // finished activity.
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
