/*
 * Binds chat messages to rows built from one layout that holds both left and right bubbles. Each
 * row gets the peer's avatar on the left and the signed-in user's avatar on the right, falling
 * back to a default image when a URL is empty. Deciding which parts of the row are visible and
 * filling them is left to each ChatMessage's bindView, which receives the holder.
 */
package com.elvinix.share.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.im.model.ChatMessage;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {

	public ChatAdapter(Context context, int layoutResourceId,
			List<ChatMessage> messages, String peerId) {
		super(context, layoutResourceId, messages);
		this.layoutResourceId = layoutResourceId;
		this.mPeerId = peerId;
	}

	private final String logTag = "ChatAdapter";
	/**
	 * The current row's view and holder live in fields and are overwritten on every getView call.
	 */
	private ChatViewHolder holder;
	private View v;
	private int layoutResourceId;
	private String mPeerId;

	/**
	 * Caches one row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	public class ChatViewHolder {
		public RelativeLayout leftMessage;
		public RelativeLayout rightMessage;
		public RelativeLayout leftPanel;
		public RelativeLayout rightPanel;
		public ProgressBar sending;
		public ImageView sendError;
		public ImageView leftAvatar;
		public ImageView rightAvatar;
		public TextView sender;
		public TextView systemMessage;
		public TextView rightDesc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries the holder set when it was first inflated.
		if (convertView != null) {
			v = convertView;
			holder = (ChatViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(getContext()).inflate(layoutResourceId,
					null);
			holder = new ChatViewHolder();
			holder.leftMessage = (RelativeLayout) v
					.findViewById(R.id.leftMessage);
			holder.rightMessage = (RelativeLayout) v
					.findViewById(R.id.rightMessage);
			holder.leftPanel = (RelativeLayout) v.findViewById(R.id.leftPanel);
			holder.rightPanel = (RelativeLayout) v
					.findViewById(R.id.rightPanel);
			holder.sending = (ProgressBar) v.findViewById(R.id.sending);
			holder.leftAvatar = (ImageView) v.findViewById(R.id.leftAvatar);
			holder.rightAvatar = (ImageView) v.findViewById(R.id.rightAvatar);
			holder.sendError = (ImageView) v.findViewById(R.id.sendError);
			holder.sender = (TextView) v.findViewById(R.id.sender);
			holder.rightDesc = (TextView) v.findViewById(R.id.rightDesc);
			holder.systemMessage = (TextView) v
					.findViewById(R.id.systemMessage);
			v.setTag(holder);
		}

		// Both avatars are looked up on each call and are the same for every row.
		String avatar = ChatUtils.getAvatarUrl(getContext(), mPeerId);
		if (!StringUtils.isEmpty(avatar)) {
			ImageLoader.display(holder.leftAvatar, avatar);
		} else {
			holder.leftAvatar.setImageResource(R.drawable.icon_header_default);
		}

		String myAvatar = UserPrefs.getAvatar(getContext());
		if (!StringUtils.isEmpty(myAvatar)) {
			ImageLoader.display(holder.rightAvatar, myAvatar);
		} else {
			holder.rightAvatar.setImageResource(R.drawable.icon_header_default);
		}

		// A position at or past the item count binds no message, so the row is returned with only
		// its avatars set.
		if (position < getCount()) {
			ChatMessage message = getItem(position);
			message.bindView(holder, getContext());
		}

		return v;
	}
}
