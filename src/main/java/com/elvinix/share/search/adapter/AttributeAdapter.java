/*
 * Lists filter attributes; each row shows the attribute key above a grid of its values, which
 * AttrValueAdapter draws. A tap in a grid goes to the listener as the row position plus the tapped
 * value index. The adapter changes no selection itself, so the listener has to update the entities
 * and rebind.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.AttributeEntity;

import java.util.List;

public class AttributeAdapter extends BaseListAdapter<AttributeEntity>
{

	private OnAttrValueSelectedListener listener;

	public AttributeAdapter(Context context, List<AttributeEntity> datas, OnAttrValueSelectedListener listener)
	{
		super(context, datas);
		this.listener = listener;
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_filter_attri;
	}

	@Override
	protected void setViewData(View convertView, final int position)
	{
		AttributeEntity attributeEntity = getItem(position);
		TextView txtName = ViewHolder.findView(convertView, R.id.txt_name);
		GridView attriGV = ViewHolder.findView(convertView, R.id.attri_grid);

		txtName.setText(attributeEntity.getAttrKey());
		// A null or empty value list hides the grid with GONE, so the row shrinks to just its key.
		if (attributeEntity.getAttrValList() != null && attributeEntity.getAttrValList().size() > 0)
		{
			attriGV.setVisibility(View.VISIBLE);
			// A new value adapter is built on every bind, so rebinding after the listener changes
			// the selected flags redraws the grid.
			AttrValueAdapter adapter = new AttrValueAdapter(getContext(), attributeEntity.getAttrValList());
			attriGV.setAdapter(adapter);
		}
		else
		{
			attriGV.setVisibility(View.GONE);
		}

		attriGV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int vi, long id)
			{
				listener.onSelected(position, vi);
			}
		});
	}

	/**
	 * pi is the attribute row index, and vi is the value index within that row's list.
	 */
	public interface OnAttrValueSelectedListener
	{
		public void onSelected(int pi, int vi);
	}
}
