/*
 * Feeds a looping banner pager from a list of banner entities. getRealCount reports the number of
 * real pages, and the banner list must not be null. getView inflates a new view on every call and
 * loads the banner image at the given position.
 */
package com.elvinix.share.free.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.common.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.free.FreeBannerEntity;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.List;

public class BannerAdapter extends LoopPagerAdapter {

  List<FreeBannerEntity> banners;

  public BannerAdapter(RollPagerView viewPager, List<FreeBannerEntity> banners) {
    super(viewPager);
    this.banners = banners;
  }


  @Override
  public View getView(ViewGroup container, int position) {
    View view = View.inflate(container.getContext(), R.layout.item_banner, null);
    SimpleDraweeView imageView = view.findViewById(R.id.img_banner);
    // The formatted URL is loaded twice: first set directly, then requested again resized to the
    // screen width.
    imageView.setImageURI(Uri.parse(ImageLoader.formatUrl(banners.get(position).getBannerUrl())));
    ImageLoader.displayResized(imageView, ImageLoader.formatUrl(banners.get(position).getBannerUrl()), DisplayUtils.getScreenWidth(container.getContext()));
    return view;
  }

  @Override
  public int getRealCount() {
    return banners.size();
  }
}
