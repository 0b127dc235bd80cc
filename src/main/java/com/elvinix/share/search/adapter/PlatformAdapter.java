/*
 * Binds each platform to a row with its name and a check image that is visible only when the
 * entity is marked selected.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.PlatformEntity;

import java.util.List;

public class PlatformAdapter extends BaseListAdapter<PlatformEntity>
{
	public PlatformAdapter(Context context, List<PlatformEntity> datas)
	{
		super(context, datas);
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_filter_type;
	}

	@Override
	protected void setViewData(View convertView, int position)
	{
		PlatformEntity platformEntity = getItem(position);
		TextView nameTxt = ViewHolder.findView(convertView, R.id.txt_name);
		ImageView checkImg = ViewHolder.findView(convertView, R.id.img_selected);

		nameTxt.setText(platformEntity.getName());
		// GONE, unlike INVISIBLE, frees the check image's space, and setting the visibility in
		// both cases on every bind clears it on recycled rows.
		if (platformEntity.isSelected())
		{
			checkImg.setVisibility(View.VISIBLE);
		}
		else
		{
			checkImg.setVisibility(View.GONE);
		}
	}
}
