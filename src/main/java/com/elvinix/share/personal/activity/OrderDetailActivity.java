/*
 * Shows one order, identified by extra_order_id, together with its seller, and lets the buyer view
 * the cards, contact the seller or confirm receipt. All requests share the success and mistake
 * callbacks and are told apart by tag: 1 is the order detail, 2 the confirmation, 3 the merchant
 * info. The order detail must arrive first, because only then is the merchant requested by the
 * seller id it carries, and updateMerchantView reads that id from orderDetail. A successful
 * confirm marks the local order FINISHED and hides the delivery-only views without reloading.
 */
package com.elvinix.share.personal.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.cardspkg.activity.CardPwdListActivity;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.MerchantDetailEntity;
import com.elvinix.share.network.entities.OrderDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.network.state.OrderStatus;
import com.elvinix.share.network.state.PayType;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMConversationType;

import java.util.IdentityHashMap;

public class OrderDetailActivity extends ToolBarActivity implements View.OnClickListener {

	@ViewInject(id = R.id.txt_order_status)
	private TextView statusText;

	@ViewInject(id = R.id.txt_order_id)
	private TextView orderIdText;

	@ViewInject(id = R.id.btn_customer)
	private TextView customerButton;

	@ViewInject(id = R.id.txt_resource_name)
	private TextView resourceNameText;

	@ViewInject(id = R.id.img_resource_logo)
	private ImageView resourceLogo;

	@ViewInject(id = R.id.txt_resource_price)
	private TextView resourcePriceText;

	@ViewInject(id = R.id.txt_count)
	private TextView countText;

	@ViewInject(id = R.id.btn_check_card)
	private TextView checkCardButton;

	@ViewInject(id = R.id.btn_connect_seller)
	private TextView connectSellerButton;

	@ViewInject(id = R.id.img_seller_header)
	private ImageView sellerHeader;

	@ViewInject(id = R.id.txt_seller_name)
	private TextView sellerNameText;

	@ViewInject(id = R.id.img_official)
	private ImageView officialIcon;

	@ViewInject(id = R.id.img_zhima)
	private ImageView zhimaIcon;

	@ViewInject(id = R.id.img_authen)
	private ImageView authenIcon;

	@ViewInject(id = R.id.txt_onsale_num)
	private TextView onSaleNumText;

	@ViewInject(id = R.id.txt_saled_num)
	private TextView saledNumText;

	@ViewInject(id = R.id.txt_order_amount)
	private TextView orderAmountText;

	@ViewInject(id = R.id.txt_pay_type)
	private TextView payTypeText;

	@ViewInject(id = R.id.txt_buy_time)
	private TextView buyTimeText;

	@ViewInject(id = R.id.txt_alert)
	private TextView alertText;

	@ViewInject(id = R.id.view_footer)
	private View footerView;

	@ViewInject(id = R.id.btn_confirm)
	private View confirmButton;

	private String orderId;
	/**
	 * Stays null until a tag 1 response arrives; the click handlers check it before using it.
	 */
	private OrderDetailEntity orderDetail;
	/**
	 * Set by the tag 3 response; contacting the seller requires it.
	 */
	private MerchantDetailEntity merchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewInjector.inject(this);
		orderId = getIntent().getStringExtra("extra_order_id");
		setCenterTitleAndLeftImage("订单详情");
		initView();
		loadOrderDetail();
	}

	private void initView() {
		// If the extra is missing, Java string concatenation shows the text "null" here.
		orderIdText.setText("订单编号：" + orderId);

		customerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		customerButton.setOnClickListener(this);
		checkCardButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		checkCardButton.setOnClickListener(this);
		connectSellerButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		connectSellerButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void loadMerchant(String userId) {
		showProgressDialog();
		LogUtils.debug("HttpUtil", "loadMerchantData.... ");
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("userId", userId);
		// Tag 3 without a cache, so the seller's counts and badges come from the server each time.
		requestHttpData(Endpoints.merchantInfoUrl, 3, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
				FProtocol.HttpMethod.POST, params);
	}

	private void updateOrderView() {
		if (null != orderDetail) {
			LogUtils.debug("HttpUtil", "updateView.... ");
			OrderStatus status = OrderStatus.fromCode(orderDetail.getOrderStatus());
			// The three delivery-only views are hidden first, so FINISHED, any other status and an
			// unknown code (null) all show none of them; only DELIVERY turns them back on.
			alertText.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			customerButton.setVisibility(View.GONE);
			if (status != null) {
				if (status == OrderStatus.FINISHED) {
					statusText.setText("交易完成");
					customerButton.setVisibility(View.GONE);
				} else if (status == OrderStatus.DELIVERY) {
					statusText.setText("等待收货");
					customerButton.setVisibility(View.VISIBLE);
					alertText.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.VISIBLE);
				}
			}
			resourceNameText.setText(orderDetail.getResuourceName());
			// Amounts are in cents and divided by 100.0, e.g. 1999 becomes 19.99 before
			// formatting.
			resourcePriceText.setText("￥" + PriceFormatter.format(orderDetail.getResourcePrice() / 100.0));
			countText.setText("数量：" + orderDetail.getResourceCount());
			ImageLoader.display(resourceLogo, orderDetail.getResourceImgUrl());
			orderAmountText.setText("订单金额：" + PriceFormatter.format(orderDetail.getOrderAmount() / 100.0));
			PayType payType = PayType.fromCode(orderDetail.getPayType());
			// An unknown pay code leaves the pay type text as the layout set it.
			if (payType != null) {
				payTypeText.setText("支付方式：" + payType.getDescription());
			}
			buyTimeText.setText("购买时间：" + orderDetail.getCreateTime());
		}
	}

	private void updateMerchantView() {
		if (null != merchant) {
			ImageLoader.display(sellerHeader, merchant.getAvatarUrl());
			sellerNameText.setText(merchant.getNickName());
			if (merchant.isOffical()) {
				officialIcon.setVisibility(View.VISIBLE);
			} else {
				officialIcon.setVisibility(View.GONE);
			}

			// 更新IM的个人信息
			ChatUtils.saveNickName(this, orderDetail.getSellerId(), merchant.getNickName());
			ChatUtils.saveAvatarUrl(this, orderDetail.getSellerId(), merchant.getAvatarUrl());

			onSaleNumText.setText("在售资源 " + merchant.getOnSaleNum() + " 件");
			saledNumText.setText("成交次数 " + merchant.getSuccessOrder() + " 次");
			if (merchant.isAuthenStatus()) {
				authenIcon.setVisibility(View.VISIBLE);
			} else {
				authenIcon.setVisibility(View.GONE);
			}
			if (merchant.isZhimaStauts()) {
				zhimaIcon.setVisibility(View.VISIBLE);
			} else {
				zhimaIcon.setVisibility(View.GONE);
			}
		}
	}

	private void loadOrderDetail() {
		showProgressDialog();
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("orderId", orderId);
		// Tag 1; with no cache, each open shows the current server status.
		requestHttpData(Endpoints.orderDetailUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
				FProtocol.HttpMethod.POST, params);
	}

	private void confirmOrder() {
		IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
		params.put("token", UserPrefs.getToken(this));
		params.put("orderId", orderId);
		// Tag 2 with DATA_UPDATE_CACHE; unlike the loads, no progress dialog is shown.
		requestHttpData(Endpoints.confirmOrderUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE,
				FProtocol.HttpMethod.POST, params);
	}

	@Override
	public void success(int tag, String resp) {
		super.success(tag, resp);
		// Closes the dialog for every tag; in case 1 loadMerchant opens a new one, which the tag 3
		// response closes.
		closeProgressDialog();
		switch (tag) {
		case 1:
			orderDetail = ResponseParser.parseOrderDetail(resp);
			if (orderDetail.getStatusCode() == 200) {
				// The seller id from this response drives the merchant request, so the seller
				// section can only fill after the order loads.
				loadMerchant(orderDetail.getSellerId());
				updateOrderView();
			} else {
				ToastUtils.show(this, orderDetail.getStatusText());
			}
			break;
		case 2:
			Entity entity = ResponseParser.parseEntity(resp);
			if (entity != null && entity.getStatusCode() == 200) {
				statusText.setText("交易完成");
				// The local status changes too, so a later tap on btn_customer sees FINISHED and
				// no longer opens the card list.
				orderDetail.setOrderStatus(OrderStatus.FINISHED.getCode());
				customerButton.setVisibility(View.GONE);
				alertText.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			} else {
				if (entity != null) {
					ToastUtils.show(this, entity.getStatusText());
				} else {
					// A null parse means the response could not be read, so a generic network
					// message is shown.
					ToastUtils.show(this, "网络异常，请稍后重试");
				}
			}
			break;
		case 3:
			merchant = ResponseParser.parseMerchantDetail(resp);
			// A failed merchant load is silent and leaves the seller section as the layout defines
			// it.
			if (merchant != null && merchant.getStatusCode() == 200) {
				updateMerchantView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mistake(int tag, FProtocol.NetDataProtocol.ResponseStatus status, String resp) {
		super.mistake(tag, status, resp);
		closeProgressDialog();
		// The toast reuses the status text of the last loaded order, not the failed request's;
		// before any order has loaded, only the dialog is closed.
		if (orderDetail != null) {
			ToastUtils.show(this, orderDetail.getStatusText());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_customer:
			if (orderDetail != null) {
				OrderStatus status = OrderStatus.fromCode(orderDetail.getOrderStatus());
				// Acts only in DELIVERY, opening the card list with the check flag set to true.
				if (status != null && status == OrderStatus.DELIVERY) {
					Intent intent = new Intent(this, CardPwdListActivity.class);
					intent.putExtra("extra_cardpkg_id", orderDetail.getOrderId());
					intent.putExtra("extra_cardpkg_check_status", true);
					intent.putExtra("extra_resource_id", orderDetail.getUserResourceId());
					intent.putExtra("extra_resource_name", orderDetail.getResuourceName());
					intent.putExtra("extra_resource_logo", orderDetail.getResourceImgUrl());
					intent.putExtra("extra_resource_price", orderDetail.getResourcePrice());
					intent.putExtra("extra_resource_official", orderDetail.getOfficial());
					intent.putExtra("extra_order_status", orderDetail.getOrderStatus());
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_check_card:
			if (orderDetail != null) {
				// Opens the same card list in any status, without the check flag.
				Intent intent = new Intent(this, CardPwdListActivity.class);
				intent.putExtra("extra_cardpkg_id", orderDetail.getOrderId());
				intent.putExtra("extra_resource_id", orderDetail.getUserResourceId());
				intent.putExtra("extra_resource_name", orderDetail.getResuourceName());
				intent.putExtra("extra_resource_logo", orderDetail.getResourceImgUrl());
				intent.putExtra("extra_resource_price", orderDetail.getResourcePrice());
				intent.putExtra("extra_resource_official", orderDetail.getOfficial());
				intent.putExtra("extra_order_status", orderDetail.getOrderStatus());
				startActivity(intent);
			}
			break;
		case R.id.btn_connect_seller:
			if (orderDetail != null && !StringUtils.isEmpty(orderDetail.getSellerId()) && merchant != null) {
				// When the seller is the current user, a toast refuses the chat instead.
				if ((orderDetail.getSellerId() != null && !orderDetail.getSellerId().equals(
						UserPrefs.getUserId(this)))) {

					// With no phone number the seller is reached by one-to-one chat. With a
					// number, the app places a call directly only if ClipboardUtils.canCall passes
					// and CALL_PHONE is granted; otherwise it passes the number to tell.
					if (StringUtils.isEmpty(merchant.getPhone())) {
						ChatActivity.start(this, orderDetail.getSellerId(), TIMConversationType.C2C);
					} else {
						if (ClipboardUtils.canCall(this)
								&& ActivityCompat.checkSelfPermission(this,
										android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + merchant.getPhone())));
						} else {
							tell(merchant.getPhone());
						}
					}
				} else {
					ToastUtils.show(this, "该应用不允许自言自语哦~");
				}
			}
			break;
		case R.id.btn_confirm:
			showConfirmDialog();
			break;
		default:
			break;
		}
	}

	private void showConfirmDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_order_confirm, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int width = DisplayUtils.getScreenWidth(this);
		// setLayout takes pixels, so on a 1080-pixel-wide screen the dialog is 960 wide.
		dialog.getWindow().setLayout(width - 120, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView ok = (TextView) dialogView.findViewById(R.id.btn_ok);
		TextView cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outcome comes back through success with tag 2.
				confirmOrder();
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Only the two buttons or Back close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
