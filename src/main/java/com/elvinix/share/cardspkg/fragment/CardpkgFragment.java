/*
 * Shows the signed-in user's card-bag list as a paged pull-to-refresh list, with a login prompt
 * when no token is stored and an empty view when the first page has no items. loadData posts the
 * page number, a page size of 10 and the token, and reads from cache when the network is
 * unavailable. Load type 1 means first page or refresh and replaces the adapter; load type 2 means
 * the next page and appends to it. Pull-down, a successful login and onResume with a pending
 * refresh all reset pageNum to 0 before reloading.
 */
package com.elvinix.share.cardspkg.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.NetworkUtils;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.fragment.BaseFragment;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.cardspkg.activity.CardDetailActivity;
import com.elvinix.share.cardspkg.adapter.CardPkgAdapter;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CardPageEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * 卡包首fragment
 */
public class CardpkgFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Its height is set to the status bar height in initView, so the content below starts under
	 * the system status bar.
	 */
	@ViewInject(R.id.status_bar_view)
	private View statusBarView;

	@ViewInject(R.id.card_list)
	private FootLoadingListView cardList;

	@ViewInject(R.id.layout_login)
	private View loginLayout;

	@ViewInject(R.id.btn_login)
	private TextView loginButton;

	@ViewInject(R.id.layout_empty)
	private View emptyLayout;

	/**
	 * Inflated view kept across onCreateView calls, so injection, setup and the first load happen
	 * only once per fragment instance.
	 */
	private View rootView;

	/**
	 * Next page to request, starting at 0; onRequestSuccess sets it to the returned page plus one
	 * when that page has items.
	 */
	private int pageNum = 0;

	/**
	 * Replaced on every non-empty first-page result, so click handling reads items through this
	 * field rather than a captured reference.
	 */
	private CardPkgAdapter adapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login screen, started with
		// request code 1001 in onClick, hides the prompt and reloads from page 0.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				loginLayout.setVisibility(View.GONE);
				pageNum = 0;
				loadData(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the login button is registered with this listener in initView, so any click here
		// opens the login screen.
		Intent loginIntent = new Intent(getContext(), LoginActivity.class);
		startActivityForResult(loginIntent,
				1001);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_cardpkg, container,
					false);
			ViewInjector.inject(this, rootView);
			initView();

			loadData(false);
		}
		return rootView;
	}

	/**
	 * loadMore selects load type 2 and keeps pageNum as it is; callers that want the first page
	 * must set pageNum to 0 first, as the pull-down, login and resume paths do.
	 */
	private void loadData(boolean loadMore) {
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("pageNum", pageNum + "");
		params.put("pageSize", 10 + "");
		params.put("token", UserPrefs.getToken(getContext()));
		if (loadMore) {
			// Without a network the same request is answered from cache, so an offline user still
			// sees the last stored data.
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				requestHttpData(NetworkApi.Endpoints.cardBagListUrl,
						2,
						FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE,
						FProtocol.HttpMethod.POST, params);
			} else {
				requestHttpData(NetworkApi.Endpoints.cardBagListUrl,
						2,
						FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
						FProtocol.HttpMethod.POST, params);
			}

		} else {
			if (!NetworkUtils.isNetworkAvailable(getContext())) {
				requestHttpData(NetworkApi.Endpoints.cardBagListUrl,
						1,
						FProtocol.NetDataProtocol.DataMode.DATA_FROM_CACHE,
						FProtocol.HttpMethod.POST, params);
			} else {
				requestHttpData(NetworkApi.Endpoints.cardBagListUrl,
						1,
						FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
						FProtocol.HttpMethod.POST, params);
			}
		}
	}

	private void initView() {
		statusBarView.getLayoutParams().height = DisplayUtils
				.getStatusBarHeight(getActivity());
		// BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
		// page, as handled by the listener below.
		cardList.setMode(PullToRefreshBase.Mode.BOTH);
		cardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 0;
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		// Starts with an empty adapter so the list has one before the first response arrives.
		adapter = new CardPkgAdapter(getActivity(), new ArrayList<>());
		cardList.setAdapter(adapter);
		cardList.setOnItemClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detailIntent = new Intent(getContext(), CardDetailActivity.class);
		// The detail page URL carries the tapped item's id and the stored token as query
		// parameters, e.g. appUrl + "/bagDetail?goodId=7&token=..." for an item whose id is 7.
		detailIntent.putExtra("URL", NetworkApi.Endpoints.appUrl + "/bagDetail?goodId=" + adapter.getItem(position).getId() + "&token=" + UserPrefs.getToken(getContext()));
		detailIntent.putExtra("title", "卡包详情");
		startActivity(detailIntent);
	}

	@Override
	public void onRequestFailure(int loadType, FProtocol.NetDataProtocol.ResponseStatus responseStatus,
			String failureMessage) {
		super.onRequestFailure(loadType, responseStatus, failureMessage);
		// Ends the pull animation so the list accepts another pull after a failed request.
		cardList.onRefreshComplete();
	}

	@Override
	public void onRequestSuccess(int loadType, String responseBody) {
		super.onRequestSuccess(loadType, responseBody);
		CardPageEntity listPage = ResponseParser.parseCardPage(responseBody);
		// Called before the status check so the refresh indicator stops for every response, even a
		// non-200 one.
		cardList.onRefreshComplete();
		// Responses with any other status change neither the list nor pageNum.
		if (listPage.getStatusCode() == 200) {
			switch (loadType) {
			case 1:
				if (listPage.getCardEntityList() != null
						&& listPage.getCardEntityList().size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					// Example: the server returns page 0 of 3 total pages, so pageNum becomes 1
					// and, since 1 < 3, pull-up stays enabled; after page 2 it becomes 3 and
					// pull-up is turned off.
					pageNum = listPage.getPageNum() + 1;
					adapter = new CardPkgAdapter(getActivity(),
							listPage.getCardEntityList());
					cardList.setAdapter(adapter);
				}else{
					// An empty first page shows the empty view but keeps the current adapter and
					// pageNum.
					emptyLayout.setVisibility(View.VISIBLE);
				}
				if (pageNum < listPage.getTotalPageCount()) {
					cardList.setCanMoreAndUnReFresh(true);
				}else{
					cardList.setCanMoreAndUnReFresh(false);
				}
				break;
			case 2:
				if (listPage.getCardEntityList() != null
						&& listPage.getCardEntityList().size() > 0) {
					pageNum = listPage.getPageNum() + 1;
					// Appends to the existing adapter so rows already shown keep their positions.
					adapter.addDatas(listPage.getCardEntityList());
				}
				if (pageNum < listPage.getTotalPageCount()) {
					cardList.setCanMoreAndUnReFresh(true);
				}else{
					cardList.setCanMoreAndUnReFresh(false);
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checked on every resume because the token may have been set or cleared while another
		// screen was in front.
		if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
			loginLayout.setVisibility(View.VISIBLE);
		} else {
			loginLayout.setVisibility(View.GONE);
			// Only a host MainActivity that reports needRefresh triggers a reload from page 0
			// here.
			if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).needRefresh()) {
				emptyLayout.setVisibility(View.GONE);
				pageNum = 0;
				loadData(false);
			}
		}
	}
}
