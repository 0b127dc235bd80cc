/*
 * Binds each CardEntity to an item_cardpkg row showing its logo, name, expiry date and a state
 * label. Items whose resource status flag is set are marked as expired, and their logo and
 * category icons are drawn in grayscale.
 */
package com.elvinix.share.cardspkg.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.CardEntity;

import java.util.List;

public class CardPkgAdapter extends BaseListAdapter<CardEntity> {

    public CardPkgAdapter(Context context, List<CardEntity> datas) {
        super(context, datas);
    }

    @Override
    protected int getResourceId(int itemType) {
        return R.layout.item_cardpkg;
    }

    @Override
    protected void setViewData(View convertView, int position) {
        final CardEntity resource = getItem(position);
        ImageView img_res_logo = ViewHolder.findView(convertView, R.id.img_res_logo);
        ImageView img_res_cate = ViewHolder.findView(convertView, R.id.img_res_cate);
        TextView txt_name = ViewHolder.findView(convertView, R.id.txt_name);
        TextView txt_cate = ViewHolder.findView(convertView, R.id.txt_cate);
        TextView txt_expire_time = ViewHolder.findView(convertView, R.id.txt_expire_time);
        TextView txt_state = ViewHolder.findView(convertView, R.id.txt_state);
        if (resource.isOldPlatformRes()) {
            ImageLoader.display(img_res_logo, resource.getLogoUrl());
        } else {
            ImageLoader.display(img_res_logo, resource.getLogoUrl());
        }
        txt_name.setText(resource.getName());
        // A saturation of 0 turns both icons gray. The else branch clears the filter and the label
        // because rows are recycled and may still carry them from an expired item.
        if (resource.isResourceStatusFlag()) {
            txt_state.setText("已失效");
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            img_res_logo.setColorFilter(colorMatrixColorFilter);
            img_res_cate.setColorFilter(colorMatrixColorFilter);
        } else {
            txt_state.setText("");
            img_res_logo.setColorFilter(null);
            img_res_cate.setColorFilter(null);
        }
        // The expiry date is shown as returned by the entity, after a fixed label.
        txt_expire_time.setText("过期时间：" + resource.getExpiredDate());
    }
}
