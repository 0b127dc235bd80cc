/*
 * Full-screen viewer for one image: onCreate reads the URL passed under EXTRA_IMG_URL and titles
 * the screen, then initView hands the URL, run through ImageLoader.formatUrl, to the injected
 * image view as a Uri.
 */
package com.elvinix.share.personal.customer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;

public class ImageBigActivity extends ToolBarActivity {

    public static final String EXTRA_IMG_URL = "extra_img_url";
    private String imgUrl;
    @ViewInject(id = R.id.img_big)
    private ImageView mImgBig;

    private void initView() {
       mImgBig.setImageURI(Uri.parse(ImageLoader.formatUrl(imgUrl)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_big);
        ViewInjector.inject(this);
        // Must be read before initView, which parses imgUrl.
        imgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
        setCenterTitleAndLeftImage("图片");
        initView();
    }
}
