/*
 * Shows a card or resource detail page in a WebView, with the user's token appended to the page
 * URL. It turns calls from the page's JavaScript into native actions: dialing, chat, the merchant
 * and order screens, login and the card-password list. Page scripts call elviNix.open(tag, json);
 * CardDetailJsBridge switches on the tag and reads its parameters from the JSON string. The
 * WebView shell matches WebViewActivity: links stay in the view, downloads go to an external
 * viewer, load progress is throttled into a bar, and Back walks the page history first. onClick
 * shares the resource named by the res_name and res_logo_url extras.
 */
package com.elvinix.share.cardspkg.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ShareHelper;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CardDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.activity.OrderDetailActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.resource.activity.MerchantDetailActivity;
import com.tencent.imsdk.TIMConversationType;

import org.json.JSONException;
import org.json.JSONObject;

public class CardDetailActivity extends ToolBarActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    private String title;
    private int extraFrom;
    private boolean flagC = false;
    private boolean flagD = true;
    /**
     * Taken from the res_name and res_logo_url extras and used only by the share action in
     * onClick.
     */
    private String resName;
    private String resLogoUrl;
    private ProgressBar progressBar;

    /**
     * Called on the WebView's JavaScript thread, and each tag that opens a screen starts it from
     * there. A tag that matches no case does nothing.
     */
    public class CardDetailJsBridge {
        @JavascriptInterface
        public void open(String tag, String result) {
            LogUtils.debug("HttpUtil", "tag: " + tag + " params: " + result);
            switch (tag) {
                case "tel":
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String tel = jsonObject.optString("phone");
                        // Dials only when the device can call and CALL_PHONE is granted; otherwise
                        // the number goes to tell(). ACTION_DIAL opens the dialer with the number
                        // filled in but does not place the call.
                        if (ClipboardUtils.canCall(CardDetailActivity.this) &&
                                ActivityCompat.checkSelfPermission(CardDetailActivity.this, Manifest.permission.CALL_PHONE)
                                        == PackageManager.PERMISSION_GRANTED) {
                            @SuppressLint("MissingPermission")
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(intent);
                        } else {
                            tell(tel);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and the call is dropped.
                        e.printStackTrace();
                    }
                    break;
                case "im":
                    try {
                        String merchantId = new JSONObject(result).optString("merchantId");
                        // Chat opens only when the merchant is not the signed-in user. Messaging
                        // yourself shows a toast instead.
                        if (merchantId != null && !merchantId.equals(UserPrefs.getUserId(CardDetailActivity.this))) {
                            ChatActivity.start(CardDetailActivity.this, merchantId, TIMConversationType.C2C);
                        } else {
                            ToastUtils.show(CardDetailActivity.this, "该应用不允许自言自语哦~");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "merchant":
                    try {
                        JSONObject json = new JSONObject(result);
                        // The merchant screen reads its id from the extra_merchant_id extra.
                        String mId = json.optString("merchantId");
                        Intent intent = new Intent(CardDetailActivity.this, MerchantDetailActivity.class);
                        intent.putExtra("extra_merchant_id", mId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "applyService":
                    // The page sends the whole card detail as JSON, and ResponseParser turns it
                    // into an entity.
                    CardDetailEntity cardDetailEntity = ResponseParser.parseCardDetail(result);
                    int price = (int) Math.round(PriceFormatter.toDouble(cardDetailEntity.getPrice()) * 100.0);
                    Intent  intent1 = new Intent(CardDetailActivity.this, CardPwdListActivity.class);
                    // The card bag id fills both the card-package id extra and the resource id
                    // extra.
                    intent1.putExtra("extra_cardpkg_id", cardDetailEntity.getCardBagId());
                    // Only applyService sets this flag; lookPwd opens the same list without it.
                    intent1.putExtra("extra_cardpkg_check_status", true);
                    intent1.putExtra("extra_resource_id", cardDetailEntity.getCardBagId());
                    intent1.putExtra("extra_resource_name", cardDetailEntity.getTitle());
                    intent1.putExtra("extra_resource_logo", cardDetailEntity.getLogoUrl());
                    intent1.putExtra("extra_resource_price", price);
                    intent1.putExtra("extra_resource_official", cardDetailEntity.getOfficial());
                    startActivity(intent1);
                    break;
                case "lookPwd":
                    // Uses the same extras as applyService, minus the check-status flag.
                    CardDetailEntity cardDetailEntity2 = ResponseParser.parseCardDetail(result);
                    int price2 = (int) Math.round(PriceFormatter.toDouble(cardDetailEntity2.getPrice()) * 100.0);
                    Intent  intent2 = new Intent(CardDetailActivity.this, CardPwdListActivity.class);
                    intent2.putExtra("extra_cardpkg_id", cardDetailEntity2.getCardBagId());
                    intent2.putExtra("extra_resource_id", cardDetailEntity2.getCardBagId());
                    intent2.putExtra("extra_resource_name", cardDetailEntity2.getTitle());
                    intent2.putExtra("extra_resource_logo", cardDetailEntity2.getLogoUrl());
                    intent2.putExtra("extra_resource_price", price2);
                    intent2.putExtra("extra_resource_official", cardDetailEntity2.getOfficial());
                    startActivity(intent2);
                    break;
                case "login":
                    Intent  intent3 = new Intent(CardDetailActivity.this, LoginActivity.class);
                    startActivity(intent3);
                    break;
                case "orderDetail":
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The order id is read from the resourceId key and passed on as
                        // extra_order_id.
                        String orderId = jsonObject.optString("resourceId");
                        Intent intent5 = new Intent(CardDetailActivity.this, OrderDetailActivity.class);
                        intent5.putExtra("extra_order_id", orderId);
                        startActivity(intent5);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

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
        // A missing or empty title falls back to a fixed default.
        title = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            title = "资源详情";
        }
        setCenterTitleAndLeftImage(title);
        url = getIntent().getStringExtra("URL");
        extraFrom = getIntent().getIntExtra("extra_from", 0);// 标示从哪里进入的
        resName = getIntent().getStringExtra("res_name");
        resLogoUrl = getIntent().getStringExtra("res_logo_url");
        progressBar = findViewById(R.id.progress_horizontal);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setGeolocationEnabled(true);
        // DOM storage is off here, unlike in WebViewActivity.
        webSettings.setDomStorageEnabled(false);
        // Adds the user's token as a query parameter. A url of page?id=7 becomes
        // page?id=7&token=T, while page becomes page?token=T.
        if (url != null && url.contains("?")) {
            url += "&token=" + UserPrefs.getToken(this);
        } else {
            url += "?token=" + UserPrefs.getToken(this);
        }
        // Registered before loadUrl so the bridge exists when the first page's scripts run.
        webView.addJavascriptInterface(new CardDetailJsBridge(), "elviNix");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // From API 12 up, the WebView is drawn in software.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resubmits POST forms on reload without prompting.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only to origins that isOwnOrigin accepts, and the
                // decision is not retained.
                callback.invoke(origin, NetworkApi.Endpoints.isOwnOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressHandler != null) {
                    // Pending updates are replaced, so the bar gets only the last value reported
                    // before 100 ms pass with no new update.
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
                // Downloads are handed to an external ACTION_VIEW handler.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Freed before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back pops the page history first and leaves the activity only from the first page.
            // The key is always consumed.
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
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Created on the main thread with the activity, so handleMessage may touch the bar. arg1 is
     * the percentage.
     */
    private Handler progressHandler = new Handler() {//更新进度条
        public void handleMessage(Message msg) {
            // 100 hides the bar. Lower non-negative values show it with that progress.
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
    public void onClick(View v) {
        // Only the toolbar's right button is handled. It shares the resource name along with a
        // logo URL built from res_logo_url.
        switch (v.getId()) {
            case R.id.right_button:
                ShareHelper.share(CardDetailActivity.this, resName, "示例应用", "http://img.cardapp.example/" + resLogoUrl, "http://m.cardapp.example/index.html");
                break;
        }
    }
}
