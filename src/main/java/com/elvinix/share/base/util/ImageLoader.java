package com.elvinix.share.base.util;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads pictures from urls into views through Fresco (initialised by InitializeService).
 */
public class ImageLoader {

    /**
     * Shows the picture at url in a view that the layout declares as a SimpleDraweeView.
     */
    public static void display(ImageView view, String url) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(Uri.parse(url));
        }
    }
}
