/*
 * Binds the nine FreeItem cells of the prize grid. setViewData draws a full cell: a logo, a name
 * and the item's background drawable. The centre logo is hidden so only the start background shows
 * there. bindPrizeView refreshes just the logo and name of a view already on screen, which lets
 * the four corner cells be updated in place after the prize data arrives.
 */
package com.elvinix.share.free.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.free.FreeItem;

import java.util.List;

public class PrizeAdapter extends BaseListAdapter<FreeItem> {

  public PrizeAdapter(Context context, List<FreeItem> list) {
    super(context, list);
  }

  @Override protected int getResourceId(int resType) {
    return R.layout.item_free_prize;
  }

  @Override protected void setViewData(View convertView, int position) {
    FreeItem item = getItem(position);
    LinearLayout itemLayout = ViewHolder.findView(convertView, R.id.item_layout);
    SimpleDraweeView logoImage = ViewHolder.findView(convertView, R.id.img_res_logo);
    TextView nameText = ViewHolder.findView(convertView, R.id.txt_name);


    // Position 4 is the start cell. INVISIBLE hides its logo but keeps the logo's space in the
    // layout.
    if (position == 4) {
      logoImage.setVisibility(View.INVISIBLE);
    } else {
      logoImage.setVisibility(View.VISIBLE);
    }

    // the four corner cells show the prize, the others a "no prize" icon
    if (position == 0 || position == 2 || position == 6 || position == 8) {
      ImageLoader.display(logoImage, item.getLogoUrl());
    } else {
      logoImage.setImageResource(R.drawable.free_cry_icon);
    }

    // Each item supplies its own background, which is how the corners, edges and centre look
    // different.
    itemLayout.setBackgroundDrawable(getContext().getResources().getDrawable(item.getBackgroundRes()));
    nameText.setText(item.getName());
  }

  /**
   * convertView must be a view this adapter has already bound, since the lookups go through its
   * ViewHolder. Background and visibility are left as setViewData set them.
   */
  public void bindPrizeView(View convertView, int position) {
    FreeItem item = getItem(position);
    SimpleDraweeView logoImage = ViewHolder.findView(convertView, R.id.img_res_logo);
    TextView nameText = ViewHolder.findView(convertView, R.id.txt_name);

    LogUtils.debug("Free", logoImage.getId() + "");
    LogUtils.debug("Free", item.getLogoUrl());

    ImageLoader.display(logoImage, item.getLogoUrl());

    nameText.setText(item.getName());
  }
}
