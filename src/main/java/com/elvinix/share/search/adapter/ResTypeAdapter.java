/*
 * Lists resource types as expandable rows: a header holds the type name and an arrow, and a nested
 * list holds that type's platforms, drawn by PlatformAdapter. Expansion follows the entity's
 * showPlatform flag. A header tap sends the row position to typeListener, and a platform tap sends
 * the row position and platform index to platformListener, so those listeners must change the
 * flags and refresh.
 */
package com.elvinix.share.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.LogUtils;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.ResTypeEntity;

import java.util.List;

public class ResTypeAdapter extends BaseListAdapter<ResTypeEntity>
{

	private OnPlatformSelectedListener platformListener;

	private OnTypeClickListener typeListener;

	public ResTypeAdapter(Context context, List<ResTypeEntity> datas, OnTypeClickListener typeListener, OnPlatformSelectedListener platformListener)
	{
		super(context, datas);
		this.typeListener = typeListener;
		this.platformListener = platformListener;
	}

	@Override
	protected int getResourceId(int position)
	{
		return R.layout.item_filter_platform_type;
	}

	@Override
	protected void setViewData(View convertView, final int position)
	{
		ResTypeEntity entity = getItem(position);

		// Logs the whole entity on every bind under the "HttpUtil" tag.
		LogUtils.debug("HttpUtil", entity.toString());
		View layoutType = ViewHolder.findView(convertView, R.id.layout_type);
		TextView txtName = ViewHolder.findView(convertView, R.id.txt_name);
		ListView platformLV = ViewHolder.findView(convertView, R.id.platform_list);
		ImageView showImg = ViewHolder.findView(convertView, R.id.img_arrow);

		txtName.setText(entity.getName());
		// An expanded row marks the name selected and shows the up arrow and the nested list; a
		// collapsed row shows the down arrow and hides the list.
		if (entity.isShowPlatform())
		{
			txtName.setSelected(true);
			showImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_arrow_line_up));
			platformLV.setVisibility(View.VISIBLE);
		}
		else
		{
			txtName.setSelected(false);
			showImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_arrow_line_down));
			platformLV.setVisibility(View.GONE);
		}

		// This check runs after the expand branch, so a type with no platforms stays hidden even
		// when its flag asks it to expand.
		if (entity.getPlatformEntityList() != null && entity.getPlatformEntityList().size() > 0)
		{
			// A fresh platform adapter is built on each bind, so the check marks follow the
			// current selected flags.
			PlatformAdapter adapter = new PlatformAdapter(getContext(), entity.getPlatformEntityList());
			platformLV.setAdapter(adapter);

		}
		else
		{
			platformLV.setVisibility(View.GONE);
		}

		layoutType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				typeListener.onTypeClick(position);
			}
		});

		platformLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id)
			{
				// position is the outer row captured at bind time, and i is the index inside that
				// row's platform list.
				platformListener.onSelected(position, i);
			}
		});
	}

	public interface OnPlatformSelectedListener
	{
		public void onSelected(int typePosition, int psi);
	}

	public interface OnTypeClickListener
	{
		public void onTypeClick(int position);
	}
}
