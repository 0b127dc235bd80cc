/*
 * List adapter that shows each coupon as a single image row from the item_coupon layout, used for
 * every position. The image comes from the coupon's image URL after ImageLoader.formatUrl.
 */
package com.elvinix.share.coupon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.common.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.CouponEntity;

import java.util.List;

/**
 * 优惠券list adapter
 */
public class CouponAdapter extends BaseListAdapter<CouponEntity> {

	public CouponAdapter(Context context, List<CouponEntity> items) {
		super(context, items);
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.item_coupon;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		final CouponEntity item = getItem(position);
		SimpleDraweeView imgCoupon = ViewHolder.findView(convertView,
				R.id.img_coupon);
		imgCoupon.setImageURI(Uri.parse(ImageLoader.formatUrl(item.getCouponImgUrl())));
		// After setImageURI has set the formatted URL, the same URL is passed to displayResized
		// with a target width of the screen width minus ClipboardUtils.dpToPx of 12.0.
		ImageLoader.displayResized(imgCoupon, ImageLoader.formatUrl(item.getCouponImgUrl()), DisplayUtils.getScreenWidth(getContext())
				- ClipboardUtils.dpToPx(getContext(), 12.0F));
	}
}
