/*
 * Shows the user's income records as a paged list under a header with today's and total income.
 * Both totals arrive as cent values in the intent. onCreate reads them, builds the list and header
 * in initView, then asks for the first page. Pulling up at the list end asks for the page held in
 * nextStart, which each successful page response advances. Tapping a row either collapses its
 * detail or requests the detail for that row's date, with clickedPosition carrying the row from
 * onClick to success.
 */
package com.elvinix.share.personal.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.IncomeDetailPageEntity;
import com.elvinix.share.network.entities.IncomeEntity;
import com.elvinix.share.network.entities.IncomePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.IncomeAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 描述:今日收益详情界面
 */
public class TodayIncomeActivity extends ToolBarActivity implements IncomeAdapter.OnItemClickListener {

	@ViewInject(value = R.id.income_list)
	private FootLoadingListView incomeList;

	private IncomeAdapter adapter;

	/**
	 * Row whose detail request is in flight; -1 until the first tap. success applies a detail
	 * response to whatever row this holds when the response arrives.
	 */
	private int clickedPosition = -1;
	/**
	 * Page index sent as "start"; after each successful page it becomes the returned page number
	 * plus one, so 0 means the first page.
	 */
	private int nextStart = 0;

	/**
	 * Both amounts are in cents and are divided by 100 before formatting, e.g. 12345 is formatted
	 * as 123.45.
	 */
	private int todayIncome;
	private int totalIncome;

	private TextView todayIncomeView;
	private TextView totalIncomeView;

	/**
	 * These codes let success tell a first load (replace the adapter), a load-more (append) and a
	 * row detail apart.
	 */
	private static final int REQUEST_CODE_INCOME = 1;
	private static final int REQUEST_CODE_INCOME_REFRESH = 2;
	private static final int REQUEST_CODE_INCOME_DETAIL = 3;

	/**
	 * Both branches send the same parameters; only the request code differs, and it decides
	 * whether success replaces or extends the rows.
	 */
	private void loadIncome(boolean isRefresh) {
		showProgressDialog();
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("start", "" + nextStart);
		params.put("limit", "10");
		if (isRefresh) {
			requestHttpData(NetworkApi.Endpoints.incomeListUrl, REQUEST_CODE_INCOME_REFRESH, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
		} else {
			requestHttpData(NetworkApi.Endpoints.incomeListUrl, REQUEST_CODE_INCOME, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
		}
	}

	private void initView() {

		incomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		incomeList.setOnRefreshListener(new PullToRefreshBase.OnPullListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadIncome(true);
			}
		});
		adapter = new IncomeAdapter(this, new ArrayList<IncomeEntity>(), this);
		incomeList.setAdapter(adapter);

		// The header is added to the wrapped ListView, so it stays in place when success later
		// swaps in a new adapter.
		View header = LayoutInflater.from(this).inflate(R.layout.header_today_income, null);
		todayIncomeView = (TextView) header.findViewById(R.id.txt_today_income);
		totalIncomeView = (TextView) header.findViewById(R.id.txt_total_income);
		todayIncomeView.setText(PriceFormatter.format(todayIncome / 100d));
		totalIncomeView.setText(PriceFormatter.format(totalIncome / 100d));
		incomeList.getRefreshableView().addHeaderView(header);

	}

	public void loadIncomeDetail() {
		showProgressDialog();
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		// The tapped row's creation date is the key for its detail, so clickedPosition must
		// already be set, as onClick does.
		params.put("time", adapter.getItem(clickedPosition).getCreateDate());
		requestHttpData(NetworkApi.Endpoints.incomeDetailUrl, REQUEST_CODE_INCOME_DETAIL, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
	}

	@Override
	public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String errorMsg) {
		super.mistake(requestCode, responseStatus, errorMsg);
		incomeList.onRefreshComplete();
	}

	@Override
	public void onClick(int position) {
		// A tap on an expanded row collapses it locally with no request; a collapsed row expands
		// only once a non-empty detail list comes back.
		if (adapter.getItem(position).isShowDetail()) {
			adapter.getItem(position).setShowDetail(false);
			adapter.getItem(position).setDetailList(null);
			adapter.notifyDataSetChanged();
		} else {
			clickedPosition = position;
			loadIncomeDetail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_income);
		ViewInjector.inject(this);
		todayIncome = getIntent().getIntExtra("extra_today_income", 0);
		totalIncome = getIntent().getIntExtra("extra_all_income", 0);
		setCenterTitleAndLeftImage(getResources().getString(R.string.today_income));
		initView();
		loadIncome(false);
	}

	@Override
	public void success(int requestCode, String result) {
		super.success(requestCode, result);
		IncomePageEntity entity;
		switch (requestCode) {
			case REQUEST_CODE_INCOME:
				incomeList.onRefreshComplete();
				entity = ResponseParser.parseIncomePage(result);
				if (entity.getStatusCode() == 200) {
					// Example: pageNum 0 with totalPageCount 3 gives nextStart 1, so loading more
					// stays on; pageNum 2 gives 3, which is not below 3, so it is turned off.
					nextStart = entity.getPageNum() + 1;
					if (entity.getIncomeList() != null && entity.getIncomeList().size() > 0) {
						// An empty or missing first page keeps the empty adapter from initView.
						adapter = new IncomeAdapter(this, entity.getIncomeList(), this);
						incomeList.setAdapter(adapter);
					}
				}
				// This runs even when the status is not 200, using the unchanged nextStart.
				if (nextStart < entity.getTotalPageCount()) {
					incomeList.setCanMoreAndUnReFresh(true);
				} else {
					incomeList.setCanMoreAndUnReFresh(false);
				}
				break;

			case REQUEST_CODE_INCOME_REFRESH:
				incomeList.onRefreshComplete();
				entity = ResponseParser.parseIncomePage(result);
				if (entity.getStatusCode() == 200) {
					nextStart = entity.getPageNum() + 1;
					if (entity.getIncomeList() != null && entity.getIncomeList().size() > 0) {
						// Appends to the current adapter, keeping rows already shown and their
						// expanded state.
						adapter.addDatas(entity.getIncomeList());
						adapter.notifyDataSetChanged();
					}
				}
				if (nextStart < entity.getTotalPageCount()) {
					incomeList.setCanMoreAndUnReFresh(true);
				} else {
					incomeList.setCanMoreAndUnReFresh(false);
				}
				break;

			case REQUEST_CODE_INCOME_DETAIL:
				IncomeDetailPageEntity detailPage = ResponseParser.parseIncomeDetailPage(result);
				if (detailPage.getStatusCode() == 200) {
					if (detailPage.getIncomeDetailList() != null && detailPage.getIncomeDetailList().size() > 0) {
						// Only a non-empty detail list expands the row; otherwise the row stays
						// collapsed with no message.
						adapter.getItem(clickedPosition).setShowDetail(true);
						adapter.getItem(clickedPosition).setDetailList(detailPage.getIncomeDetailList());
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}
}
