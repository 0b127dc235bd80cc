/*
 * Hosts a WebView page given by the "URL" extra under a toolbar title, and lets the page close the
 * activity with RESULT_OK through a JavaScript bridge. onCreate configures the WebView, keeps
 * every navigation inside it, routes downloads to an external viewer and feeds load progress
 * through progressHandler, which throttles updates to the horizontal bar. The back key walks the
 * page history before leaving the activity. The pause, resume and destroy callbacks are forwarded
 * to the WebView so its lifetime follows the activity's.
 */
package com.elvinix.share.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.utils.LogUtils;
import com.elvinix.share.R;
import com.elvinix.share.network.NetworkApi;

public class WebViewActivity extends ToolBarActivity {
    private WebView webView;
    private String url;
    private int sourceFrom;
    private String title;
    private ProgressBar progressBar;

    /**
     * Exposed to page scripts under the name "elviNix"; its methods are called on the WebView's
     * JavaScript thread, not the UI thread.
     */
    public class WebViewJsBridge {

        /**
         * Only the "authorSucc" tag has an effect: it reports RESULT_OK to the caller and closes
         * the page. The result argument and any other tag are ignored.
         */
        @JavascriptInterface
        public void open(String tag, String result) {
            LogUtils.debug("HttpUtil", "tag:" + tag + ": " + "result".equals(tag));
            if ("authorSucc".equals(tag)) {
                setResult(Activity.RESULT_OK);
                finish();
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        sourceFrom = getIntent().getIntExtra("extra_from", 0);// 标示从哪里进入的
        // Falls back to a fixed app title when the extra is absent or empty.
        if (!TextUtils.isEmpty(title)) {
            setCenterTitleAndLeftImage(title);
        } else {
            setCenterTitleAndLeftImage("示例应用");
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Registered before loadUrl so the object already exists when the first page's scripts
        // run.
        webView.addJavascriptInterface(new WebViewJsBridge(), "elviNix");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // HONEYCOMB is API 11, so software rendering is forced from API 12 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Always re-posts the form, so reloading a POST result resubmits it without asking
                // the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
            }

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to a browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins that isOwnOrigin accepts. The false retain
                // flag means the answer is not remembered, so each request is decided again.
                callback.invoke(origin, NetworkApi.Endpoints.isOwnOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressHandler != null) {
                    // Any pending update is dropped and the newest one is posted 100 ms later. A
                    // burst like 30, 60, 90 arriving within 100 ms therefore paints only 90.
                    if (progressHandler.hasMessages(0)) {
                        progressHandler.removeMessages(0);
                    }
                    Message msg = progressHandler.obtainMessage(0, newProgress, 0, null);
                    progressHandler.sendMessageDelayed(msg, 100);
                }

            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled here; the URL is handed to whatever app answers
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy; the WebView must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first walks the page's history. Only at the first page does it fall through to
        // onBackPressed, which closes the activity. Either way the key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded so the WebView pauses and resumes together with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage may touch
     * the bar. arg1 carries the progress percentage.
     */
    private Handler progressHandler = new Handler() {//更新进度条
        public void handleMessage(Message msg) {
            // At 100 the bar is hidden. A later load that reports progress below 100 shows it
            // again.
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
}
