/*
 * Shows the payment method and amount passed in the starting intent, with two buttons that open
 * MainActivity on a chosen tab. Both values are read once in onCreate and shown right away.
 */
package com.elvinix.share.resource.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.utils.LogUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.state.PayType;

public class PayResultActivity extends ToolBarActivity implements View.OnClickListener {
    @ViewInject(value = R.id.txt_pay_type)
    private TextView payTypeText;
    @ViewInject(value = R.id.txt_pay_price)
    private TextView payPriceText;
    @ViewInject(value = R.id.btn_goto_cardpkg)
    private View gotoCardPkgButton;
    @ViewInject(value = R.id.btn_goto_main)
    private View gotoMainButton;

    private PayType payType;
    /**
     * Amount in cents, as read from the intent.
     */
    private int payPrice;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_goto_cardpkg:
                intent = new Intent(this, MainActivity.class);
                // Tab index 1 is used for the card-package button and 0 for the main button.
                intent.putExtra("extra_tab_index", 1);
                startActivity(intent);
                break;
            case R.id.btn_goto_main:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("extra_tab_index", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        ViewInjector.inject(this);

        // A missing pay-type extra passes code 0 to PayType.fromCode, and a missing price gives 0.
        payType = PayType.fromCode(getIntent().getIntExtra("extra_pay_type", 0));
        payPrice = getIntent().getIntExtra("extra_pay_price", 0);
        LogUtils.debug("HttpUtil", "PayResultActivity .... " + payType);

        setCenterTitleAndLeftImage(getString(R.string.order_pay_result));

        gotoCardPkgButton.setOnClickListener(this);
        gotoMainButton.setOnClickListener(this);

        payTypeText.setText("支付方式：" + payType.getDescription());
        // price arrives in cents
        payPriceText.setText("支付金额：￥" + PriceFormatter.format(payPrice / 100.0));
    }
}
