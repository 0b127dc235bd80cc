/*
 * Shows a resource detail page in a WebView and lets the page's script drive native screens
 * through a bridge object registered as "elviNix". onCreate reads the page URL, title and share
 * data from the intent, configures the WebView and loads the URL. JsBridge.open routes each tag to
 * dialing, chat, payment, merchant details, login, chat-profile caching or analytics. A "login"
 * call starts the login screen with request code 1001; onActivityResult then rewrites the token
 * query value of the stored url with the new session token and reloads it. Page load progress
 * reaches the progress bar through progressHandler, debounced so only the latest value within 100
 * ms is drawn.
 */
package com.elvinix.share.resource.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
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

import com.common.utils.AnalyticsUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ShareHelper;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMConversationType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ResDetailViewActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Page address, loaded at the end of onCreate and replaced in onActivityResult after a login
     * so the reload carries the fresh token.
     */
    private String url;
    private String title;
    //区分来源
    private int source;
    //分享
    private String resName;
    /**
     * Appended to the image host base in onClick to form the shared thumbnail address.
     */
    private String resLogoUrl;

    private WebView webView;
    private ProgressBar progressBar;
    private boolean pageLoaded = false;
    private boolean autoLoad = true;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only RESULT_OK together with request code 1001, the code the bridge's "login" tag uses, is
     * handled; any other combination leaves the page as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1001: {
                        // Matches "token" anywhere in the URL text, not only as a parameter name;
                        // when the query has no parameters at all, the loop builds nothing and the
                        // else branch below appends a token parameter.
                        if (url.contains("token")) {
                            Uri uri = Uri.parse(url);
                            String scheme = uri.getScheme();
                            String host = uri.getAuthority();
                            String path = uri.getPath();
                            //用新的token重建查询参数
                            String query = "";
                            Set<String> keys = uri.getQueryParameterNames();
                            Iterator<String> iterator = keys.iterator();

                            // Rebuilds the query in getQueryParameterNames order, swapping only
                            // the token value; each pair gets a leading "&", and the first one is
                            // stripped below.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if ("token".equals(key)) {
                                    query += "&" + key + "=" + UserPrefs.getToken(ResDetailViewActivity.this);
                                } else {
                                    query += "&" + key + "=" + uri.getQueryParameter(key);
                                }
                            }

                            if (!StringUtils.isEmpty(query)) {
                                url = scheme + "://" + host + path + "?" + (("&".equals(query.substring(0, 1))) ? query.substring(1, query.length()) : query);
                            } else {
                                url = scheme + "://" + host + path + "?token=" + UserPrefs.getToken(ResDetailViewActivity.this);
                            }
                            //重新加载Url
                            LogUtils.info("HttpUtil", "result url: " + scheme + "://" + host + path);
                            // The reload happens only inside the token branch, so a login result
                            // on a page whose URL lacks "token" does not refresh it.
                            webView.loadUrl(url);
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);
        // A missing or empty title falls back to the default heading before the toolbar is set.
        title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            title = "资源详情";
        }
        setCenterTitleAndLeftImage(title);
        // The intent keys read here must match what launching screens put; url is loaded unchanged
        // at the end of onCreate.
        url = getIntent().getStringExtra("URL");
        source = getIntent().getIntExtra("extra_from", 0);
        resName = getIntent().getStringExtra("res_name");
        resLogoUrl = getIntent().getStringExtra("res_logo_url");

        // The toolbar's right button becomes the share action handled in onClick.
        mBtnTitleRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_share));
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mBtnTitleRight.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript has to stay enabled for the page to reach the JsBridge methods registered
        // just below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(false);
        // Pages call the bridge as elviNix.open(tag, params); one JsBridge instance serves the
        // WebView for its whole life.
        webView.addJavascriptInterface(new JsBridge(), "elviNix");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Software layer rendering is applied on API levels above 11, that is from 12 up.
        if (Build.VERSION.SDK_INT > 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form re-posts are always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error only shows a toast; the page is not retried.
                Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the default
                // handling, so navigation stays on this screen.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location access is granted only when NetworkApi.Endpoints.isOwnOrigin accepts
                // the origin, and the false retain flag keeps the decision from being stored for
                // later requests.
                callback.invoke(origin, NetworkApi.Endpoints.isOwnOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress update drops any pending message and reposts with a 100 ms delay;
                // updates of 10, 40 and 90 arriving within that window draw only 90.
                if (progressHandler != null) {
                    if (progressHandler.hasMessages(0)) {
                        progressHandler.removeMessages(0);
                    }
                    Message message = progressHandler.obtainMessage(0, newProgress, 0, null);
                    progressHandler.sendMessageDelayed(message, 100);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL instead of
                // being saved by the WebView.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass teardown and must not be used after this
        // point.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the screen only when there is
        // none; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView; onResume below does the reverse.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so progress
     * is drawn there; arg1 carries the percent.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Values of 100 or more hide the bar, 0 to 99 show it with that value, and negatives
            // are ignored.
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

    /**
     * Methods here are called from page script on the WebView's bridge thread, not the main
     * thread. params is JSON for every tag except "login" and "orderError", which ignore it, and
     * "pay", which forwards it unparsed.
     */
    public class JsBridge {
        @JavascriptInterface
        public void open(String tag, String params) {
            LogUtils.info("HttpUtil", "tag: " + tag + " params: " + params);
            // Unknown tags match no case and do nothing.
            switch (tag) {
                case "tel":
                    try {
                        JSONObject obj = new JSONObject(params);
                        String tel = obj.optString("phone");

                        // Dials directly only when ClipboardUtils.canCall is true and CALL_PHONE
                        // is granted; otherwise the number goes to tell.
                        boolean state = ClipboardUtils.canCall(ResDetailViewActivity.this);
                        if (state && ActivityCompat.checkSelfPermission(ResDetailViewActivity.this, Manifest.permission.CALL_PHONE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(intent);
                        } else {
                            tell(tel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "im":
                    try {
                        JSONObject obj = new JSONObject(params);
                        String merId = obj.optString("merchantId");
                        // optString gives an empty string rather than null when merchantId is
                        // absent; chatting with the user's own id is refused with a toast.
                        if (merId == null || merId.equals(UserPrefs.getUserId(ResDetailViewActivity.this))) {
                            ToastUtils.show(ResDetailViewActivity.this, "该应用不允许自言自语哦~");
                        } else {
                            // Without a saved token the login screen opens instead of the chat,
                            // started with no request code, so onActivityResult does not reload
                            // this page afterward.
                            if (StringUtils.isEmpty(UserPrefs.getToken(ResDetailViewActivity.this))) {
                                Intent intent = new Intent(ResDetailViewActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else
                                ChatActivity.start(ResDetailViewActivity.this, merId, TIMConversationType.C2C);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "pay":
                    // The raw params JSON becomes extra_resource_detail, which ResOrderPayActivity
                    // parses into its ResourceDetailEntity.
                    if (StringUtils.isEmpty(UserPrefs.getToken(ResDetailViewActivity.this))) {
                        Intent intent = new Intent(ResDetailViewActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ResDetailViewActivity.this, ResOrderPayActivity.class);
                        intent.putExtra("extra_resource_detail", params);
                        startActivity(intent);
                    }
                    break;
                case "merchant":
                    try {
                        JSONObject obj = new JSONObject(params);
                        // A missing merchantId passes an empty id to MerchantDetailActivity.
                        String merId = obj.optString("merchantId");
                        Intent intent = new Intent(ResDetailViewActivity.this, MerchantDetailActivity.class);
                        intent.putExtra("extra_merchant_id", merId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "login":
                    Intent intent = new Intent(ResDetailViewActivity.this, LoginActivity.class);
                    // Request code 1001 ties this login to the token rewrite in onActivityResult.
                    startActivityForResult(intent, 1001);
                    break;
                case "postMerchant":
                    try {
                        JSONObject obj = new JSONObject(params);
                        String merId = obj.optString("merchantId");
                        String merName = obj.optString("name");
                        String merImageId = obj.optString("avatarUrl");
                        // Name and avatar are cached per merchant id separately, each only when
                        // both it and the id are non-empty.
                        if (!StringUtils.isEmpty(merId) && !StringUtils.isEmpty(merName)) {
                            ChatUtils.saveNickName(ResDetailViewActivity.this, merId, merName);
                        }
                        if (!StringUtils.isEmpty(merId) && !StringUtils.isEmpty(merImageId)) {
                            ChatUtils.saveAvatarUrl(ResDetailViewActivity.this, merId, merImageId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "clickBuyBtn":
                    try {
                        JSONObject object = new JSONObject(params);
                        String value = object.optString("name");
                        // Records the product name under click_buy in a Product_buy analytics
                        // event.
                        HashMap<String, String> event = new HashMap<>();
                        event.put("click_buy", value);
                        AnalyticsUtils.onEventWithAttributes(ResDetailViewActivity.this, "Product_buy", event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "orderError":
                    AnalyticsUtils.onEvent(ResDetailViewActivity.this, "noorder");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_button:
                // The shared item uses resName as its title and the image host base plus
                // resLogoUrl as its picture.
                ShareHelper.share(this, resName,
                        "示例平台", "http://images.example/" + resLogoUrl, "http://mobile.example/index.html");
                break;
        }
    }
}
