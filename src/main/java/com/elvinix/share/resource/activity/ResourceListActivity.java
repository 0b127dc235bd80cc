/*
 * Shows a paged list of resources for the category passed in the starting intent, and lets the
 * user sort or filter it. Every query goes through loadData, which builds the search form from the
 * fields holding the current filter and posts it with request code 1 for a fresh first page or
 * code 2 to append. success then either replaces the adapter or extends it, and decides whether
 * pulling up may load more. Sort taps, the filter screen result and the pull-up gesture all change
 * those fields first and then call loadData, so pageNo must be reset to 0 before any fresh query.
 */
package com.elvinix.share.resource.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.main.adapter.ResourceAdapter;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.ResourcePageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.search.activity.FilterMainActivity;

import java.util.IdentityHashMap;

public class ResourceListActivity extends ToolBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	@ViewInject(value = R.id.res_list)
	private FootLoadingListView listView;

	@ViewInject(value = R.id.btn_filter_sale_num)
	private TextView saleNumView;

	@ViewInject(value = R.id.btn_filter_first)
	private TextView firstView;

	@ViewInject(value = R.id.btn_filter_price)
	private TextView priceView;

	@ViewInject(value = R.id.btn_filter_more)
	private TextView moreView;

	// 分类
	private String category;

	/**
	 * Index of the next page to ask the server for, where 0 is the first page; each non-empty
	 * reply sets it to the loaded page number plus one.
	 */
	private int pageNo = 0;

	// 一级分类
	private String topClassId = "";

	// 二级分类
	private String resourceTypeClassId = "";

	// 三级分类
	private String classId = "";

	/**
	 * Lower price bound in hundredths of the entered amount, so "12.5" becomes 1250; -1 means no
	 * bound and is sent as an empty value.
	 */
	private int fromPrice = -1;

	/**
	 * Upper price bound, with the same units and the same -1 meaning as fromPrice.
	 */
	private int toPrice = -1;

	/**
	 * Null until the first non-empty first page arrives; after that it is replaced on each fresh
	 * query and appended to by later pages.
	 */
	private ResourceAdapter adapter;

	// 搜索排序类型
	private String sortType = "";

	/**
	 * Attribute selection returned by the filter screen, sent to the server unchanged.
	 */
	private String attrs = "";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		ViewInjector.inject(this);
		// The category text becomes the title, and the first-level id seeds the first query until
		// a filter result replaces it.
		category = this.getIntent().getStringExtra("extra_key_cate");

		topClassId = this.getIntent().getStringExtra("extra_key_cate_ID");

		LogUtils.debug("HttpUtil", category);

		mBtnTitleLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_gray_back));

		setCenterTitleAndLeftImage(category);

		bindListeners();

		showProgressDialog();

		loadData(false);
	}

	private void bindListeners()
	{
		// With PULL_FROM_END only the pull-up gesture applies, so the pull-down callback is left
		// empty and pull-up asks for the next page as an append.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData(true);
			}
		});
		this.listView.setOnItemClickListener(this);

		this.saleNumView.setOnClickListener(this);
		this.firstView.setOnClickListener(this);
		this.priceView.setOnClickListener(this);
		this.moreView.setOnClickListener(this);
	}

	private void loadData(boolean more)
	{
		// IdentityHashMap compares keys by reference, and each key below is a different string
		// literal, so every put adds its own entry.
		IdentityHashMap<String, String> params = new IdentityHashMap<>();
		params.put("pageNo", pageNo + "");
		params.put("merchantId", "");

		// Empty filter values are still sent as empty strings, so the form always carries the same
		// set of keys.
		if (StringUtils.isEmpty(topClassId))
		{
			params.put("topClassId", "");
		}
		else
		{
			params.put("topClassId", topClassId);
		}
		if (StringUtils.isEmpty(resourceTypeClassId))
		{
			params.put("resourceTypeClassId", "");
		}
		else
		{
			params.put("resourceTypeClassId", resourceTypeClassId + "");
		}
		if (StringUtils.isEmpty(classId))
		{
			params.put("classId", "");
		}
		else
		{
			params.put("classId", classId + "");
		}
		params.put("platFormId", "");
		params.put("attrs", attrs);
		// A negative bound means unset: fromPrice 1250 is sent as "1250", while -1 is sent as "".
		if (fromPrice < 0)
		{
			params.put("fromPrice", "");
		}
		else
		{
			params.put("fromPrice", fromPrice + "");
		}
		if (toPrice < 0)
		{
			params.put("toPrice", "");
		}
		else
		{
			params.put("toPrice", toPrice + "");
		}
		params.put("sortType", sortType);
		params.put("qs", "");

		// The request code tells success whether to rebuild the list (1) or append to it (2).
		if (more)
		{
			requestHttpData(Endpoints.searchUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
		}
		else
		{
			requestHttpData(Endpoints.searchUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
		}
	}

	@Override
	public void success(int requestCode, String result)
	{
		super.success(requestCode, result);

		// The loading state is closed on every reply, before the page is parsed.
		listView.onLoadComplete();

		switch (requestCode)
		{
			case 1:
				ResourcePageEntity resourcePageEntity = ResponseParser.parseResourcePage(result);
				// A loaded page sets the next index to request: page 0 loaded gives pageNo 1. An
				// empty or null list clears the rows of the last query and leaves pageNo as it was.
				if (resourcePageEntity.getResourceEntityList() != null && resourcePageEntity.getResourceEntityList().size() > 0)
				{
					pageNo = resourcePageEntity.getPageNum() + 1;
					adapter = new ResourceAdapter(this, resourcePageEntity.getResourceEntityList());
					listView.setAdapter(adapter);
				}
				else if (adapter != null)
				{
					adapter.clear();
				}
				// Example: with 3 pages in total, loading page 2 gives pageNo 3, which stops
				// further pull-up loads; after page 0, pageNo is 1 and more may still load.
				if (pageNo < resourcePageEntity.getTotalPageCount())
				{
					listView.setCanMoreAndUnReFresh(true);
				}
				else
				{
					listView.setCanMoreAndUnReFresh(false);
				}

				listView.onRefreshComplete();
				break;
			case 2:
				ResourcePageEntity resourcePageEntity2 = ResponseParser.parseResourcePage(result);
				// Appending relies on the adapter made by an earlier first-page reply; an empty
				// page leaves both pageNo and the rows unchanged.
				if (resourcePageEntity2.getResourceEntityList() != null && resourcePageEntity2.getResourceEntityList().size() > 0)
				{
					pageNo = resourcePageEntity2.getPageNum() + 1;
					adapter.addDatas(resourcePageEntity2.getResourceEntityList());
				}

				listView.onRefreshComplete();

				if (pageNo < resourcePageEntity2.getTotalPageCount())
				{
					listView.setCanMoreAndUnReFresh(true);
				}
				else
				{
					listView.setCanMoreAndUnReFresh(false);
				}
				break;
		}
	}

	@Override
	public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String result)
	{
		super.mistake(requestCode, responseStatus, result);

		// On failure only the loading state is reset, and pageNo and the rows stay as they were,
		// so a later pull-up asks for the same page again.
		listView.onLoadComplete();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for request 4097, the code that the more-filters button uses, updates
		// the filter.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 4097:
					// All three category levels and attrs are replaced by the filter screen's
					// choices, which discards the first-level id from the starting intent.
					topClassId = data.getStringExtra("extra_selected_first_id");
					resourceTypeClassId = data.getStringExtra("extra_selected_second_id");
					classId = data.getStringExtra("extra_selected_third_id");
					attrs = data.getStringExtra("extra_selected_attris");
					// 价格转换为分，四舍五入避免浮点误差
					fromPrice = (int) Math.round(PriceFormatter.toDouble(data.getStringExtra("extra_start_price")) * 100);
					toPrice = (int) Math.round(PriceFormatter.toDouble(data.getStringExtra("extra_end_price")) * 100);
					// Resetting pageNo before loadData makes the new filter start from the first
					// page.
					pageNo = 0;
					showProgressDialog();
					loadData(false);
					break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_filter_sale_num:
				// Each sort choice resets to the first page and reloads the list from scratch; the
				// code is sent to the server as sortType unchanged.
				sortType = "3";

				pageNo = 0;
				loadData(false);
				break;
			case R.id.btn_filter_first:
				sortType = "4";
				pageNo = 0;
				loadData(false);
				break;
			case R.id.btn_filter_price:
				// The price button toggles: a tap while sortType is "1" switches to "2" with an up
				// arrow, and a tap in any other state switches to "1" with a down arrow.
				if ("1".equals(sortType))
				{
					sortType = "2";
					Drawable arrowUp = getResources().getDrawable(R.drawable.icon_arrow_up);
					// setCompoundDrawables uses the bounds already on the drawable, so each arrow
					// is sized to its minimum dimensions first.
					arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, arrowUp, null);
				}
				else
				{
					Drawable arrowDown = getResources().getDrawable(R.drawable.icon_arrow_down);
					arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
					priceView.setCompoundDrawables(null, null, arrowDown, null);
					sortType = "1";
				}
				pageNo = 0;
				loadData(false);
				break;
			case R.id.btn_filter_more:
				Intent filterIntent = new Intent(this, FilterMainActivity.class);

				startActivityForResult(filterIntent, 4097);

				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// The tapped position indexes straight into the adapter for the name, logo and id.
		Intent detailIntent = new Intent(this, ResDetailViewActivity.class);
		detailIntent.putExtra("res_name", adapter.getItem(position).getName());
		detailIntent.putExtra("res_logo_url", adapter.getItem(position).getLogoUrl());
		// The detail URL carries the item id and the saved user token as query parameters.
		String url = Endpoints.appUrl + "/goodDetail?goodId=" + adapter.getItem(position).getId() + "&token=" + UserPrefs.getToken(this);
		detailIntent.putExtra("URL", url);
		detailIntent.putExtra("title", adapter.getItem(position).getName());
		startActivity(detailIntent);
	}
}
