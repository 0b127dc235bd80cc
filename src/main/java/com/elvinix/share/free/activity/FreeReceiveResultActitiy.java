/*
 * Shows the result of receiving a free resource. On creation it reads a user id from the launching
 * intent, posts it to the account-key endpoint, and on a 200 reply shows the resource name and
 * account password. The parsed reply is kept in a field that the click handler reads: copy and the
 * usage-intro link do nothing until it has arrived, while close and suggestion work at once.
 * Request code 1 links the request to its branch in success.
 */
package com.elvinix.share.free.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.BaseActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.free.FreeDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.settings.SuggestionActivity;

import java.util.IdentityHashMap;

public class FreeReceiveResultActitiy extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Fields marked with ViewInject are bound by ViewInjector.inject in onCreate, so they are null
	 * before that call.
	 */
	@ViewInject(id = R.id.txt_detail_title)
	private TextView detailTitle;
	@ViewInject(id = R.id.txt_active_code)
	private TextView activeCode;
	@ViewInject(id = R.id.btn_close)
	private ImageView closeButton;
	@ViewInject(id = R.id.btn_using_intro)
	private TextView usingIntroButton;
	@ViewInject(id = R.id.btn_suggestion)
	private TextView suggestionButton;
	@ViewInject(id = R.id.btn_copy)
	private TextView copyButton;

	private String userId;
	/**
	 * Holds the last parsed reply; stays null until success handles request code 1.
	 */
	private FreeDetailEntity detail;

	/**
	 * Shows a progress dialog and posts userId under request code 1; the reply comes back through
	 * success or mistake.
	 */
	private void requestDetail() {
		showProgressDialog();
		IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
		map.put("userId", userId);
		requestHttpData(NetworkApi.Endpoints.accountKeyAndPwdUrl,
				1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
				FProtocol.HttpMethod.POST, map);
	}

	private void showDetail() {
		detailTitle.setText(detail.getResourceName());
		activeCode.setText(detail.getAccountPwd());
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		// setFlags replaces every paint flag with the underline flag, so these two link-style
		// texts draw underlined.
		usingIntroButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		suggestionButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		usingIntroButton.setOnClickListener(this);
		suggestionButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	/**
	 * On a failed request only the progress dialog is closed; detail stays null, so copy and intro
	 * remain inactive.
	 */
	@Override
	public void mistake(int requestCode,
			FProtocol.NetDataProtocol.ResponseStatus errorType, String errorMsg) {
		super.mistake(requestCode, errorType, errorMsg);
		closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_copy:
			// Before the reply arrives, tapping copy does nothing.
			if (detail != null) {
				ClipboardUtils.copyText(this, detail.getAccountPwd());
				ToastUtils.show(this, "复制成功");
			}
			break;
		case R.id.btn_using_intro:
			if (detail != null) {
				Intent i = new Intent(this, UsingIntroActivity.class);
				// Passes the resource id under the key UsingIntroActivity reads in its onCreate.
				i.putExtra("extra_resource_id", detail.getResourceId());
				startActivity(i);
			}
			break;
		case R.id.btn_suggestion:
			startActivity(new Intent(this, SuggestionActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_result);
		// Injection must come before requestDetail and bindListeners, which both use the injected
		// views.
		ViewInjector.inject(this);
		userId = getIntent().getStringExtra("extra_user_id");
		requestDetail();
		bindListeners();
	}

	@Override
	public void success(int requestCode, String result) {
		super.success(requestCode, result);
		switch (requestCode) {
		case 1:
			detail = ResponseParser.parseFreeDetail(result);
			// A reply with any status other than 200 is still stored in detail, so copy and intro
			// can act on it, but the text views are left unchanged.
			if (detail.getStatusCode() == 200) {
				showDetail();
			}
			break;
		default:
			break;
		}
	}

}
