/*
 * Shows the logged-in user's bank cards in a list, lets them pick one, and hands the choice back
 * to the calling screen. onCreate attaches an empty adapter with an "add card" footer, then posts
 * a token request tagged 1. When that request succeeds with a non-empty list, success swaps in a
 * new adapter. Tapping the footer opens AddBankCardActivity, and any RESULT_OK coming back reloads
 * the list. Tapping a card marks only that card selected and finishes with the card's display name
 * and id as result extras.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.common.network.FProtocol;
import com.common.utils.LogUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.BankCardEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.ChooseBankCardAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class ChooseBankCardActivity extends ToolBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<BankCardEntity> bankCards = new ArrayList<>();

	@ViewInject(id = R.id.bank_card_list)
	private FootLoadingListView bankCardList;
	private ChooseBankCardAdapter adapter;
	private View addView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_bank_act);
		ViewInjector.inject(this);
		setCenterTitleAndLeftImage("选择银行卡");
		initView();
		loadBankCards();
	}

	private void initView() {
		// Pull-to-refresh is off, so the list changes only when loadBankCards runs again.
		bankCardList.setMode(PullToRefreshBase.Mode.DISABLED);
		// An empty adapter lets the list and its footer appear before the network data arrives;
		// success later replaces this adapter.
		adapter = new ChooseBankCardAdapter(this, new ArrayList<BankCardEntity>());
		bankCardList.setAdapter(adapter);

		// The footer is the inner layout_add view rather than the inflated root, so its id is the
		// one onClick matches.
		addView = LayoutInflater.from(this).inflate(R.layout.footer_choose_bankcard, null)
				.findViewById(R.id.layout_add);
		addView.setOnClickListener(this);
		bankCardList.getRefreshableView().addFooterView(addView);
		bankCardList.setOnItemClickListener(this);
	}

	private void loadBankCards() {
		showProgressDialog();
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		// Tag 1 sends the response to case 1 in success.
		requestHttpData(Endpoints.bankListUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
				FProtocol.HttpMethod.POST, params);
	}

	@Override
	public void success(int tag, String resp) {
		super.success(tag, resp);
		switch (tag) {
		case 1:
			List<BankCardEntity> bankCards = ResponseParser.parseBankCards(resp);
			// A null or empty parse keeps the previous adapter, so a reload that returns no cards
			// still shows the old ones.
			if (bankCards != null && bankCards.size() > 0) {
				// A fresh adapter is built on each load, so the adapter field always matches what
				// is on screen, and onItemClick reads that field.
				adapter = new ChooseBankCardAdapter(this, bankCards);
				bankCardList.setAdapter(adapter);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_add:
			Intent intent = new Intent(this, AddBankCardActivity.class);
			startActivityForResult(intent, 1001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any screen that returns RESULT_OK here triggers a
		// reload.
		if (resultCode == RESULT_OK) {
			loadBankCards();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.debug("HttpUtil", "onItemClick: " + position + adapter.getItem(position).isSelected());
		// Tapping the card that is already selected does nothing and returns no result.
		if (adapter.getItem(position).isSelected()) {
			return;
		}
		for (int i = 0; i < (adapter.getCount()); i++) {
			if (i == position) {
				adapter.getItem(i).setSelected(true);
			} else {
				adapter.getItem(i).setSelected(false);
			}
		}
		adapter.notifyDataSetChanged();
		Intent data = new Intent();
		// The label joins the name and the shown card number in full-width parentheses, e.g. bank
		// "A" and number "****1234" give "A（****1234）".
		data.putExtra("extra_bank_name",
				(adapter.getItem(position).getBankName()) + "（" + adapter.getItem(position).getShowCardsNo() + "）");
		data.putExtra("extra_bank_card_id", adapter.getItem(position).getId());
		setResult(RESULT_OK, data);
		finish();

	}

}
