/*
 * Fills each grid cell with the text of one attribute value and copies the entity's selected flag
 * onto the TextView's selected state, so the cell's look follows the data on every rebind.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.AttrValEntity;

import java.util.List;

public class AttrValueAdapter extends BaseListAdapter<AttrValEntity>
{

	public AttrValueAdapter(Context context, List<AttrValEntity> datas)
	{
		super(context, datas);
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_grid_attri;
	}

	@Override
	protected void setViewData(View convertView, int position)
	{
		AttrValEntity entity = getItem(position);

		TextView txtName = ViewHolder.findView(convertView, R.id.txt_name);

		txtName.setText(entity.getValue());
		// Both branches run on every bind, so a reused cell never keeps the state of an earlier
		// value.
		if (entity.isSelected())
		{
			txtName.setSelected(true);
		}
		else
		{
			txtName.setSelected(false);
		}
	}
}
