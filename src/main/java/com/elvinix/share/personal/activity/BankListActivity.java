/*
 * Shows the banks supported for account opening and lets the user pick one for the calling screen.
 * The bank code passed in as extra_choosed_bank_code marks matching entries as chosen once the
 * list arrives under request code 1. Choosing an unchecked bank returns its code and name to the
 * caller through setResult.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.BankEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.adapter.ChooseBankAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * 功能 : 开户行列表
 */

public class BankListActivity extends ToolBarActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.bank_list)
    private FootLoadingListView bankListView;   //开户行列表

    private ChooseBankAdapter bankAdapter;
    /**
     * Only feeds the empty adapter built in initList; loaded data goes to a new adapter over its
     * own list.
     */
    List<BankEntity> banks = new ArrayList<BankEntity>();

    private String selectedBankCode;            //已选择开户行


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        ViewInjector.inject(this);

        // Null when the caller passes no code; every loaded entry then starts unchecked.
        selectedBankCode = getIntent().getStringExtra("extra_choosed_bank_code");
        setCenterTitleAndLeftImage("选择开户行");
        initList();
        loadBanks();
    }

    private void initList() {
        bankListView.setMode(PullToRefreshBase.Mode.DISABLED);
        bankListView.setOnItemClickListener(this);
        bankAdapter = new ChooseBankAdapter(this, banks);
        bankListView.setAdapter(bankAdapter);
    }

    private void loadBanks() {
        showProgressDialog();
        IdentityHashMap<String, String> param = new IdentityHashMap<>();
        // The parameter map is left empty, so this request carries no token.
        requestHttpData(NetworkApi.Endpoints.supportBanksUrl, 1,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, param);
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus errorType, String errorMsg){
        super.mistake(requestCode, errorType, errorMsg);
        closeProgressDialog();
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        closeProgressDialog();
        switch (requestCode) {
            case 1:
                // A null result, a null list or an empty list leaves the current adapter and its
                // rows in place.
                if (result != null) {
                    List<BankEntity> list = ResponseParser.parseBanks(result);
                    if (list != null && list.size() > 0) {
                        for (BankEntity entity : list){
                            // Each entry's flag is set explicitly: checked only when its code
                            // equals selectedBankCode, so a null selectedBankCode unchecks all of
                            // them.
                            if (selectedBankCode != null && selectedBankCode.equals(entity.getBankCode())
                                    ){
                                entity.setChoosed(true);
                            }else {
                                entity.setChoosed(false);
                            }
                        }
                        bankAdapter = new ChooseBankAdapter(this, list);
                        bankListView.setAdapter(bankAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Tapping the chosen bank only unchecks it and the screen stays open. Tapping another bank
     * checks it, returns its code and name with RESULT_OK and finishes. Every other entry is
     * unchecked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < bankAdapter.getCount(); i++) {
            if (i == position){
                if (bankAdapter.getItem(position).isChoosed()){
                    bankAdapter.getItem(position).setChoosed(false);
                }else {
                    bankAdapter.getItem(position).setChoosed(true);
                    Intent intent = new Intent();
                    intent.putExtra("extra_bank_code",bankAdapter.getItem(position).getBankCode());
                    intent.putExtra("extra_bank_name",bankAdapter.getItem(position).getBankName());
                    setResult(RESULT_OK,intent);
                    // finish() does not end the loop; the remaining entries are still unchecked
                    // before the activity closes.
                    finish();
                }
            }else {
                bankAdapter.getItem(i).setChoosed(false);
            }
        }

        // Needed when an entry is only unchecked and the screen stays open, so the rows redraw to
        // show the cleared flag.
        bankAdapter.notifyDataSetChanged();
    }
}
