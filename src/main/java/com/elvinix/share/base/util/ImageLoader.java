package com.elvinix.share.base.util;

import android.net.Uri;
import android.widget.ImageView;

import com.common.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads network images into views through Fresco (initialised by InitializeService). Only a
 * SimpleDraweeView shows an image; a plain ImageView keeps what it has.
 */
public class ImageLoader {

    /**
     * The URL as a view can load it: trimmed, and "" for none.
     */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * The URL of an uploaded picture, from the "data" of the upload's answer.
     */
    public static String parseImageUrl(String data) {
        return formatUrl(data);
    }

    /**
     * Shows the image at url in the view; an empty url clears it.
     */
    public static void display(ImageView view, String url) {
        if (view instanceof SimpleDraweeView) {
            String uri = formatUrl(url);
            ((SimpleDraweeView) view).setImageURI(StringUtils.isEmpty(uri) ? null : Uri.parse(uri));
        }
    }

    /**
     * Shows the image at url decoded no wider than widthPx; an empty url clears the view.
     */
    public static void displayResized(SimpleDraweeView view, String url, int widthPx) {
        String uri = formatUrl(url);
        if (StringUtils.isEmpty(uri)) {
            view.setImageURI((Uri) null);
            return;
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                        .setResizeOptions(ResizeOptions.forSquareSize(widthPx)).build())
                .build());
    }
}
