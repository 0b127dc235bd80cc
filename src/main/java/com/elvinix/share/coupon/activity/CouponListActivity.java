/*
 * Shows the coupon list page by page with pull-up loading and opens a tapped coupon's page in
 * WebViewActivity. onCreate starts the first request, load type 1, with pageNo 0 and shows a
 * progress dialog. success replaces the adapter for type 1 or appends for type 2, then advances
 * pageNo and turns pull-up on or off from the returned total page count. Failures only end the
 * pull animation.
 */
package com.elvinix.share.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.coupon.adapter.CouponAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CouponPageEntity;
import com.elvinix.share.network.parser.ResponseParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 优惠券首activity
 */
public class CouponListActivity extends ToolBarActivity implements AdapterView.OnItemClickListener{

	private CouponAdapter adapter;

	@ViewInject(R.id.coupon_list)
	private FootLoadingListView listView;

	/**
	 * Next page number to send; defaults to 0 and becomes the returned page plus one after each
	 * response.
	 */
	private int pageNo;

	private void initView() {
		// PULL_FROM_END allows only pull-up, so the pull-down callback below is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		adapter = new CouponAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Only pageNo is sent and the request always goes to the network; loadMore only picks load
	 * type 2 over 1.
	 */
	private void loadData(boolean loadMore) {
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("pageNo", pageNo + "");
		if (loadMore) {
			requestHttpData(NetworkApi.Endpoints.freeActivityUrl,
					2,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		} else {
			requestHttpData(NetworkApi.Endpoints.freeActivityUrl,
					1,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	@Override
	public void mistake(int loadType,
			FProtocol.NetDataProtocol.ResponseStatus responseStatus, String failureMessage) {
		super.mistake(loadType, responseStatus, failureMessage);
		listView.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon_list);
		ViewInjector.inject(this);
		setCenterTitleAndLeftImage("优惠券");

		// The first request is issued before the progress dialog is shown and before initView
		// runs; success closes the dialog and ends the list's refresh state.
		loadData(false);
		showProgressDialog();
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent adIntent = new Intent(CouponListActivity.this, WebViewActivity.class);
		// The coupon's own path URL and name become the web page and its title.
		adIntent.putExtra("URL", adapter.getItem(position).getPathUrl());
		adIntent.putExtra("title", adapter.getItem(position).getName());
		startActivity(adIntent);
	}

	@Override
	public void success(int loadType, String responseBody) {
		super.success(loadType, responseBody);
		closeProgressDialog();
		listView.onRefreshComplete();

		switch (loadType) {
			case 1:
				CouponPageEntity mainPage = ResponseParser.parseCouponPage(responseBody);
				// pageNo is taken from the response before the status is checked, so it advances
				// even when the list is not used. Example: page 2 of 5 gives pageNo 3 and, as 3 <
				// 5, pull-up stays on.
				pageNo = mainPage.getPageNum() + 1;
				if(mainPage.getStatusCode() == 200 && mainPage.getCouponList() != null && mainPage.getCouponList().size() > 0) {
					adapter = new CouponAdapter(CouponListActivity.this, mainPage.getCouponList());
					listView.setAdapter(adapter);
				}
				if(pageNo < mainPage.getTotalPageCount()) {
					listView.setCanMoreAndUnReFresh(true);
				} else {
					listView.setCanMoreAndUnReFresh(false);
				}
				break;
			case 2:
				CouponPageEntity mainPage1 = ResponseParser.parseCouponPage(responseBody);
				pageNo = mainPage1.getPageNum() + 1;
				if(mainPage1.getStatusCode() == 200 && mainPage1.getCouponList() != null && mainPage1.getCouponList().size() > 0) {
					// Appends to the current adapter and notifies it so the new rows are drawn
					// below the existing ones.
					adapter.addDatas(mainPage1.getCouponList());
					adapter.notifyDataSetChanged();
				}
				if(pageNo < mainPage1.getTotalPageCount()) {
					listView.setCanMoreAndUnReFresh(true);
				} else {
					listView.setCanMoreAndUnReFresh(false);
				}
				break;
		}
	}
}
