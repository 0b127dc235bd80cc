/*
 * Shows a rules page in a WebView. The address comes from the "URL" intent extra, or from the app
 * base URL plus "/rules" when that extra is empty. JavaScript, DOM storage and geolocation are
 * enabled, each link is opened inside the same WebView, and downloads are handed to the system
 * viewer. Load progress passes through a Handler that drives the horizontal bar. The title's right
 * button reloads the page, and the back key walks the WebView history before it leaves the screen.
 */
package com.elvinix.share.personal.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi.Endpoints;

/**
 * 规则说明页面
 */
public class RuleArticleActivity extends ToolBarActivity implements
		View.OnClickListener {

	private String url;
	private WebView webView;
	private ProgressBar progressBar;

	private boolean loaded = false;
	private boolean ready = true;

	/**
	 * Applies the progress value carried in arg1: 100 or more hides the bar, 0 to 99 shows it at
	 * that value, and negative values are ignored. The null checks cover messages that arrive
	 * before onCreate assigns the bar.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.arg1 >= 100) {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);

				}
			} else {
				if (progressBar != null && msg.arg1 >= 0) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(msg.arg1);
				}
			}

		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			webView.reload();
			break;

		default:
			break;
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_act);
		ViewInjector.inject(this);
		setCenterTitleAndLeftImage(getResources().getString(
				R.string.rule_article));
		// mBtnTitleRight comes from ToolBarActivity; here it is made visible and routed to
		// onClick, which reloads the page.
		mBtnTitleRight.setVisibility(View.VISIBLE);
		mBtnTitleRight.setOnClickListener(this);
		url = getIntent().getStringExtra("URL");

		if (StringUtils.isEmpty(url)) {
			url = Endpoints.appUrl + "/rules";
		}

		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSetting = webView.getSettings();

		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setDomStorageEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// Above Honeycomb the WebView draws through a software layer instead of hardware
			// acceleration.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onFormResubmission(WebView view,
					final Message dontResend, final Message resend) {
				// Resends the form data without asking, instead of the default of not resending,
				// when a page reloads after a form submission.
				resend.sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Each load error is logged and also shown to the user as a short network-error
				// toast.
				LogUtils.debug("HttpUtil", errorCode + " " + description);
				Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT)
						.show();
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse response) {
				super.onReceivedHttpError(view, request, response);
				LogUtils.debug("HttpUtil", response.getEncoding() + "");
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// super keeps the platform default, which cancels the load; this override only
				// adds a log line.
				super.onReceivedSslError(view, handler, error);
				LogUtils.debug("HttpUtil", error.toString() + "");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loadUrl keeps every clicked link inside this WebView
				// instead of an external browser.
				view.loadUrl(url);
				return true;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants location only when Endpoints.isOwnOrigin accepts the origin. Passing
				// false for retain means the answer is not remembered, so the prompt path runs
				// again on the next request.
				callback.invoke(origin, Endpoints.isOwnOrigin(origin), false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressHandler != null) {
					// Each update cancels the pending message and posts a new one with a 100 ms
					// delay, so only the latest value in a burst reaches the bar. For example, 30
					// then 60 within 100 ms shows only 60, and the final 100 hides the bar.
					if (progressHandler.hasMessages(0)) {
						progressHandler.removeMessages(0);
					}

					Message msg = progressHandler.obtainMessage(0, newProgress,
							0, null);
					progressHandler.sendMessageDelayed(msg, 100);
				}
			}
		});

		webView.setDownloadListener(new DownloadListener() { // 下载链接交给系统打开
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});

		webView.loadUrl(this.url);
	}

	@Override
	public void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 设置回退键
		boolean flag = true;
		// The back key goes one page back while the WebView has history, and otherwise falls to
		// onBackPressed. Both branches return true, marking the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView is paused and resumed together with the activity, and destroyed in onDestroy
		// before super runs.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

}
