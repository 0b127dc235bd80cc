package com.common.ui;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.common.callback.RequestCallback;
import com.common.network.FProtocol;
import com.common.network.FProtocol.NetDataProtocol.DataMode;
import com.common.network.FProtocol.NetDataProtocol.ResponseStatus;
import com.common.network.HttpEngine;

import java.io.File;
import java.util.IdentityHashMap;

/**
 * Base of every screen: requests whose results go to the activity's {@link RequestCallback}
 * (when it is one) on the main thread, and one shared progress dialog. Subclasses set their own
 * content view.
 */
public abstract class FBaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Request straight from the network, without caching.
     */
    public void requestHttpData(String url, int requestCode, FProtocol.HttpMethod method,
                                IdentityHashMap<String, String> params) {
        send(url, requestCode, DataMode.DATA_FROM_NET_NO_CACHE, method, params, null, null);
    }

    public void requestHttpData(String url, int requestCode, DataMode mode, FProtocol.HttpMethod method,
                                IdentityHashMap<String, String> params) {
        send(url, requestCode, mode, method, params, null, null);
    }

    /**
     * Multipart upload of the parameters and of file under fileKey.
     */
    public void requestHttpData(String url, int requestCode, FProtocol.HttpMethod method,
                                IdentityHashMap<String, String> params, String fileKey, File file) {
        send(url, requestCode, DataMode.DATA_FROM_NET_NO_CACHE, method, params, fileKey, file);
    }

    private void send(String url, int requestCode, DataMode mode, FProtocol.HttpMethod method,
                      IdentityHashMap<String, String> params, String fileKey, File file) {
        HttpEngine.request(this, url, requestCode, mode, method, params, fileKey, file, new RequestCallback() {
            @Override
            public void success(int code, String response) {
                if (receiver() != null) {
                    receiver().success(code, response);
                }
            }

            @Override
            public void mistake(int code, ResponseStatus status, String msg) {
                if (receiver() != null) {
                    receiver().mistake(code, status, msg);
                }
            }
        });
    }

    /**
     * The activity, when it takes results; a screen that closed meanwhile still gets its answer.
     */
    private RequestCallback receiver() {
        return this instanceof RequestCallback ? (RequestCallback) this : null;
    }

    /**
     * Shows the progress dialog unless it is already showing.
     */
    public void showProgressDialog() {
        if (isFinishing() || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }
}
