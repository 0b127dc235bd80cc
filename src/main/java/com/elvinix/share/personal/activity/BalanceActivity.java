/*
 * Shows the account balance and the withdrawable amount, fetched with request code 1 on creation.
 * A tap on the withdrawable line opens a rule popup, the withdraw button opens
 * WithdrawalsActivity, and the check link opens TodayIncomeActivity. Both screens get their extras
 * from balanceEntity, which starts as a new empty entity and is replaced by each parsed response.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.BalanceEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.popup.WithdrawalRulePopup;

import java.util.IdentityHashMap;

/**
 * 功能 : 账户余额
 */

public class BalanceActivity extends ToolBarActivity implements View.OnClickListener {

    @ViewInject(R.id.balance_num)
    private TextView balanceNumView;            //剩余余额
    @ViewInject(R.id.txt_withdrawals_num)
    private TextView withdrawalsNumView;        //可提现余额
    @ViewInject(R.id.balance_withdrawals)
    private TextView balanceWithdrawalsView;    //提现
    @ViewInject(R.id.btn_check_balance)
    private TextView checkBalanceView;          //查看余额

    /**
     * Non-null from the start, so taps made before the response arrives read a new entity's
     * defaults rather than null.
     */
    private BalanceEntity balanceEntity = new BalanceEntity();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_balance_act);
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("余额");
        initViews();
        requestBalance();
    }

    /**
     * 功能 : 请求账户余额
     */
    private void requestBalance() {
        showProgressDialog();
        IdentityHashMap<String, String> param = new IdentityHashMap();
        param.put("token", UserPrefs.getToken(this));
        // Request code 1 is the only code success handles.
        requestHttpData(NetworkApi.Endpoints.balanceUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, param);
    }


    private void initViews(){
        // setFlags replaces all of the paint's flags with the underline flag alone.
        checkBalanceView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        withdrawalsNumView.setOnClickListener(this);
        balanceWithdrawalsView.setOnClickListener(this);
        checkBalanceView.setOnClickListener(this);
    }

    private void showBalance(){
        // Amounts are divided by 100.0 before formatting, e.g. a value of 12345 is passed to the
        // formatter as 123.45.
        balanceNumView.setText("￥" + " " + PriceFormatter.format(balanceEntity.getBalance() / 100.0));
        withdrawalsNumView.setText("可提现余额：" + "￥" + PriceFormatter.format(balanceEntity.getWithdrawals() / 100.0));
    }


    protected void showWithdrawalRule() {
        WithdrawalRulePopup popup = new WithdrawalRulePopup(this);
        popup.showAboveAnchor(balanceNumView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_withdrawals_num:       //可提现余额
                showWithdrawalRule();
                break;

            case R.id.balance_withdrawals:       //提现
                Intent intent = new Intent(this, WithdrawalsActivity.class);
                intent.putExtra("extra_bank_name",balanceEntity.getShowBankName());
                intent.putExtra("extra_bank_card_id",balanceEntity.getCardId());
                // Passes the raw withdrawable value, not the divided figure shown on screen.
                intent.putExtra("extra_withdrawals",balanceEntity.getWithdrawals());
                startActivity(intent);
                break;

            case R.id.btn_check_balance:         //查看余额
                Intent intent1 = new Intent(this,TodayIncomeActivity.class);
                intent1.putExtra("extra_today_income",balanceEntity.getTodayIncome());
                intent1.putExtra("extra_all_income",balanceEntity.getAllIncome());
                startActivity(intent1);
                break;
            default:
                break;
        }
    }


    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        closeProgressDialog();

        switch (requestCode) {
            case 1:
                // balanceEntity is replaced even when the status is not 200, so later taps carry
                // that response's values. The labels are updated only on 200.
                balanceEntity = ResponseParser.parseBalance(result);
                if (balanceEntity.getStatusCode() == 200) {
                    showBalance();
                }
                break;
            default:
                break;
        }
    }
}
