/*
 * Base fragment that closes the loading indicator whenever a network call reports success or
 * failure, and logs its main lifecycle steps under the subclass's name. It also keeps a title
 * string across recreation: onSaveInstanceState writes it to the bundle and onActivityCreated
 * reads it back.
 */
package com.elvinix.share.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.network.FProtocol;
import com.common.ui.FBaseFragment;
import com.common.utils.LogUtils;

/**
 * Fragment的基类
 */
public class BaseFragment extends FBaseFragment implements com.common.callback.NetworkCallback {
	private static final String TAG = FBaseFragment.class.getSimpleName();

	/**
	 * Starts empty; within this class it changes only through the restore in onActivityCreated.
	 */
	private String title = "";

	@Override
	public void onSuccess(int action, FProtocol.NetDataProtocol.ResponseStatus status, String data) {
		super.onSuccess(action, status, data);
		// Runs after the base handling, so loading is dismissed whatever the response status.
		dismissLoading();
	}

	@Override
	public void onFailure(int actionId, String errorMsg) {
		super.onFailure(actionId, errorMsg);
		dismissLoading();
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.debug(TAG, getClass().getSimpleName() + " onActivityCreated() invoked!!");
		// A fresh start has no bundle, so the title stays empty; if the key is absent the current
		// title is kept as the default.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("baseTitle", getTitle());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, getClass().getSimpleName() + " onCreate() invoked!!");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		LogUtils.debug(TAG, getClass().getSimpleName() + " onCreateView() invoked!!");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LogUtils.debug(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(TAG, getClass().getSimpleName() + " onResume() invoked!!");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.debug(TAG, getClass().getSimpleName() + " onPause() invoked!!");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onActivityCreated, or the title is lost on
		// recreation.
		outState.putString("baseTitle", title);
	}
}
