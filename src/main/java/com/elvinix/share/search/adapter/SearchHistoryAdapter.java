/*
 * Shows each saved search string as one plain-text row; the row holds no other state, so binding
 * only sets the text on the reused view.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter<String>
{
	public SearchHistoryAdapter(Context context, List<String> datas)
	{
		super(context, datas);
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_search_history;
	}

	@Override
	protected void setViewData(View convertView, final int position)
	{
		String itemStr = getItem(position);
		TextView nameView = ViewHolder.findView(convertView, R.id.txt_name);

		nameView.setText(itemStr);
	}
}
