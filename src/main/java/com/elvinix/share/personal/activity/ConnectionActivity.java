/*
 * Shows a static contact page: it inflates activity_connection and sets the toolbar title from the
 * person_connection string, with no other logic.
 */
package com.elvinix.share.personal.activity;

import android.os.Bundle;

import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;

/**
*联系我们
*/
public class ConnectionActivity extends ToolBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection);
		setCenterTitleAndLeftImage(getResources().getString(R.string.person_connection));
	}
}
