/*
 * Collects a real name, ID number, bank card number, reserved phone and a bank picked on a
 * separate list screen, checks them, and posts them to the bind-bank endpoint. The bank code
 * arrives only through onActivityResult after the user picks a bank in BankListActivity (request
 * code 4097). Until then, submitting stops at the empty-field check. Submitting shows a progress
 * dialog that success or mistake closes. A 200 status returns RESULT_OK and finishes; any other
 * status shows the server's text in errorText.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.IdentityHashMap;

public class AddBankCardActivity extends ToolBarActivity implements View.OnClickListener {
    /** 真实姓名 */
    private String realName;
    /** 身份证号码 */
    private String cardId;
    /** 银行卡号 */
    private String bankCardNo;
    /** 银行预留手机号 */
    private String bindPhone;
    /** 银行编号 */
    private String bankCode;
    /** 银行名称 */
    private String bankName;
    
    /** 姓名输入 */
    @ViewInject(R.id.edit_name) private EditText nameInput;
    /** 身份证输入 */
    @ViewInject(R.id.edit_cardno) private EditText cardIdInput;
    /** 选择银行 */
    @ViewInject(R.id.layout_choose_bank) private View chooseBankLayout;
    /** 银行名称输入 */
    @ViewInject(R.id.edit_bank) private EditText bankNameInput;
    /** 银行卡号 */
    @ViewInject(R.id.edit_bank_card) private EditText bankCardInput;
    /** 手机号输入 */
    @ViewInject(R.id.edit_phone) private EditText phoneInput;
    /** 提交按钮 */
    @ViewInject(R.id.btn_submit) private View submitButton;
    /** 错误信息 */
    @ViewInject(R.id.txt_error_content) private TextView errorText;
    
    /**
     * 绑定事件
     */
    private void bindClickListeners() {
        chooseBankLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
    
    /**
     * 提交绑定银行卡
     */
    private void submitBankCard() {
        // Name and phone are read untrimmed while the ID and card number are trimmed, so spaces
        // around the name or phone reach validation and the request as typed; a field keeps its
        // earlier value if getText() returns null.
        if (nameInput.getText() != null) {
            realName = nameInput.getText().toString();
        }
        if (cardIdInput.getText() != null) {
            cardId = cardIdInput.getText().toString().trim();
        }
        if (bankCardInput.getText() != null) {
            bankCardNo = bankCardInput.getText().toString().trim();
        }
        if (phoneInput.getText() != null) {
            bindPhone = phoneInput.getText().toString();
        }
        // Hides any server error left from a previous attempt before checking the input again.
        errorText.setVisibility(View.GONE);
        // bankCode is set only in onActivityResult, so if no bank has been chosen the user sees
        // this generic message rather than a bank-specific one.
        if (StringUtils.isEmpty(realName) || StringUtils.isEmpty(cardId) || StringUtils.isEmpty(bankCardNo)
                || StringUtils.isEmpty(bindPhone) || StringUtils.isEmpty(bankCode)) {
            ToastUtils.show(this, "请正确填写信息");
            return ;
        }
        // Checks run in order: empty fields, then phone format, then card number. The first
        // failure toasts and returns before showProgressDialog, so no dialog is left open on bad
        // input.
        if (!PriceFormatter.isPhoneNumber(bindPhone)) {
            ToastUtils.show(this, "请输入正确手机号");
            return ;
        }
        if (!PriceFormatter.isValidBankCard(bankCardNo)) {
            ToastUtils.show(this, "请输入正确的银行卡号");
            return ;
        }
        
        // 请求数据
        showProgressDialog();
        // IdentityHashMap compares keys by reference; every key here is a different literal, so
        // all six parameters are kept.
        IdentityHashMap<String, String> cparams=new IdentityHashMap<String, String>();
        cparams.put("token", UserPrefs.getToken(this));
        cparams.put("realName", realName);
        cparams.put("cardId", cardId);
        cparams.put("bankCode", bankCode);
        cparams.put("cardNo", bankCardNo);
        cparams.put("bindPhoneNo", bindPhone);
        // Request code 1 is the value success() switches on to recognise the bind response.
        requestHttpData(NetworkApi.Endpoints.bindBankUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, cparams);
    }
    
    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String responseString) {
        super.mistake(requestCode, responseStatus, responseString);
        // Closing the dialog on failure leaves the form usable for another attempt.
        closeProgressDialog();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick updates the bank; backing out of the list keeps the earlier
        // choice, and data is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4097:
                    bankName = data.getStringExtra("extra_bank_name");
                    bankCode = data.getStringExtra("extra_bank_code");
                    bankNameInput.setText(bankName); // 填充显示
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_choose_bank:
                Intent intent = new Intent(this, BankListActivity.class);
                // Sends the currently chosen code so the list can mark it; it is null before the
                // first pick.
                intent.putExtra("extra_choosed_bank_code", bankCode);
                startActivityForResult(intent, 4097);
                break;
            case R.id.btn_submit:
                submitBankCard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_bank_card);
        ViewInjector.inject(this);
        setCenterTitleAndLeftImage("绑定银行卡");
        
        // 事件绑定
        bindClickListeners();
        
    }
    
    @Override
    public void success(int requestCode, String responseString) {
        super.success(requestCode, responseString);
        closeProgressDialog();
        switch (requestCode) {
            case 1:
                Entity entity = ResponseParser.parseEntity(responseString);
                if (entity != null) {
                    // A 200 status means the card was bound and RESULT_OK tells the caller so; if
                    // parsing yields null, nothing visible happens beyond the dialog closing.
                    if (entity.getStatusCode() == 200) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(entity.getStatusText());
                    }
                }
                break;

            default:
                break;
        }
    }

}
