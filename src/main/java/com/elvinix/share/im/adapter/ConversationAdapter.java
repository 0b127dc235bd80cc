/*
 * Fills conversation list rows with name, avatar, last message, time and an unread badge. Name and
 * avatar come from ChatUtils lookups by the item's identify value, falling back to the item's own
 * name and default avatar resource when the lookup returns empty. The badge's background and text
 * depend on how large the unread count is.
 */
package com.elvinix.share.im.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.im.model.ConversationItem;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.im.utils.DateTimeUtils;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<ConversationItem> {

	public ConversationAdapter(Context context, int layoutResourceId,
			List<ConversationItem> conversations) {
		super(context, layoutResourceId, conversations);
		this.layoutResId = layoutResourceId;
	}

	/**
	 * The current row's view and holder are fields overwritten on each getView call.
	 */
	private ConversationViewHolder holder;
	private View v;
	private int layoutResId;

	public class ConversationViewHolder {
		public TextView name;
		public ImageView avatar;
		public TextView lastMessage;
		public TextView messageTime;
		public TextView unreadNum;
	}

	/**
	 * TargetApi allows the setBackground calls below, which need API level 16.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			v = convertView;
			// A recycled row carries its holder in its tag from first inflation.
			holder = (ConversationViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			holder = new ConversationViewHolder();
			holder.name = (TextView) v.findViewById(R.id.name);
			holder.avatar = (ImageView) v.findViewById(R.id.avatar);
			holder.lastMessage = (TextView) v.findViewById(R.id.last_message);
			holder.messageTime = (TextView) v.findViewById(R.id.message_time);
			holder.unreadNum = (TextView) v.findViewById(R.id.unread_num);
			v.setTag(holder);
		}

		ConversationItem item = getItem(position);

		String name = ChatUtils.getNickName(getContext(), item.getIdentify());
		String avatar = ChatUtils.getAvatarUrl(getContext(), item.getIdentify());

		// An empty lookup result falls back to the name stored on the item.
		if (!StringUtils.isEmpty(name)) {
			holder.name.setText(name);
		} else {
			holder.name.setText(item.getName());
		}

		if (!StringUtils.isEmpty(avatar)) {
			ImageLoader.display(holder.avatar, avatar);
		} else {
			holder.avatar.setImageResource(item.getDefaultAvatarResId());
		}

		holder.lastMessage.setText(item.getLastMessage());
		// getTime is scaled by 1000 into the milliseconds the formatter takes, so a value of 60
		// becomes 60000 before being shown with the date pattern.
		holder.messageTime.setText(DateTimeUtils.formatWithPattern(
				item.getTime() * 1000l, "yyyy-MM-dd HH:mm:ss"));

		long unreadCount = item.getUnreadNum();
		// Zero or negative counts hide the badge; INVISIBLE keeps its space, so the row layout
		// does not shift.
		if (unreadCount <= 0) {
			holder.unreadNum.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadNum.setVisibility(View.VISIBLE);
			String newValue = String.valueOf(unreadCount);
			// Counts 1 to 9 show the digit on point1; 10 to 99 show the number on point2; above
			// 99, for example 150, show the im_time_more string on point2 instead.
			if (unreadCount < 10) {
				holder.unreadNum.setBackground(getContext().getResources()
						.getDrawable(R.drawable.point1));
			} else {
				holder.unreadNum.setBackground(getContext().getResources()
						.getDrawable(R.drawable.point2));

				if (unreadCount > 99) {
					newValue = getContext().getResources().getString(
							R.string.im_time_more);
				}
			}
			holder.unreadNum.setText(newValue);
		}

		return v;
	}

}
