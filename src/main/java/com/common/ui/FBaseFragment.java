package com.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.common.callback.NetworkCallback;
import com.common.callback.RequestCallback;
import com.common.network.FProtocol;
import com.common.network.FProtocol.NetDataProtocol.DataMode;
import com.common.network.FProtocol.NetDataProtocol.ResponseStatus;
import com.common.network.HttpEngine;

import java.util.IdentityHashMap;

/**
 * Base of the app's fragments: requests whose results reach the hooks below on the main thread
 * while the fragment is added, and one loading dialog.
 * <p>
 * A success calls onSuccess, onRequestSuccess and then onNetworkComplete; a failure calls
 * onFailure, onRequestFailure and then onNetworkComplete.
 */
public class FBaseFragment extends Fragment implements NetworkCallback {

    private ProgressDialog loadingDialog;

    public void requestHttpData(String url, int requestCode, DataMode mode, FProtocol.HttpMethod method,
                                IdentityHashMap<String, String> params) {
        HttpEngine.request(getContext(), url, requestCode, mode, method, params, null, null, new RequestCallback() {
            @Override
            public void success(int code, String response) {
                if (isAdded()) {
                    onSuccess(code, ResponseStatus.SUCCESS, response);
                    onRequestSuccess(code, response);
                    onNetworkComplete(code, ResponseStatus.SUCCESS, response);
                }
            }

            @Override
            public void mistake(int code, ResponseStatus status, String msg) {
                if (isAdded()) {
                    onFailure(code, msg);
                    onRequestFailure(code, status, msg);
                    onNetworkComplete(code, status, msg);
                }
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, ResponseStatus status, String data) {
    }

    @Override
    public void onFailure(int requestCode, String errorMsg) {
    }

    public void onRequestSuccess(int requestCode, String response) {
    }

    public void onRequestFailure(int requestCode, ResponseStatus status, String msg) {
    }

    /**
     * After every request, successful or not; data is the body or the failure message.
     */
    public void onNetworkComplete(int requestCode, ResponseStatus status, String data) {
    }

    /**
     * Shows the loading dialog unless it is already showing.
     */
    public void showLoading() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
