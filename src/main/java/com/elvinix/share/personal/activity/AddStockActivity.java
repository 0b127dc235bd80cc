/*
 * Hosts the web page named by the "URL" extra in a WebView, with JavaScript, DOM storage and
 * geolocation enabled. A JavaScript bridge named "elviNix" lets the page copy text or report a
 * successful add. Page progress passes from the chrome client through progressHandler, which keeps
 * only the latest value and delivers it after 100 ms to the horizontal progress bar. The back key
 * walks WebView history before leaving, and pause, resume and destroy are forwarded to the
 * WebView. When the page calls open("addStockSucc", ...), the activity returns RESULT_OK and
 * closes.
 */
package com.elvinix.share.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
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
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStockActivity extends ToolBarActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String title;
    private int from;

    private boolean loaded = false;
    private boolean enabled = true;
    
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
                // The right toolbar button, given a share icon in onCreate, reloads the current
                // page rather than sharing it.
                webView.reload();
                break;
        }

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);
        ViewInjector.inject(this);
        
        // Replaces the process VM policy with one built from an empty builder, which sets no
        // checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        
        setCenterTitleAndLeftImage("发布");
        // mBtnTitleRight is supplied by ToolBarActivity and is hidden until shown here.
        mBtnTitleRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mBtnTitleRight.setOnClickListener(this);
        
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        from = getIntent().getIntExtra("extra_from", 0);
        
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);  
        webSettings.setGeolocationEnabled(true);//获取地理位置权限  
        webSettings.setDomStorageEnabled(true); //js 调本地缓存 
        // Methods of JsBridge marked @JavascriptInterface become callable from page scripts as
        // elviNix.open(tag, res).
        webView.addJavascriptInterface(new JsBridge(), "elviNix");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
        // 使用软件渲染
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Every version above Honeycomb (API 11) renders the WebView with a software layer
            // instead of hardware acceleration.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Reposts form data without asking whenever navigation would resubmit a form.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                LogUtils.debug("HttpUtil", errorCode + " " + description);
                // Each load error reported here shows a short toast as well as logging the code
                // and description.
                Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
                
            }

            @Override
            public void onReceivedHttpError(WebView view,
                    WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.debug("HttpUtil", "" + errorResponse.getEncoding());
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // Calling super keeps WebViewClient's default of cancelling the load, so pages
                // with certificate errors do not load; the error is only logged.
                super.onReceivedSslError(view, handler, error);
                LogUtils.debug("HttpUtil", "" + error.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside this WebView instead of handing it to another
                // app; returning true marks the navigation as handled.
                view.loadUrl(url);
                return true;
                
            }
            
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                // Grants location only to origins NetworkApi.Endpoints.isOwnOrigin accepts, and
                // the false third argument means the answer is not remembered for later requests.
                callback.invoke(origin, NetworkApi.Endpoints.isOwnOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Dropping any pending message before posting keeps only the newest value, shown
                // 100 ms later. For example, 10, 40 and 70 arriving within 100 ms display only 70.
                if (progressHandler != null) {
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
            public void onDownloadStart(String filePath, String userAgent,
                    String contentDisposition, String mimeType, long contentLength) {
                // Downloads are not saved by the WebView; the URL is handed to whatever app
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(filePath);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        LogUtils.debug("HttpUtil", "url: " + url);
        webView.loadUrl(url);

    }

    /**
     * Created without a Looper, so it runs on the thread that builds the activity. A value of 100
     * or more hides the bar, 0 to 99 shows it at that value, and negative values are ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (progressBar != null) {
                if (msg.arg1 >= 0) {

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                }
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always counts as handled here: it steps back in page history while there is any,
        // and only then leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public class JsBridge {

        @JavascriptInterface
        public void open(String tag, String res) {
            LogUtils.debug("HttpUtil", "tag:" + tag + ": " + "result".equals(tag));
            if ("copy".equals(tag)) {
                if (res != null) {
                    try {
                        String copyStr = new JSONObject(res).getString("copyStr");
                        ClipboardUtils.copyText(AddStockActivity.this, copyStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }    
            } else if ("addStockSucc".equals(tag)) {
                ToastUtils.show(AddStockActivity.this, "添加成功！");
                setResult(RESULT_OK);
                finish();
            }
            
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops page processing while it is not in the
        // foreground; onResume restarts it.
        webView.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

}
