/*
 * Shows a placeholder screen: it sets its layout, injects its views, then gives the toolbar a
 * fixed centered title with a left image; MainFragment opens it for categories whose id is "-1".
 */
package com.elvinix.share.main.activity;

import android.os.Bundle;

import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;

public class WaitingMeActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_me);
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("敬请期待");
    }
}
