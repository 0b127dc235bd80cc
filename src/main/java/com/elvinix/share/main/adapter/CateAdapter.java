/*
 * Fills each cell of a category grid from a list of category entities. Every cell uses one layout;
 * setViewData looks up the logo image and the name text, loads the logo URL through the image
 * loader and shows the name.
 */
package com.elvinix.share.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.CateEntity;

import java.util.List;

public class CateAdapter extends BaseListAdapter<CateEntity> {

    public CateAdapter(Context context, List<CateEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int itemViewType) {
        return R.layout.item_cate;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        CateEntity entity = getItem(position);
        ImageView logo = ViewHolder.findView(convertView, R.id.img_cate_logo);
        TextView name = ViewHolder.findView(convertView, R.id.txt_cate_name);
        ImageLoader.display(logo,entity.getLogoUrl());
        name.setText(entity.getName());
    }
}
