/*
 * Binds a list of image URL strings into rows that each hold one large image. The formatted URL is
 * set directly and then requested again resized to the screen width. Each bind logs the position
 * and URL.
 */
package com.elvinix.share.free.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseListAdapter<String>{
  public ImageAdapter(Context context, List<String> list) {
    super(context, list);
  }

  @Override protected int getResourceId(int resType) {
    return R.layout.activity_img_big;
  }

  @Override protected void setViewData(View convertView, int position) {
    String item = getItem(position);
    LogUtils.debug("HttpUtil", position + ", " + item);
    SimpleDraweeView imageView = ViewHolder.findView(convertView, R.id.img_big);
    imageView.setImageURI(Uri.parse(ImageLoader.formatUrl(item)));
    ImageLoader.displayResized(imageView,ImageLoader.formatUrl(item), DisplayUtils.getScreenWidth(getContext()));
  }
}
