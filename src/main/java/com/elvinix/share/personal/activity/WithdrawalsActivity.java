/*
 * Lets the user withdraw part of a balance to a bank card; the balance arrives in cents through
 * the intent. onCreate reads the balance and any preselected card, and initViews shows them and
 * routes the clicks to onClick. A card is picked in another screen, and its result returns through
 * onActivityResult with request code 1001. Submitting checks the card and the amount, converts the
 * amount to cents and posts it. success shows a dialog on status 200 and otherwise toasts the
 * server's text.
 */
package com.elvinix.share.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ActivityFinisher;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.IdentityHashMap;

/**
 * 描述:提现
 */
public class WithdrawalsActivity extends ToolBarActivity implements View.OnClickListener {

	@ViewInject(value = R.id.balance_choose_bank)
	private RelativeLayout chooseBankLayout;

	@ViewInject(value = R.id.bank_card)
	private TextView bankCardView;

	@ViewInject(value = R.id.edit_withdrawals_data)
	private EditText amountInput;

	@ViewInject(value = R.id.txt_withdrawal)
	private TextView withdrawalDetailView;

	@ViewInject(value = R.id.txt_withdrawal_all)
	private TextView withdrawAllView;

	@ViewInject(value = R.id.btn_submit_withdrawal)
	private TextView submitView;

	/**
	 * Available balance in cents; shown divided by 100 as both the input hint and the summary
	 * text.
	 */
	private int balance;
	private String bankName;
	/**
	 * Card id sent as "bankId"; submitting is refused while it is null or empty, whether it came
	 * from the intent or from the card picker.
	 */
	private String bankId;

	private void initViews() {

		if (!StringUtils.isEmpty(bankName)) {
			bankCardView.setText(bankName);
		}
		amountInput.setHint(PriceFormatter.format(balance / 100d));
		withdrawalDetailView.setText(PriceFormatter.format(balance / 100d));
		// Accepts digits and a decimal point, so the amount is typed in yuan and converted to
		// cents on submit.
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		chooseBankLayout.setOnClickListener(this);
		withdrawAllView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		withdrawalDetailView.setOnClickListener(this);

	}

	private void submitWithdrawal() {
		String amount = amountInput.getText().toString();
		// The card check comes first, so with no card chosen the amount is not examined.
		if (StringUtils.isEmpty(bankId)) {
			ToastUtils.show(this, "请选择银行卡");
			return;
		}

		if (!PriceFormatter.isValid(amount)) {
			ToastUtils.show(this, "请正确输入提现金额");
		} else {
			// amount is sent in cents; the minimum is 10 yuan
			int withdrawalsAmount = (int) Math.round(PriceFormatter.toDouble(amount) * 100);
			// Example: "12.5" gives 1250 and is sent as "1250", while "9.99" gives 999 and is
			// refused. Rounding keeps 0.29 * 100, which is 28.999999999999996 in double
			// arithmetic, at 29 rather than truncating to 28.
			if (withdrawalsAmount < 1000) {
				ToastUtils.show(this, "可提现余额需不小于10元。");
			} else {
				showProgressDialog();
				IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
				params.put("token", UserPrefs.getToken(this));
				params.put("bankId", bankId);
				params.put("amount", "" + withdrawalsAmount);
				// Request code 1 is the one success handles.
				requestHttpData(NetworkApi.Endpoints.withdrawUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the previous card and name as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 1001 matches the code used when opening the card picker in onClick.
				case 1001:
					bankName = data.getStringExtra("extra_bank_name");
					bankId = data.getStringExtra("extra_bank_card_id");
					bankCardView.setText(bankName);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.balance_choose_bank:
				startActivityForResult(new Intent(this, ChooseBankCardActivity.class), 1001);
				break;
			case R.id.txt_withdrawal:
				startActivity(new Intent(this, WithdrawalsDetailActivity.class));
				break;
			case R.id.txt_withdrawal_all:
				// Fills the input with the whole balance in yuan, which submit parses back to
				// cents.
				amountInput.setText(PriceFormatter.format(balance / 100d));
				break;
			case R.id.btn_submit_withdrawal:
				submitWithdrawal();
				// Runs right after submitWithdrawal returns, whether it sent a request or only
				// showed a validation toast.
				ActivityFinisher.apply(this);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_withdrawals_act);
		ViewInjector.inject(this);
		setCenterTitleAndLeftImage("提现");
		bankName = getIntent().getStringExtra("extra_bank_name");
		bankId = getIntent().getStringExtra("extra_bank_card_id");
		balance = getIntent().getIntExtra("extra_withdrawals", 0);
		initViews();
	}

	@Override
	public void success(int requestCode, String result) {
		super.success(requestCode, result);
		switch (requestCode) {
			case 1:
				Entity entity = ResponseParser.parseEntity(result);
				// A null parse result shows neither the dialog nor a toast.
				if (entity != null && entity.getStatusCode() == 200) {
					showSuccessDialog();
				} else {
					if(entity != null){
						ToastUtils.show(this, entity.getStatusText());
					}

				}
				break;
		}
	}

	protected void showSuccessDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_withdrawals_success, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		// A transparent window background lets only the inflated layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int screenWidth = DisplayUtils.getScreenWidth(this);
		// Width is the screen width less 120, e.g. 1080 gives 960.
		dialog.getWindow().setLayout(screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView knowView = (TextView) view.findViewById(R.id.btn_close_result);
		knowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Touching outside does not dismiss the dialog; the close button cancels it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String errorMsg) {
		super.mistake(requestCode, responseStatus, errorMsg);
		// Every failed request gets the same toast, since this screen sends only the withdrawal
		// request.
		ToastUtils.show(this, "网络原因，提现失败了");
	}

}
