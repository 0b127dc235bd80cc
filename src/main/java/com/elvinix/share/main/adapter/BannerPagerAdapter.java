/*
 * Supplies the pages of a looping banner carousel from a list of banner entities. getRealCount
 * reports the list size, and getView builds one page per index. Each page loads its picture and,
 * when the banner has a link, opens that link in the in-app web view on tap.
 */
package com.elvinix.share.main.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.AnalyticsUtils;
import com.common.utils.DisplayUtils;
import com.common.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.network.entities.BannerEntity;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.HashMap;
import java.util.List;

public class BannerPagerAdapter extends LoopPagerAdapter {
    /**
     * Held by reference rather than copied, so getView and the click handler read whatever the
     * caller's list holds when they run.
     */
    List<BannerEntity> banners;

    public BannerPagerAdapter(RollPagerView viewPager, List<BannerEntity> banners) {
        super(viewPager);
        this.banners = banners;
    }

    @Override
    public View getView(final ViewGroup container, final int position) {
        View view = View.inflate(container.getContext(), R.layout.item_banner, null);
        final SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.img_banner);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A banner with an empty picture URL gets no image, but its page is still inflated and
        // stays clickable.
        if (!StringUtils.isEmpty(banners.get(position).getPicUrl())) {
            bannerImage.setImageURI(Uri.parse(ImageLoader.formatUrl(banners.get(position).getPicUrl())));
            // Sized to the screen width, because MainFragment lays the pager out at full screen
            // width.
            ImageLoader.displayResized(bannerImage, ImageLoader.formatUrl(banners.get(position).getPicUrl()), DisplayUtils.getScreenWidth(container.getContext()));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is built, while the link is read at click
                // time; a banner without a link ignores taps.
                if (!StringUtils.isEmpty(banners.get(position).getActiveUrl())) {
                    try {
                        // Analytics errors are swallowed, so a logging failure does not block
                        // opening the link.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("click_banner", "" + banners.get(position).getActiveUrl());
                        AnalyticsUtils.logEvent(container.getContext(), "BannerActivity", map);
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(container.getContext(), WebViewActivity.class);
                    intent.putExtra("URL", banners.get(position).getActiveUrl());
                    intent.putExtra("title", "示例平台");
                    container.getContext().startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        return banners.size();
    }
}
