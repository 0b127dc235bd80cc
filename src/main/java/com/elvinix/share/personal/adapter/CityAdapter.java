/*
 * Lists cities by name in the address row layout and marks the one whose entity is flagged
 * selected. Like the bank choosers, it only reflects the flag. Selection changes happen in the
 * entities before the list is redrawn.
 */
package com.elvinix.share.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.CityEntity;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityEntity>
{
    public CityAdapter(Context context, List<CityEntity> list)
    {
        super(context, list);
    }

    @Override
    protected int getResourceId(int position)
    {
        return R.layout.item_address;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        CityEntity city = getItem(position);
        TextView nameView = ViewHolder.findView(convertView, R.id.txt_address_name);
        ImageView selectedView = ViewHolder.findView(convertView, R.id.img_selected);
        nameView.setText(city.getName());
        // Setting GONE as well as VISIBLE stops a reused row from showing a stale mark from
        // another city.
        if (city.isSelected()) {
            selectedView.setVisibility(View.VISIBLE);
        }
        else {
            selectedView.setVisibility(View.GONE);
        }
    }
}
