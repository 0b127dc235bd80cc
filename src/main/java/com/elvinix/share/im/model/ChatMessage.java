package com.elvinix.share.im.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.im.adapter.ChatAdapter;
import com.elvinix.share.im.utils.DateTimeUtils;
import com.tencent.imsdk.TIMMessage;

/**
 * A text message of a chat, wrapping the IM message.
 */
public class ChatMessage {

    protected final TIMMessage message;

    public ChatMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The text shown as a conversation's last message.
     */
    public String getSummary() {
        return message.getText();
    }

    /**
     * Shows the message's time above it, and the message on the right when the current user sent
     * it, else on the left.
     */
    public void bindView(ChatAdapter.ChatViewHolder holder, Context context) {
        boolean self = message.isSelf();
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(DateTimeUtils.formatTime(message.timestamp()));
        holder.sender.setVisibility(View.GONE);
        holder.sending.setVisibility(View.GONE);
        holder.sendError.setVisibility(View.GONE);
        holder.rightDesc.setVisibility(View.GONE);
        holder.leftPanel.setVisibility(self ? View.GONE : View.VISIBLE);
        holder.rightPanel.setVisibility(self ? View.VISIBLE : View.GONE);

        RelativeLayout bubble = self ? holder.rightMessage : holder.leftMessage;
        bubble.removeAllViews();
        TextView text = new TextView(context);
        text.setText(getSummary());
        text.setTextColor(context.getResources().getColor(R.color.text_black));
        text.setTextSize(15);
        bubble.addView(text);
    }
}
