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

/**
 * Lists cities. The tick reflects each entity's selected flag, so selection lives in the data, not
 * the views.
 */
public class CityAdapter extends BaseListAdapter<CityEntity>
{
    public CityAdapter(Context paramContext, List<CityEntity> paramList)
    {
        super(paramContext, paramList);
    }

    @Override
    protected int getResourceId(int paramInt)
    {
        return R.layout.item_address;
    }

    @Override
    protected void setViewData(View paramView, int paramInt) {
        CityEntity localCityEntity = getItem(paramInt);
        TextView localTextView = (TextView)ViewHolder.getView(paramView, R.id.txt_address_name);
        ImageView localImageView = (ImageView)ViewHolder.getView(paramView, R.id.img_selected);
        localTextView.setText(localCityEntity.getName());
        // Both branches are needed because row views are reused.
        if (localCityEntity.isSelected()) {
            localImageView.setVisibility(View.VISIBLE);
        }
        else {
            localImageView.setVisibility(View.GONE);
        }
    }
}
