/*
 * Shows one product's stock as three paged lists: on sale (status 1), sold (-2) and expired (-1).
 * All three come from the same endpoint with different status params, and only one list is visible
 * at a time. Request codes route each response back: 1, 3 and 5 are first-page loads that install
 * a new adapter, 2, 4 and 6 are next-page loads that append, and 7 is a card removal. Each list
 * keeps its own next-page counter, taken from the server's page number plus one, and allows
 * load-more only while that counter is below the total page count. One header with the tabs and
 * the add-stock button moves between per-list holders as tabs switch.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ListScrollListener;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.ProductStockPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.ProductStockAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Receives deletions from all three adapters through OnItemDeleteListener and clicks on the tabs
 * and the add-stock button through OnClickListener.
 */
public class OwnProductStockActivity extends ToolBarActivity implements
		View.OnClickListener, ProductStockAdapter.OnItemDeleteListener {
	@ViewInject(id = R.id.stock_sale_list)
	private FootLoadingListView stockSaleList;
	@ViewInject(id = R.id.stock_under_list)
	private FootLoadingListView stockUnderList;
	@ViewInject(id = R.id.stock_expire_list)
	private FootLoadingListView stockExpireList;
	/**
	 * Inflated once in initViews and always sitting in exactly one of the three holders below.
	 */
	private View header;
	/**
	 * Holders are what the lists get as header views, so the single header can be moved without
	 * touching the lists' header setup.
	 */
	private FrameLayout saleHeader;
	private FrameLayout underHeader;
	private FrameLayout expireHeader;
	private TextView onSaleCountText;
	private TextView saleTab; // 在售
	private TextView underTab; // 已售
	private TextView expireTab; // 过期
	private TextView addStockButton;
	private ProductStockAdapter saleAdapter;
	private ProductStockAdapter underAdapter;
	private ProductStockAdapter expireAdapter;
	/**
	 * Next page to request for each list, starting at the int default 0. After a response with
	 * pageNum 0 it becomes 1.
	 */
	private int salePageNo;// 在售
	private int underPageNo;// 已售
	private int expirePageNo;// 过期
	/**
	 * Null when the extra is absent. Passed as the resourceId param of every request.
	 */
	private String resourceId;// 商品id
	/**
	 * Defaults to 0. A value of 1 blocks both card removal and adding stock.
	 */
	private int resourceStatus;// 商品状态
	private int statusFilter = 1;// 当前标签：1 在售；-2 已售；-1 已过期
	/**
	 * Set after stock is added or a card is removed; finish reads it to choose the result code.
	 */
	private boolean resultChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_stock);
		// 使用注解注入视图
		ViewInjector.inject(this);
		resourceId = getIntent().getStringExtra("extra_resource_id");
		resourceStatus = getIntent().getIntExtra("extra_resource_status", 0);
		String title = getResources().getString(R.string.person_own_product);
		setCenterTitleAndLeftImage(title);
		initViews();
		// All three first pages are requested at once with codes 1, 3 and 5, each with its counter
		// still 0.
		loadOnSaleStocks(false);
		loadUnderStocks(false);
		loadExpiredStocks(false);
	}

	private void initViews() {
		// PULL_FROM_END allows only pull-up, so each onPullDownToRefresh below is left empty and
		// pull-up means load the next page.
		stockSaleList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		stockSaleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOnSaleStocks(true);
			}
		});
		stockUnderList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		stockUnderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadUnderStocks(true);
					}
				});
		stockExpireList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		stockExpireList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadExpiredStocks(true);
					}
				});
		// Empty adapters let the lists render before any response arrives; first-page responses
		// replace them.
		saleAdapter = new ProductStockAdapter(this,
				new ArrayList<>(), this);
		underAdapter = new ProductStockAdapter(this,
				new ArrayList<>(), this);
		expireAdapter = new ProductStockAdapter(this,
				new ArrayList<>(), this);
		stockSaleList.setAdapter(saleAdapter);
		stockUnderList.setAdapter(underAdapter);
		stockExpireList.setAdapter(expireAdapter);
		header = LayoutInflater.from(this).inflate(
				R.layout.header_product_stock, null);
		onSaleCountText = (TextView) header.findViewById(R.id.txt_onsale);
		saleTab = (TextView) header.findViewById(R.id.txt_sale);
		underTab = (TextView) header.findViewById(R.id.txt_under);
		expireTab = (TextView) header.findViewById(R.id.txt_expire);
		addStockButton = (TextView) header.findViewById(R.id.btn_add_stock);
		saleTab.setSelected(true);
		saleTab.setOnClickListener(this);
		underTab.setOnClickListener(this);
		expireTab.setOnClickListener(this);
		addStockButton.setOnClickListener(this);
		// A view has one parent: each list gets its own holder, and the header moves into the
		// holder of the list shown (onClick).
		saleHeader = new FrameLayout(this);
		underHeader = new FrameLayout(this);
		expireHeader = new FrameLayout(this);
		// The header starts in the sale holder, which matches saleTab being selected above.
		saleHeader.addView(header);
		stockSaleList.getRefreshableView().addHeaderView(saleHeader);
		stockUnderList.getRefreshableView().addHeaderView(underHeader);
		stockExpireList.getRefreshableView().addHeaderView(expireHeader);
		stockSaleList.setOnScrollListener(new ListScrollListener(this));
		stockUnderList.setOnScrollListener(new ListScrollListener(this));
		stockExpireList.setOnScrollListener(new ListScrollListener(this));
	}

	// 获取商品在售库存列表
	private void loadOnSaleStocks(boolean more) {
		showProgressDialog();
		// IdentityHashMap compares keys by reference. Each key literal here is put once, so each
		// param appears once.
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("status", "1");
		params.put("resourceId", resourceId);
		// The first-page call relies on salePageNo being 0, which holds at start and after the
		// resets in onActivityResult and case 7.
		params.put("pageNo", salePageNo + "");
		// The flag only picks the request code (2 or 1), and that code decides in success whether
		// rows are appended or replaced.
		if (more) {
			requestHttpData(Endpoints.merchantCardUrl,
					2,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		} else {
			requestHttpData(Endpoints.merchantCardUrl,
					1,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	// 获取商品已售库存列表
	private void loadUnderStocks(boolean more) {
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("status", "-2");
		// Concatenating with "" turns a null resourceId into the text "null", whereas
		// loadOnSaleStocks puts the null itself.
		params.put("resourceId", "" + resourceId);
		params.put("pageNo", "" + underPageNo);
		if (more) {
			requestHttpData(Endpoints.merchantCardUrl,
					4,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		} else {
			requestHttpData(Endpoints.merchantCardUrl,
					3,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	// 获取商品已过期库存列表
	private void loadExpiredStocks(boolean more) {
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("status", "-1");
		params.put("resourceId", "" + resourceId);
		params.put("pageNo", "" + expirePageNo);
		if (more) {
			requestHttpData(Endpoints.merchantCardUrl,
					6,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		} else {
			requestHttpData(Endpoints.merchantCardUrl,
					5,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	/**
	 * Looks the card up in saleAdapter at the given position, whichever list raised the delete.
	 * The removal result comes back in success under code 7.
	 */
	@Override
	public void onDelete(int position) {
		if (resourceStatus == 1) {
			ToastUtils.show(OwnProductStockActivity.this, "在售商品库存不可以做移除操作");
		} else {
			showProgressDialog();
			IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
			params.put("token", UserPrefs.getToken(this));
			params.put("cardId", saleAdapter.getItem(position).getCardId());
			params.put("resourceId", "" + resourceId);
			requestHttpData(Endpoints.cardRemoveUrl, 7,
					FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
					FProtocol.HttpMethod.POST, params);
		}
	}

	@Override
	public void finish() {
		// Without a change the caller gets the Activity default result, RESULT_CANCELED.
		if (resultChanged) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus,
			String rspDesc) {
		super.mistake(requestCode, responseStatus, rspDesc);
		stockUnderList.onRefreshComplete();
		stockExpireList.onRefreshComplete();
		stockSaleList.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1001 matches the add-stock launch in onClick. The counter is reset so the reload
		// asks for the first page, and code 1 replaces the on-sale rows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				salePageNo = 0;
				resultChanged = true;
				loadOnSaleStocks(false);
				break;
			}
		}
	}

	/** Puts the header into the holder of the list about to show. */
	private void moveHeader(FrameLayout holder) {
		((ViewGroup) header.getParent()).removeView(header);
		holder.addView(header);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_stock:
			if (resourceStatus == 1) {
				ToastUtils.show(OwnProductStockActivity.this, "请先下架商品");
			} else {
				// The resourceId and token are appended to the URL as they are, with no encoding.
				Intent intent = new Intent(this, AddStockActivity.class);
				intent.putExtra(
						"URL",
						Endpoints.appUrl
								+ "/goodAddStock1?resourceId="
								+ resourceId
								+ "&token="
								+ UserPrefs.getToken(OwnProductStockActivity.this));
				intent.putExtra("title", "添加库存");
				startActivityForResult(intent, 1001);
			}
			break;
		case R.id.txt_sale: // 显示在售商品
			// Switching tabs only moves the header and changes visibility and selection; no
			// request is sent, so each list keeps what it last loaded.
			statusFilter = 1;
			moveHeader(saleHeader);
			stockSaleList.setVisibility(View.VISIBLE);
			stockUnderList.setVisibility(View.GONE);
			stockExpireList.setVisibility(View.GONE);
			saleTab.setSelected(true);
			underTab.setSelected(false);
			expireTab.setSelected(false);
			// Redraws the list that just became visible so it shows the header in its new holder.
			stockSaleList.getRefreshableView().invalidate();
			break;
		case R.id.txt_under: // 显示已售库存
			statusFilter = -2;
			moveHeader(underHeader);
			stockSaleList.setVisibility(View.GONE);
			stockUnderList.setVisibility(View.VISIBLE);
			stockExpireList.setVisibility(View.GONE);
			saleTab.setSelected(false);
			underTab.setSelected(true);
			expireTab.setSelected(false);
			stockUnderList.getRefreshableView().invalidate();
			break;
		case R.id.txt_expire: // 显示过期商品
			statusFilter = -1;
			moveHeader(expireHeader);
			stockSaleList.setVisibility(View.GONE);
			stockUnderList.setVisibility(View.GONE);
			stockExpireList.setVisibility(View.VISIBLE);
			saleTab.setSelected(false);
			underTab.setSelected(false);
			expireTab.setSelected(true);
			stockExpireList.getRefreshableView().invalidate();
			break;
		}
	}

	@Override
	public void success(int requestCode, String response) {
		// The base handling runs before the per-request-code branches.
		super.success(requestCode, response);
		switch (requestCode) {
		case 1:
			// Of all request codes, only this first on-sale load closes the progress dialog.
			closeProgressDialog();
			stockSaleList.onRefreshComplete();
			ProductStockPageEntity saleEntity = ResponseParser
					.parseProductStockPage(response);
			if (saleEntity != null
					&& saleEntity.getStatusCode() == 200) {
				// The total count fills both the header text and the tab label.
				onSaleCountText.setText("" + saleEntity.getTotalCount());
				saleTab.setText("在售（" + saleEntity.getTotalCount() + "）");
				// If totalPageCount is 3, pageNum 0 gives 1 < 3, so load-more stays on. After
				// pageNum 2 the counter is 3, which is not < 3, so load-more turns off.
				salePageNo = saleEntity.getPageNum() + 1;
				if (saleEntity.getStockEntityList() != null
						&& saleEntity.getStockEntityList().size() > 0) {
					// A new adapter drops rows from earlier pages. The empty branch also installs
					// an empty adapter, so a list whose last card was removed shows nothing.
					saleAdapter = new ProductStockAdapter(this,
							saleEntity.getStockEntityList(), this);
					stockSaleList.setAdapter(saleAdapter);
				} else {
					saleAdapter = new ProductStockAdapter(this,
							new ArrayList<>(), this);
					stockSaleList.setAdapter(saleAdapter);
				}
			} else if (saleEntity != null) {
				ToastUtils.show(this, saleEntity.getStatusText());
			}
			if (saleEntity != null && salePageNo < saleEntity.getTotalPageCount()) {
				stockSaleList.setCanMoreAndUnReFresh(true);
			} else {
				stockSaleList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 2:
			stockSaleList.onRefreshComplete();
			ProductStockPageEntity saleEntity1 = ResponseParser
					.parseProductStockPage(response);
			if (saleEntity1 != null
					&& saleEntity1.getStatusCode() == 200) {
				salePageNo = saleEntity1.getPageNum() + 1;
				if (saleEntity1.getStockEntityList() != null
						&& saleEntity1.getStockEntityList().size() > 0) {
					// Appends to the adapter made by case 1 or by initViews. An empty page adds
					// nothing but still advances the counter.
					saleAdapter.addDatas(saleEntity1.getStockEntityList());
				}
			}
			if (saleEntity1 != null && salePageNo < saleEntity1.getTotalPageCount()) {
				stockSaleList.setCanMoreAndUnReFresh(true);
			} else {
				stockSaleList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 3:
			stockUnderList.onRefreshComplete();
			ProductStockPageEntity underEntity = ResponseParser
					.parseProductStockPage(response);
			if (underEntity != null
					&& underEntity.getStatusCode() == 200) {
				underTab.setText("已售（" + underEntity.getTotalCount() + "）");
				underPageNo = underEntity.getPageNum() + 1;
				if (underEntity.getStockEntityList() != null
						&& underEntity.getStockEntityList().size() > 0) {
					// Unlike case 1, an empty first page keeps the current adapter and its rows.
					underAdapter = new ProductStockAdapter(this,
							underEntity.getStockEntityList(), this);
					stockUnderList.setAdapter(underAdapter);
				}
			}
			if (underEntity != null && underPageNo < underEntity.getTotalPageCount()) {
				stockUnderList.setCanMoreAndUnReFresh(true);
			} else {
				stockUnderList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 4:
			stockUnderList.onRefreshComplete();
			ProductStockPageEntity underEntity1 = ResponseParser
					.parseProductStockPage(response);
			if (underEntity1 != null
					&& underEntity1.getStatusCode() == 200) {
				// The counter advances from the server's pageNum, not by local increment, so a
				// repeated page does not skip ahead.
				underPageNo = underEntity1.getPageNum() + 1;
				if (underEntity1.getStockEntityList() != null
						&& underEntity1.getStockEntityList().size() > 0) {
					underAdapter.addDatas(underEntity1.getStockEntityList());
				}
			}
			if (underEntity1 != null && underPageNo < underEntity1.getTotalPageCount()) {
				stockUnderList.setCanMoreAndUnReFresh(true);
			} else {
				stockUnderList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 5:
			stockExpireList.onRefreshComplete();
			ProductStockPageEntity expireEntity = ResponseParser
					.parseProductStockPage(response);
			if (expireEntity != null
					&& expireEntity.getStatusCode() == 200) {
				expireTab.setText("已过期（" + expireEntity.getTotalCount()
						+ "）");
				expirePageNo = expireEntity.getPageNum() + 1;
				if (expireEntity.getStockEntityList() != null
						&& expireEntity.getStockEntityList().size() > 0) {
					// As in case 3, an empty result leaves the previous expired rows in place.
					expireAdapter = new ProductStockAdapter(this,
							expireEntity.getStockEntityList(), this);
					stockExpireList.setAdapter(expireAdapter);
				}
			}
			if (expireEntity != null && expirePageNo < expireEntity.getTotalPageCount()) {
				stockExpireList.setCanMoreAndUnReFresh(true);
			} else {
				stockExpireList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 6:
			stockExpireList.onRefreshComplete();
			ProductStockPageEntity expireEntity1 = ResponseParser
					.parseProductStockPage(response);
			if (expireEntity1 != null
					&& expireEntity1.getStatusCode() == 200) {
				expirePageNo = expireEntity1.getPageNum() + 1;
				if (expireEntity1.getStockEntityList() != null
						&& expireEntity1.getStockEntityList().size() > 0) {
					expireAdapter.addDatas(expireEntity1.getStockEntityList());
				}
			}
			// When the parse fails, the condition is false and load-more turns off.
			if (expireEntity1 != null && expirePageNo < expireEntity1.getTotalPageCount()) {
				stockExpireList.setCanMoreAndUnReFresh(true);
			} else {
				stockExpireList.setCanMoreAndUnReFresh(false);
			}
			break;
		case 7:
			// Removal responses carry only status fields, so the generic Entity parser is used. A
			// null parse does nothing.
			Entity removeEntity = ResponseParser.parseEntity(response);
			if (removeEntity != null) {
				if (removeEntity.getStatusCode() == 200) {
					ToastUtils.show(OwnProductStockActivity.this, "已移除");
					// The dialog stays up through the delayed reload until case 1 closes it.
					showProgressDialog();
					resultChanged = true;
					// The Handler is created on the main thread and runs the reload there after
					// 1000 ms. The page is reset inside the runnable so the reload fetches the
					// first page.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							salePageNo = 0;
							loadOnSaleStocks(false);
						}
					}, 1000);
				} else {
					// A non-200 reply shows the server's status text, and the lists are left as
					// they were.
					ToastUtils
							.show(OwnProductStockActivity.this, removeEntity.getStatusText());
				}
			}
			break;
		}
	}
}
