/*
 * Lists the user's bound bank cards and lets the user unbind one or add one. Cards are fetched
 * with request code 1 on creation, after a successful unbind (request code 2) and after any
 * RESULT_OK return. Each fetch builds a new BankCardAdapter for the list view. The adapter calls
 * onUnbind with a row position, which is resolved against the adapter in place at that moment. A
 * footer row inside the list starts AddBankCardActivity.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.common.network.FProtocol;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.BankCardEntity;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.BankCardAdapter;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 银行卡
 */
public class BankCardActivity extends ToolBarActivity implements
        View.OnClickListener, BankCardAdapter.OnUnbindListener {

    @ViewInject(R.id.card_list)
    private FootLoadingListView cardListView;

    private BankCardAdapter cardAdapter;
    /**
     * Only feeds the first, empty adapter. Later loads build adapters on their own lists, so this
     * list stays empty.
     */
    private List<BankCardEntity> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);
        ViewInjector.inject(this);
        loadBankCards();
        setCenterTitleAndLeftImage(getResources().getString(R.string.bank_card));
        initList();
    }

    private void initList() {
        // Pull gestures are disabled, so the list is refreshed only through loadBankCards.
        cardListView.setMode(PullToRefreshBase.Mode.DISABLED);
        cardListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        cardAdapter = new BankCardAdapter(this, cardList, this);
        cardListView.setAdapter(cardAdapter);
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_add_bank_card, null);
        footer.findViewById(R.id.layout_add_bank_card).setOnClickListener(this);
        // The footer is added to the inner ListView, so the add-card row sits after the last card.
        cardListView.getRefreshableView().addFooterView(footer);
    }

    private void loadBankCards() {
        showProgressDialog();
        IdentityHashMap<String, String> param = new IdentityHashMap<>();
        param.put("token", UserPrefs.getToken(this));
        requestHttpData(NetworkApi.Endpoints.bankListUrl, 1,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, param);
    }

    @Override
    public void onUnbind(int position) {
        showProgressDialog();
        IdentityHashMap<String, String> param = new IdentityHashMap<>();
        param.put("token", UserPrefs.getToken(this));
        // position indexes the current adapter, which success rebuilds on every load, so it refers
        // to the list last shown.
        param.put("id", cardAdapter.getItem(position).getId());
        requestHttpData(NetworkApi.Endpoints.unbindBankUrl, 2,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, param);
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus errorType, String errorMsg) {
        super.mistake(requestCode, errorType, errorMsg);
        // Shows the failure message for both request codes.
        ToastUtils.show(BankCardActivity.this, errorMsg);
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        switch (requestCode) {
            case 1:
                List<BankCardEntity> cards = ResponseParser
                        .parseBankCards(result);
                // A null or empty result still installs an empty adapter, so unbinding the last
                // card clears the rows.
                if (cards != null && cards.size() > 0) {
                    cardAdapter = new BankCardAdapter(BankCardActivity.this,
                            cards, this);
                    cardListView.setAdapter(cardAdapter);
                } else {
                    cardAdapter = new BankCardAdapter(BankCardActivity.this,
                            new ArrayList<BankCardEntity>(), this);
                    cardListView.setAdapter(cardAdapter);
                }
                break;
            case 2:
                Entity ent = ResponseParser.parseEntity(result);
                // On 200 the list is fetched again instead of the row being removed locally.
                // Otherwise statusText is shown and the list is left as it is.
                if (ent.getStatusCode() == 200) {
                    ToastUtils.show(BankCardActivity.this, "解绑成功");
                    // 刷新银行卡列表数据
                    loadBankCards();
                } else {
                    ToastUtils.show(BankCardActivity.this, ent.getStatusText());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return triggers a reload; the only activity started for a result here is
        // AddBankCardActivity, with code 1001.
        if (resultCode == RESULT_OK) {
            // 刷新银行卡列表数据
            loadBankCards();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_bank_card:// 添加银行卡
                Intent intent = new Intent(this, AddBankCardActivity.class);
                startActivityForResult(intent, 1001);
                break;
            default:
                break;
        }
    }

}
