/*
 * Popup that shows the popup_withdrawals_rule layout; the constructor inflates it and measures its
 * natural size once, and showAboveAnchor uses that stored size to center the popup horizontally on
 * an anchor view.
 */
package com.elvinix.share.personal.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvinix.share.R;

/**
 * 使用提示
 */
public class WithdrawalRulePopup extends PopupWindow {

    private View contentView;
    private int popupHeight;
    private int popupWidth;

    public WithdrawalRulePopup(Context context) {
        super(context);

        initContentView(context);

        measureContent();
    }

    private void measureContent() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //设置为轻量级popup
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // UNSPECIFIED specs give the content's natural size, and the stored values are never
        // remeasured afterwards.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();
    }

    private void initContentView(Context context) {
        contentView = View.inflate(context, R.layout.popup_withdrawals_rule, null);
        setContentView(contentView);
    }

    public void showAboveAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // x centers the popup on the anchor; y lifts it by its height, then lowers it 160px; an
        // anchor at (100,800) with width 200 and a 300x400 popup gives x=50, y=560.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - (popupWidth / 2),
                location[1] - popupHeight + 160);
    }
}
