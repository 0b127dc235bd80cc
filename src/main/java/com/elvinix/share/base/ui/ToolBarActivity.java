package com.elvinix.share.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinix.share.R;

/**
 * Activity with the app's own title bar: a centred title, a left (back) image, a right image and
 * a right text. The subclass layout is placed below the bar by setContentView.
 */
public class ToolBarActivity extends BaseActivity {

    protected ImageView mBtnTitleLeft;
    protected ImageView mBtnTitleRight;
    protected TextView rightText;
    private TextView mTxtTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.tool_bar_act);
        mBtnTitleLeft = (ImageView) findViewById(R.id.left_button);
        mBtnTitleRight = (ImageView) findViewById(R.id.right_button);
        rightText = (TextView) findViewById(R.id.rigth_text);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        ViewGroup content = (ViewGroup) findViewById(R.id.tool_bar_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    /**
     * Title only; the left image stays as it is.
     */
    public void setCenterTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Title plus a visible left image that closes the screen.
     */
    public void setCenterTitleAndLeftImage(String title) {
        setCenterTitle(title);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the dialer with the number filled in. Safe to call from any thread.
     */
    public void tell(final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
    }

    /**
     * Hook for subclasses that (re)load their data.
     */
    public void loadData() {
    }
}
