/*
 * Renders system message rows for BaseListAdapter, which asks for a layout and then binds data for
 * each position. Every row uses item_sys_msg, and the detail link shows only for types other than
 * 0 and 1.
 */
package com.elvinix.share.im.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.SysMsgEntity;

import java.util.List;

public class SysMsgAdapter extends BaseListAdapter<SysMsgEntity> {

	public SysMsgAdapter(Context mContext, List<SysMsgEntity> mDataList) {
		super(mContext, mDataList);
	}

	@Override
	protected int getResourceId(int position) {
		// The same layout for all positions means every row shares one view type.
		return R.layout.item_sys_msg;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		SysMsgEntity msg = getItem(position);
		
		// ViewHolder.findView looks views up by id inside convertView.
		TextView createTime = ViewHolder.findView(convertView, R.id.txt_create_time);
		TextView title = ViewHolder.findView(convertView, R.id.txt_title);
		View moreDetailLayout = ViewHolder.findView(convertView, R.id.layout_check_detail);
		TextView desc = ViewHolder.findView(convertView, R.id.txt_desc);
		
		createTime.setText(msg.getCreateTime());
		title.setText(msg.getTitle());
		desc.setText(msg.getDesc());
		
		// message types 0 and 1 have no detail page
		if (msg.getType() == 0 || msg.getType() == 1) {
			moreDetailLayout.setVisibility(View.GONE);
		} else {
			// Setting VISIBLE explicitly matters because a reused row may have hidden the link for
			// an earlier type 0 or 1 message.
			moreDetailLayout.setVisibility(View.VISIBLE);
		}
	}
}
