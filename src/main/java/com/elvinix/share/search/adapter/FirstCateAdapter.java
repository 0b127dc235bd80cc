/*
 * Binds each first-level category to a row showing its name, and takes the TextView's selected
 * state from the entity so the chosen category stands out after each rebind.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.FirstCateEntity;

import java.util.List;

public class FirstCateAdapter extends BaseListAdapter<FirstCateEntity>
{

	public FirstCateAdapter(Context context, List<FirstCateEntity> datas)
	{
		super(context, datas);
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_filter_cate;
	}

	@Override
	protected void setViewData(View convertView, int position)
	{
		FirstCateEntity firstCateEntity = getItem(position);
		TextView txtName = ViewHolder.findView(convertView, R.id.txt_name);

		txtName.setText(firstCateEntity.getName());

		// Setting the state in both cases keeps recycled rows from carrying an earlier selection.
		if (firstCateEntity.isSelected())
		{
			txtName.setSelected(true);
		}
		else
		{
			txtName.setSelected(false);
		}
	}
}
