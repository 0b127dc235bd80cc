/*
 * Binds resource rows showing a logo, a name, a claimed-percentage label and a status area. The
 * status given to the constructor applies to every row and is checked after the per-item logic, so
 * it overrides that logic. A status of 0 shows an ended label and 2 shows a starting-soon label,
 * and both hide the percentage. Any other status leaves the per-item display, which depends on the
 * item's percentage and prize flag.
 */
package com.elvinix.share.free.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.LogUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.free.ResourceEntity;

import java.util.List;

public class ResourceAdapter extends BaseListAdapter<ResourceEntity> {

  /**
   * Fixed for the adapter's lifetime; only 0 and 2 change what a row shows.
   */
  private int status;

  public ResourceAdapter(Context context, List<ResourceEntity> list, int status) {
    super(context, list);
    this.status = status;
  }


  @Override protected int getResourceId(int resType) {
    return R.layout.item_free_res;
  }

  @Override protected void setViewData(View convertView, int position) {
    final ResourceEntity item = getItem(position);
    LinearLayout statusLayout = ViewHolder.findView(convertView, R.id.layout_status);
    TextView receiveStatusText = ViewHolder.findView(convertView, R.id.res_receive_status);
    TextView prizeStatusText = ViewHolder.findView(convertView, R.id.res_prize_status);
    ImageView logoImage = ViewHolder.findView(convertView, R.id.img_res_logo);
    TextView percentText = ViewHolder.findView(convertView, R.id.txt_res_percent);
    TextView nameText = ViewHolder.findView(convertView, R.id.txt_res_name);

    ImageLoader.display(logoImage, item.getLogoUrl());
    nameText.setText(item.getName());

    percentText.setText("已领" + item.getPercentage() + "%");

    LogUtils.debug("Free", item.isPrize() + " : " + item.isPrize());

    // At 100% the status area is shown and the received label takes the percentage's place. The
    // prize link appears only when isPrize is true. Below 100%, the status area is hidden and the
    // percentage is shown.
    if (item.getPercentage() == 100) {
      statusLayout.setVisibility(View.VISIBLE);
      prizeStatusText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

      if (item.getPercentage() == 100) {
        receiveStatusText.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.INVISIBLE);
      } else {
        receiveStatusText.setVisibility(View.GONE);
        percentText.setVisibility(View.VISIBLE);
      }

      if (item.isPrize()) {
        prizeStatusText.setVisibility(View.VISIBLE);
      } else {
        prizeStatusText.setVisibility(View.GONE);
      }
    } else {
      statusLayout.setVisibility(View.INVISIBLE);
      percentText.setVisibility(View.VISIBLE);
    }


    // Runs after the per-item logic, so it wins. For example, status 0 with an item at 40% still
    // shows the ended label, with the percentage hidden.
    if (status == 0) {
      statusLayout.setVisibility(View.VISIBLE);
      receiveStatusText.setVisibility(View.VISIBLE);
      prizeStatusText.setVisibility(View.GONE);
      receiveStatusText.setText("已结束");
      percentText.setVisibility(View.INVISIBLE);
    } else if (status == 2) {
      statusLayout.setVisibility(View.VISIBLE);
      receiveStatusText.setVisibility(View.VISIBLE);
      prizeStatusText.setVisibility(View.GONE);
      receiveStatusText.setText("即将开始");
      percentText.setVisibility(View.INVISIBLE);
    }

    // Both states are set on every bind, so a recycled row never keeps the selection of an earlier
    // item.
    if (item.isSelected()) {
      logoImage.setSelected(true);
    } else {
      logoImage.setSelected(false);
    }
  }
}
