/*
 * Hosts a publishing web page in a WebView and connects it to the app. onCreate appends the user's
 * token and phone to the start URL, wires progress, error, file-chooser and download hooks, and
 * exposes JsBridge so the page can ask for image upload, the result screen, clipboard copy,
 * closing or login. A picked image reaches the page two ways: a pending file-input callback gets
 * its Uri, and the file is compressed and posted to the upload endpoint, after which success()
 * passes the returned address to the page's getImgUrl. A login started from the page reloads it
 * with the fresh token.
 */
package com.elvinix.share.publish.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.network.FProtocol;
import com.common.utils.BitmapUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ActivityFinisher;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.ImagePicker;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;

import java.io.File;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends ToolBarActivity implements View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;
    private ImagePicker imagePicker;
    /**
     * Local path of the last picked image, set in onActivityResult just before uploadFile() reads
     * it.
     */
    private String filePath;
    private String title;
    /**
     * Start URL from the "URL" extra; after onCreate it carries token and phone parameters, and a
     * successful login rebuilds it in onActivityResult.
     */
    private String url;
    private boolean isLoading = false;
    private int fromSource;

    /**
     * Set by onShowFileChooser and cleared once onActivityResult has answered it, so each callback
     * is answered at most once.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_act);

        StrictMode.VmPolicy vb = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vb);
        ViewInjector.inject(this);

        setCenterTitle("发布");
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(this);
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        fromSource = getIntent().getIntExtra("extra_from", 0);
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setGeolocationEnabled(true);
        setting.setDomStorageEnabled(true);
        imagePicker = ImagePicker.getInstance();
        if (url != null && url.contains("?")) {
            url += "&token=" + UserPrefs.getToken(PublishActivity.this) + "&phone=" + UserPrefs.getPhone(PublishActivity.this);
        } else {
            url += "?token=" + UserPrefs.getToken(PublishActivity.this) + "&phone=" + UserPrefs.getPhone(PublishActivity.this);
        }
        //对外声明 方法与方法对应key
        webView.addJavascriptInterface(new JsBridge(), "elviNix");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT > 11) {
            //关闭硬件加速
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Answers every form-resubmission request by sending the POST again.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.info("HttpUtil", errorCode + " " + description);
                // Each reported load error is logged with its code and description and shown to
                // the user as a short network-error toast.
                Toast.makeText(view.getContext(), "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.info("HttpUtil", errorResponse.getEncoding() + "");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler cancels the load, so a page with a certificate error is not
                // shown; here the error is only logged.
                super.onReceivedSslError(view, handler, error);
                LogUtils.info("HttpUtil", error.toString() + "");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded in this same WebView instead of being handed to another app;
                // returning true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Geolocation is allowed only when NetworkApi reports the origin as the app's own,
                // and passing false for retain means the choice is not remembered.
                callback.invoke(origin, NetworkApi.Endpoints.isOwnOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress updates are debounced: a pending message is dropped and the newest
                // value is posted 100 ms later, so during rapid changes only the last value
                // reaches the bar. progressHandler is a field initializer, so it already exists
                // when this client is installed.
                if (progressHandler != null) {
                    if (progressHandler.hasMessages(0)) {
                        progressHandler.removeMessages(0);
                    }
                    Message message = progressHandler.obtainMessage(0, newProgress, 0, null);
                    progressHandler.sendMessageDelayed(message, 100);
                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                LogUtils.debug("HttpUtil", "onShowFileChooser 4:" + filePathCallback.toString());
                // Returning true after storing the callback tells the WebView the app will answer
                // it; onActivityResult does so when the camera or gallery returns.
                PublishActivity.this.filePathCallback = filePathCallback;
                imagePicker.openPicker(PublishActivity.this);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                // Downloads are not saved in the app; the URL is handed to whichever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // token 与手机号不写入日志
        LogUtils.info("HttpUtil", "url: " + url.replaceAll("(token|phone)=[^&]*", "$1=***"));
        webView.loadUrl(url);
    }


    /**
     * 与js交互接口 web端与app端通信 方法参数
     */
    public class JsBridge {
        /**
         * Page script calls elviNix.open(tag, json); only this annotated method is reachable from
         * JavaScript, and tags other than the five handled below are ignored.
         */
        @JavascriptInterface
        public void open(String tag, String json) {
            LogUtils.info("HttpUtil", "tag:" + tag + ": " + "result".equals(tag));
            if ("upload".equals(tag)) {//上传文件
                imagePicker.openPicker(PublishActivity.this);
            } else if ("result".equals(tag)) { //跳转到发布结果页面
                Intent intent = new Intent(PublishActivity.this, PublishResultActivity.class);
                startActivity(intent);
                // Finishing after starting the result screen takes this page off the back stack,
                // so back from the result does not return to the form.
                finish();
            } else if ("copy".equals(tag)) { //复制
                if (json != null) {
                    try {
                        // json must be an object with a string copyStr, e.g. {"copyStr":"abc"};
                        // malformed JSON or a missing key is printed and nothing is copied, and a
                        // null json is skipped.
                        JSONObject result = new JSONObject(json);
                        String copyStr = result.getString("copyStr");
                        ClipboardUtils.copyText(PublishActivity.this, copyStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("editResSucc".equals(tag)) {//编辑成功
                finish();
            } else if ("login".equals(tag)) {
                Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
                // Request code 300 is matched in onActivityResult, which reloads the page with the
                // new token when login returns RESULT_OK.
                startActivityForResult(loginIntent, 300);
            }
        }
    }


    /**
     * Compresses filePath with BitmapUtils and posts it as the "file" part under request code 1
     * with an empty parameter map; success() takes the reply. Any exception on the way, a failed
     * compression included, is treated as a missing permission: a toast asks for it and the app's
     * system settings page is opened.
     */
    private void uploadFile() {
        try {
            String imgPath = BitmapUtils.compressImage(PublishActivity.this, filePath);
            File file = new File(imgPath);
            IdentityHashMap<String, String> param = new IdentityHashMap<>();
            showProgressDialog();
            requestHttpData(NetworkApi.Endpoints.fileUploadUrl, 1, FProtocol.HttpMethod.POST, param, "file", file);
        } catch (Exception e) {
            ToastUtils.show(PublishActivity.this, "请打开获取设备信息权限");
            Uri packageURI = Uri.parse("package:com.elvinix.share");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        }
    }

    @Override
    public void success(int requestCode, String result) {
        // The reply must carry an int statusCode, read before the request code is checked; without
        // it a JSONException is thrown and only printed.
        super.success(requestCode, result);
        try {
            JSONObject object = new JSONObject(result);
            int code = object.getInt("statusCode");
            LogUtils.info("HttpUtil", result);
            switch (requestCode) {
                case 1:
                    if (code == 200) {
                        // Only a 200 upload reply reaches the page: ImageLoader.parseImageUrl
                        // turns the data string into an image URL, which is passed to the page's
                        // getImgUrl by loading a javascript: URL, e.g. javascript:getImgUrl('U').
                        String url = ImageLoader.parseImageUrl(object.optString("data"));
                        String js = "javascript:getImgUrl('" + url + "')";
                        webView.loadUrl(js);
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Collects the query string rebuilt for the login case; it stays empty in every other
        // case.
        String str = "";
        // A page's file input that opened the picker gets the picked file, or null when none was
        // picked, so that it can open the chooser again.
        if (filePathCallback != null && (requestCode == ImagePicker.REQUEST_CAMERA || requestCode == ImagePicker.REQUEST_GALLERY)) {
            Uri[] picked = null;
            if (resultCode == RESULT_OK) {
                picked = new Uri[]{requestCode == ImagePicker.REQUEST_CAMERA ? Uri.fromFile(new File(imagePicker.getCameraImagePath())) : data.getData()};
            }
            filePathCallback.onReceiveValue(picked);
            filePathCallback = null;
        }
        // The switch runs after the file-input callback above, so a picked image both reaches the
        // page's file input and is uploaded.
        switch (requestCode) {
            case ImagePicker.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Camera results are read from the picker's camera path rather than from data.
                    filePath = imagePicker.getCameraImagePath();
                    uploadFile();
                }
                break;
            case ImagePicker.REQUEST_GALLERY:

                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // When the gallery returns no Uri, filePath keeps its previous value and
                    // uploadFile() still runs.
                    if (uri != null) {
                        filePath = imagePicker.getImagePath(this, uri);
                    }
                    uploadFile();
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    if (url.contains("token")) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        String host = uri.getAuthority();
                        for (String key : uri.getQueryParameterNames()) {
                            if ("token".equals(key)) {
                                str += "&" + key + "=" + UserPrefs.getToken(this);
                            } else {
                                str += "&" + key + "=" + uri.getQueryParameter(key);
                            }
                        }
                        if (!StringUtils.isEmpty(str)) {
                            str = "&".equals(str.substring(0, 1)) ? str.substring(1, str.length()) : str;
                            url = scheme + "://" + host + "/wjapp_mobile/card?" + str;
                        }
                        webView.loadUrl(url);
                    }
                }
                break;
            case 100001:
                if (resultCode == RESULT_OK) {
                    imagePicker.openPicker(this);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history, except when there is none or the current page is under
        // app/shareEdit, where it leaves the activity instead; the key event is consumed either
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.info("webView", "url : " + String.valueOf(webView.getUrl()).replaceAll("(token|phone)=[^&]*", "$1=***"));
            if (!webView.canGoBack() || webView.getUrl().contains("app/shareEdit")) {
                onBackPressed();
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the WebView suspends its page work while the activity is hidden;
        // onResume undoes it.
        webView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private boolean isActive = true;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on the main looper. arg1 carries the progress: 100 or more hides the bar, 0 to 99 shows it
     * with that value, and negative values are ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 >= 100) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (progressBar != null && msg.arg1 >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(msg.arg1);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                LogUtils.info("webView", "left_button url : " + String.valueOf(webView.getUrl()).replaceAll("(token|phone)=[^&]*", "$1=***"));
                // Same rule as the back key, except that leaving also calls ActivityFinisher.apply
                // before onBackPressed().
                if (!webView.canGoBack() || webView.getUrl().contains("app/shareEdit")) {
                    ActivityFinisher.apply(PublishActivity.this);
                    onBackPressed();
                } else {
                    webView.goBack();
                }

                break;
            case R.id.right_button:
                webView.reload();
                break;
            default:
                break;
        }
    }
}
