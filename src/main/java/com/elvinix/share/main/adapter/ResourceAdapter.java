/*
 * Binds each row of the home resource list from a resource entity: logo, name, sharer name, sales
 * count, sale price and, when present, an official price. Prices arrive as integers and are scaled
 * down by 100 before PriceFormatter formats them.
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
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.network.entities.ResourceEntity;

import java.util.List;

public class ResourceAdapter extends BaseListAdapter<ResourceEntity> {
    public ResourceAdapter(Context context, List<ResourceEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int itemViewType) {
        return R.layout.item_resource;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        ResourceEntity resource = getItem(position);
        ImageView logo = ViewHolder.findView(convertView, R.id.img_res_logo);
        ImageView cateTag = ViewHolder.findView(convertView, R.id.img_res_cate);
        TextView name = ViewHolder.findView(convertView, R.id.txt_name);
        TextView officalPrice = ViewHolder.findView(convertView, R.id.txt_official_price);
        TextView saleNum = ViewHolder.findView(convertView, R.id.txt_sale_num);
        TextView price = ViewHolder.findView(convertView, R.id.txt_price);
        TextView shareName = ViewHolder.findView(convertView, R.id.txt_share_name);
        ImageLoader.display(logo,resource.getLogoUrl());
        name.setText(resource.getName());
        String shareNameStr = resource.getShareUserName();
        // Names longer than 20 characters are cut to their first 20 plus "...", so a 25-character
        // name shows 20 characters and the ellipsis. The name must not be null, because length()
        // is called on it.
        String sn = shareNameStr.length() > 20 ? shareNameStr.substring(0,20) + "..." : shareNameStr;
        shareName.setText("共享者：" + sn);
        saleNum.setText("销量：" + resource.getSaleNum());
        // Dividing by 100.0 avoids integer division, so 1999 becomes 19.99 before formatting.
        price.setText("￥" + PriceFormatter.format(resource.getRealePrice() / 100.0));
        // A negative official price hides the label, while zero or more shows it. Visibility is
        // set in both branches so that a reused row view does not keep an earlier item's state.
        if (resource.getOfficialPrice() < 0) {
            officalPrice.setVisibility(View.GONE);
        } else {
            officalPrice.setVisibility(View.VISIBLE);
            officalPrice.setText("官网价：" + PriceFormatter.format(resource.getOfficialPrice() / 100.0));
        }
    }
}
