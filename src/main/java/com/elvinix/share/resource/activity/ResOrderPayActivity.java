/*
 * Takes the resource detail JSON passed as extra_resource_detail, shows the order and pays it by
 * the chosen method. onCreate parses the detail, requests the account balance and fills the
 * screen, where showOrderInfo also computes totalAmount in hundredths of the price unit. The user
 * picks a pay type from the rows, with balance allowed only when it covers totalAmount, and
 * submitPayment posts the order. success then branches on payType: balance goes straight to
 * openPayResult, the ali path runs PayTask on a worker thread and reports through payHandler, and
 * the wx path sends a PayReq through wxApi, after which the local broadcast
 * "action_wxpay_receiver" closes this screen.
 */
package com.elvinix.share.resource.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.network.FProtocol;
import com.common.utils.AnalyticsUtils;
import com.common.utils.LogUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ShareHelper;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.BalanceEntity;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.ResourceDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.resource.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResOrderPayActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Pay type keys held in payType; submitPayment maps wx, ali and balance to the posted codes 2,
     * 1 and 4.
     */
    private static final String PAY_TYPE_WX = "wx";
    private static final String PAY_TYPE_ALI = "ali";
    private static final String PAY_TYPE_BALANCE = "balance";
    /**
     * Request codes passed to requestHttpData and handed back to success to tell the two responses
     * apart.
     */
    private static final int REQ_PAYMENT = 1;
    private static final int REQ_BALANCE = 2;

    /**
     * These views are filled by ViewInjector.inject in onCreate and stay null before that call.
     */
    @ViewInject(id = R.id.img_res_logo)
    private ImageView logoView;
    @ViewInject(id = R.id.txt_name)
    private TextView nameView;
    @ViewInject(id = R.id.txt_price)
    private TextView priceView;
    @ViewInject(id = R.id.txt_official_price)
    private TextView officialPriceView;
    @ViewInject(id = R.id.txt_sale_num)
    private TextView saleNumView;
    @ViewInject(id = R.id.txt_pay_price)
    private TextView payPriceView;
    @ViewInject(id = R.id.view_pay_wx)
    private View wxPayView;
    @ViewInject(id = R.id.view_pay_ali)
    private View aliPayView;
    @ViewInject(id = R.id.view_pay_balance)
    private View balancePayView;
    @ViewInject(id = R.id.img_wx_choose)
    private ImageView wxChooseView;
    @ViewInject(id = R.id.img_ali_choose)
    private ImageView aliChooseView;
    @ViewInject(id = R.id.img_balance_choose)
    private ImageView balanceChooseView;
    @ViewInject(id = R.id.txt_balance_label)
    private TextView balanceLabelView;
    @ViewInject(id = R.id.btn_pay)
    private View payButton;

    /**
     * Order total in hundredths, the rounded unit price times 100 times the sale count; posted as
     * orderAmount and compared with the balance's withdrawals.
     */
    private int totalAmount;

    private ResourceDetailEntity resourceDetail;
    private IWXAPI wxApi;
    /**
     * Null until the balance response is handled; the balance row's click is ignored while it is
     * null.
     */
    private BalanceEntity balance;

    /**
     * Defaults to wx, so paying without touching a row uses that method; payTypeCode starts at the
     * matching code 2.
     */
    private String payType = PAY_TYPE_WX;
    //记录的支付类型ID
    private int payTypeCode = 2;

    /**
     * Analytics failures are swallowed so they cannot stop the screen from being filled.
     */
    private void showOrderInfo() {

        try {
            AnalyticsUtils.onEvent(this, "order");
        } catch (Exception e) {

        }

        setCenterTitleAndLeftImage(getString(R.string.order_pay));
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mBtnTitleRight.setOnClickListener(this);
        // With no parsed detail the fields stay empty and totalAmount stays 0, but the click
        // listeners below are still attached; submitPayment then reports the problem.
        if (resourceDetail != null) {
            nameView.setText(resourceDetail.getDetail().getName());
            ImageLoader.display(logoView, resourceDetail.getDetail().getLogoUrl());
            priceView.setText("￥" + resourceDetail.getDetail().getPrice());
            int yuanPrice = (int) Math.round(PriceFormatter.toDouble(resourceDetail.getDetail().getOfficial()) * 100);
            if (yuanPrice < 0) {
                officialPriceView.setVisibility(View.GONE);
            } else {
                officialPriceView.setText("官网价：￥" + PriceFormatter.format(yuanPrice / 100.00));
            }
            saleNumView.setText("" + resourceDetail.getSaleCount());

            totalAmount = ((int) Math.round(PriceFormatter.toDouble(resourceDetail.getDetail().getPrice()) * 100)) * resourceDetail.getSaleCount();
            payPriceView.setText("￥" + PriceFormatter.format(totalAmount / 100.00));

        }

        wxPayView.setOnClickListener(this);
        aliPayView.setOnClickListener(this);
        balancePayView.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    /**
     * Every later use of resourceDetail in this class checks it for null first.
     */
    private void loadResourceDetail(String result) {
        resourceDetail = ResponseParser.parseResourceDetail(result);
    }

    /**
     * Posts the session token to balanceUrl with no cache; the reply reaches success under
     * REQ_BALANCE.
     */
    private void loadBalance() {
        showProgressDialog();
        IdentityHashMap<String, String> body = new IdentityHashMap<>();
        body.put("token", UserPrefs.getToken(this));
        requestHttpData(Endpoints.balanceUrl, REQ_BALANCE, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, body);
    }

    /**
     * Stores the type and redraws all three markers so only the chosen one shows as selected; a
     * type matching none clears all three.
     */
    private void selectPayType(String type) {
        payType = type;
        boolean isWxChoose = PAY_TYPE_WX.equals(type);
        int wxIcon = isWxChoose ? R.drawable.icon_circle_selected : R.drawable.icon_circle_normal;
        boolean isAliChoose = PAY_TYPE_ALI.equals(type);
        int aliIcon = isAliChoose ? R.drawable.icon_circle_selected : R.drawable.icon_circle_normal;
        boolean isBalanceChoose = PAY_TYPE_BALANCE.equals(type);
        int balanceIcon = isBalanceChoose ? R.drawable.icon_circle_selected : R.drawable.icon_circle_normal;

        wxChooseView.setImageDrawable(getResources().getDrawable(wxIcon));
        aliChooseView.setImageDrawable(getResources().getDrawable(aliIcon));
        balanceChooseView.setImageDrawable(getResources().getDrawable(balanceIcon));
    }

    private void submitPayment() {
        // Without a parsed detail no request is made and the user is told to go back and order
        // again.
        if (resourceDetail == null) {
            ToastUtils.show(ResOrderPayActivity.this, "资源信息有误，请重新返回重新下单");
        } else {
            try {
                AnalyticsUtils.onEvent(this, "paysuccess");
            } catch (Exception e) {

            }
            showProgressDialog();
            IdentityHashMap<String, String> body = new IdentityHashMap<>();
            body.put("token", UserPrefs.getToken(this));
            body.put("orderId", "" + resourceDetail.getOrderId());
            body.put("orderAmount", "" + totalAmount);
            // payTypeCode is set together with the posted code so openPayResult can report which
            // method was used.
            if (PAY_TYPE_WX.equals(payType)) {
                //使用记录的支付类型
                payTypeCode = 2;
                body.put("payType", "2");
            } else if (PAY_TYPE_ALI.equals(payType)) {
                payTypeCode = 1;
                body.put("payType", "1");
            } else if (PAY_TYPE_BALANCE.equals(payType)) {
                payTypeCode = 4;
                body.put("payType", "4");
            } else {
                ToastUtils.show(this, "请选择支付方式");
                return;
            }
            // The response is handled in success under REQ_PAYMENT.
            requestHttpData(Endpoints.payOrderUrl, REQ_PAYMENT, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, body);
        }
    }

    @Override
    public void success(int requestCode, String result) {
        super.success(requestCode, result);
        switch (requestCode) {
            case REQ_PAYMENT:
                Entity entity = ResponseParser.parseEntity(result);
                // Only a parsed entity with status 200 proceeds; the branch depends on payType at
                // the moment the response is handled.
                if (entity != null && entity.getStatusCode() == 200) {
                    if (PAY_TYPE_BALANCE.equals(payType)) {
                        openPayResult();
                    } else if (PAY_TYPE_ALI.equals(payType)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // The data field is passed unchanged to PayTask.payV2 as the order
                            // string.
                            String packageValue = obj.optString("data");
                            startAliPay(packageValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (PAY_TYPE_WX.equals(payType)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // For wx the data field is itself a JSON string, parsed again in
                            // startWxPay.
                            String packageValue = obj.optString("data");
                            startWxPay(packageValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        AnalyticsUtils.onEvent(this, "payfail");
                    } catch (Exception e) {

                    }
                    // A toast with the status text appears only when the response parsed;
                    // otherwise only the analytics event is recorded.
                    if (entity != null) {
                        ToastUtils.show(ResOrderPayActivity.this, "" + entity.getStatusText());
                    }

                }
                break;
            case REQ_BALANCE:
                // Compares totalAmount with withdrawals, both in hundredths; a total of 2500
                // against withdrawals of 1800 greys the label, shows format(18.0) and adds the
                // shortfall note. Disabling the label changes only its look; the balance row's
                // click handler repeats the comparison.
                balance = ResponseParser.parseBalance(result);
                if (balance.getStatusCode() == 200) {
                    int withdrawal = balance.getWithdrawals();
                    if (totalAmount > withdrawal) {
                        //不可用
                        balanceLabelView.setText("余额支付（余额：￥" + PriceFormatter.format(withdrawal / 100.00) + "，" + "余额不足）");
                        balanceLabelView.setTextColor(getResources().getColor(R.color.text_gray_9));
                        balanceLabelView.setEnabled(false);
                    }
                } else {
                    ToastUtils.show(this, balance.getStatusText());

                }
                break;
        }
    }

    /**
     * Tag for the payment result that startAliPay's worker thread posts.
     */
    private static final int SDK_PAY_FLAG = 100;
    /**
     * Built on the thread that creates the activity, so the result is handled back there; msg.obj
     * holds the Map returned by payV2.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    LogUtils.debug("HttpUtil", resultInfo);
                    LogUtils.debug("HttpUtil", resultStatus);

                    // Only the exact status string "9000" leads to openPayResult; any other value,
                    // including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //这里执行支付成功!
                        openPayResult();
                    } else {
                        Toast.makeText(ResOrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the payment flow returns, so it runs on a new thread and hands
     * its result to payHandler instead of touching views.
     */
    private void startAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ResOrderPayActivity.this);
                LogUtils.debug("HttpUtil", orderInfo);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // Injection has to run before any @ViewInject field is read, that is before showOrderInfo.
        ViewInjector.inject(this);
        String result = getIntent().getStringExtra("extra_resource_detail");
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // The result of registerApp is only logged; startWxPay proceeds regardless.
        LogUtils.debug("HttpUtil", "register status: " + wxApi.registerApp("YOUR_WX_APP_ID"));

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("action_wxpay_receiver"));

        // The detail has to be parsed before showOrderInfo reads it and computes totalAmount.
        loadResourceDetail(result);
        loadBalance();
        showOrderInfo();
    }

    /**
     * Passes the recorded pay code and totalAmount in hundredths, then finishes so Back does not
     * return to this order.
     */
    private void openPayResult() {
        Intent intent = new Intent(ResOrderPayActivity.this, PayResultActivity.class);
        intent.putExtra("extra_pay_type", payTypeCode);
        intent.putExtra("extra_pay_price", totalAmount);
        startActivity(intent);
        finish();
    }

    /**
     * Any broadcast with that action closes the screen; the intent contents are not read.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("HttpUtil", "wxPayReceiver .... ");
            finish();
        }
    };

    /**
     * totalAmount is saved through AppVersionStore before the request is sent. Each of the seven
     * getString calls throws JSONException when its key is missing, so no request is sent and the
     * error is only logged.
     */
    private void startWxPay(String packageValue) {
        try {
            LogUtils.debug("HttpUtil", packageValue);
            JSONObject json = new JSONObject(packageValue);
            AppVersionStore.savePayAmount(ResOrderPayActivity.this, totalAmount);
            if (null != json) {
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                try {
                    LogUtils.debug("HttpUtil", "打开微信");
                    // A failure while sending shows a prompt to check that the app is installed.
                    wxApi.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.show(ResOrderPayActivity.this, "请检查是否安装微信");
                }
            } else {
                ToastUtils.show(this, "支付失败");
            }
        } catch (JSONException e) {
            LogUtils.debug("HttpUtil", "数据解析失败" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_pay_wx:
                selectPayType(PAY_TYPE_WX);
                break;
            case R.id.view_pay_ali:
                selectPayType(PAY_TYPE_ALI);
                break;
            case R.id.view_pay_balance:
                // Balance can be chosen only after the balance reply has arrived and only when it
                // covers totalAmount; otherwise the tap is ignored without a message.
                if (balance != null) {
                    int withDrawals = balance.getWithdrawals();
                    if (totalAmount <= withDrawals) {
                        selectPayType(PAY_TYPE_BALANCE);
                    }
                }
                break;
            case R.id.btn_pay:
                submitPayment();
                break;
            // Shares the resource name with the bare image host base as its picture address.
            case R.id.right_button:
                if (resourceDetail != null) {
                    ShareHelper.share(this, resourceDetail.getDetail().getName(),
                            "示例平台", "http://images.example/", "http://mobile.example/index.html");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so an exception there cannot break teardown.
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
        } catch (Exception e) {

        }
    }

}
