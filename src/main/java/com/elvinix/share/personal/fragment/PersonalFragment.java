/*
 * Personal-center screen that shows the signed-in user's name, ID, avatar, wallet, today's income,
 * on-sale and pending counts, authentication and authorization status, and routes taps on each row
 * to the matching activity. Login is judged by the token in UserPrefs: refreshViews fills the
 * screen from preferences, loadUserInfo posts the token as request id 1, and onRequestSuccess
 * parses the reply into the user field and calls showUserInfo. onResume reloads when no user is
 * held or more than 3000 ms have passed since the last load, and onActivityResult handles request
 * codes 1001, 1002 and 1003, which onClick starts.
 */
package com.elvinix.share.personal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.AnalyticsUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.fragment.BaseFragment;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.UserEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.network.state.AuthenStatus;
import com.elvinix.share.personal.activity.AuthenResultActivity;
import com.elvinix.share.personal.activity.AuthenticationActivity;
import com.elvinix.share.personal.activity.BalanceActivity;
import com.elvinix.share.personal.activity.BankCardActivity;
import com.elvinix.share.personal.activity.ConnectionActivity;
import com.elvinix.share.personal.activity.OrderListActivity;
import com.elvinix.share.personal.activity.OwnProductActivity;
import com.elvinix.share.personal.activity.PersonMaterialActivity;
import com.elvinix.share.personal.activity.SettingActivity;
import com.elvinix.share.personal.activity.TodayIncomeActivity;
import com.elvinix.share.personal.customer.activity.CustomerServiceActivity;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.IdentityHashMap;

/**
 * Implements OnClickListener itself, so onClick switches on the view ID to tell the rows apart.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(id = R.id.ll_personal_info)
    private View personalInfoLayout;
    @ViewInject(id = R.id.head_sculpture)
    private ImageView headImage;
    @ViewInject(id = R.id.txt_account_wallet)
    private TextView walletText;
    @ViewInject(id = R.id.personal_account_balance)
    private RelativeLayout accountBalanceLayout;
    @ViewInject(id = R.id.rl_today_income)
    private View todayIncomeLayout;
    @ViewInject(id = R.id.txt_today_income)
    private TextView todayIncomeText;
    @ViewInject(id = R.id.btn_setting)
    private ImageView settingButton;
    @ViewInject(id = R.id.rl_person_own_product)
    private View ownProductLayout;
    @ViewInject(id = R.id.txt_sale_num)
    private TextView saleNumText;
    @ViewInject(id = R.id.rl_person_order)
    private RelativeLayout orderLayout;
    @ViewInject(id = R.id.rl_customer_service)
    private View customerServiceLayout;
    @ViewInject(id = R.id.txt_customer_num)
    private TextView customerNumText;
    @ViewInject(id = R.id.rl_authentication)
    private View authenticationLayout;
    @ViewInject(id = R.id.txt_authentication_status)
    private TextView authenStatusText;
    @ViewInject(id = R.id.rl_zhima)
    private View zhimaLayout;
    @ViewInject(id = R.id.txt_zhima_status)
    private TextView zhimaStatusText;
    @ViewInject(id = R.id.rl_bank_card)
    private View bankCardLayout;
    @ViewInject(id = R.id.rl_connection)
    private View connectionLayout;
    @ViewInject(id = R.id.txt_person_name)
    private TextView nameText;
    @ViewInject(id = R.id.txt_person_id)
    private TextView idText;
    @ViewInject(id = R.id.txt_person_unlogin)
    private TextView unloginText;

    /**
     * Set from getActivity() in onCreateView; used as the Context for the order intent and for
     * reading the authentication status in onResume.
     */
    private Context activity;
    private View rootView;

    /**
     * Last successful user-center response. It is null until one arrives and is set back to null
     * on any non-200 status; onClick checks it before opening today's income, the authentication
     * result and the authorization page.
     */
    private UserEntity user;
    /**
     * elapsedRealtime timestamp of the last load, used by the 3000 ms throttle in onResume;
     * elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
     */
    private long lastRefreshTime;

    /**
     * Redraws from preferences only, with no network call. When logged in, name and ID come from
     * UserPrefs, but the counts drop back to 0 while the wallet, income and avatar are left as
     * they were. Click listeners are attached here, so rows stay inert until the first call from
     * onCreateView.
     */
    private void refreshViews(){
        if(StringUtils.isEmpty(UserPrefs.getToken(getContext()))){
            nameText.setVisibility(View.GONE);
            idText.setVisibility(View.GONE);
            unloginText.setVisibility(View.VISIBLE);

            // Logged-out placeholders: zero counts, empty status texts, zero amounts and the
            // default avatar.
            saleNumText.setText("在售 0");
            customerNumText.setText("待处理 0");
            authenStatusText.setText("");
            zhimaStatusText.setText("");
            walletText.setText("￥ 0.00");
            todayIncomeText.setText("￥ 0.00");
            headImage.setImageResource(R.drawable.head_sculpture_default);
        }else{
            nameText.setVisibility(View.VISIBLE);
            idText.setVisibility(View.VISIBLE);
            unloginText.setVisibility(View.GONE);

            // Unlike showUserInfo, the stored name is not shortened here.
            nameText.setText(UserPrefs.getUserName(getContext()));
            idText.setText("ID:" + UserPrefs.getUserId(getContext()));
            saleNumText.setText("在售 0");
            customerNumText.setText("待处理 0");
            authenStatusText.setText("未认证");
        }

        // 设置监听
        personalInfoLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        todayIncomeLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        accountBalanceLayout.setOnClickListener(this);
        ownProductLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        connectionLayout.setOnClickListener(this);
        zhimaLayout.setOnClickListener(this);
    }

    /**
     * Needs a non-null user; it is only called right after onRequestSuccess assigns one.
     */
    private void showUserInfo(){
        nameText.setVisibility(View.VISIBLE);
        idText.setVisibility(View.VISIBLE);
        unloginText.setVisibility(View.GONE);

        ImageLoader.display(headImage, user.getAvatarUrl());
        String userName = user.getUserName();
        // Names longer than 12 characters keep their first 12 and gain "...", so a 15-character
        // name shows as 12 characters plus the ellipsis.
        if(userName.length() > 12){
            userName = userName.substring(0, 12) + "...";
        }
        nameText.setText(userName);
        idText.setText("ID:" + user.getUserId());
        // Amounts arrive in hundredths; dividing by 100.0 gives a floating value, so 12345 becomes
        // 123.45 before PriceFormatter formats it.
        walletText.setText("￥ "+ PriceFormatter.format(user.getWallet() / 100.0));
        todayIncomeText.setText("￥ "+PriceFormatter.format(user.getTodayIncome() / 100.0));

        saleNumText.setText("在售 " + user.getOnsale());
        customerNumText.setText("待处理 " + user.getCustomerNum());
        // The numeric authentication code is mapped to an AuthenStatus whose description becomes
        // the row text.
        AuthenStatus status = AuthenStatus.fromCode(user.getAuthenStatus());
        authenStatusText.setText(status.getDescription());
        // The authorization row shows "已授权" (authorized) or "未授权" (not authorized) according to
        // the user's flag.
        if (user.isAliAuthorize()) {
            zhimaStatusText.setText("已授权");
        } else {
            zhimaStatusText.setText("未授权");
        }
    }

    /**
     * Does nothing without a token, so a logged-out screen never hits the network.
     */
    private void loadUserInfo(){
        if (!StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
            // The loading indicator shown here is dismissed in both onRequestSuccess and
            // onRequestFailure.
            showLoading();
            IdentityHashMap<String, String> map = new IdentityHashMap<>();
            map.put("token", UserPrefs.getToken(getContext()));
            // Request id 1 must match the case in onRequestSuccess; DATA_FROM_NET_NO_CACHE makes
            // the data come from the network rather than a cache.
            requestHttpData(NetworkApi.Endpoints.userCenterUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                    FProtocol.HttpMethod.POST, map);
        }
    }


    @Override
    public void onRequestFailure(int requestId, FProtocol.NetDataProtocol.ResponseStatus status, String message) {
        // On failure the user field and views are left unchanged; only the loading indicator is
        // dismissed.
        super.onRequestFailure(requestId, status, message);
        dismissLoading();
    }

    @Override
    public void onRequestSuccess(int requestId, String response) {
        super.onRequestSuccess(requestId, response);
        dismissLoading();
        switch (requestId){
            case 1:
                if(response != null) {
                    UserEntity userEntity = ResponseParser.parseUser(response);
                    // On 200 the parsed user replaces the field and is saved to UserPrefs, so
                    // values read from preferences later, such as the authentication status in
                    // onResume, follow the server.
                    if (userEntity.getStatusCode() == 200) {
                        user = userEntity;
                        UserPrefs.saveUser(getContext(), user);
                        showUserInfo();
                    } else {
                        // Any non-200 status drops the in-memory user. Only 403 also shows the
                        // server's message, clears the stored user and redraws from the cleared
                        // preferences; other codes leave the views as they were.
                        user = null;
                        if (userEntity.getStatusCode() == 403) {
                            ToastUtils.show(getContext(), userEntity.getStatusText());
                            UserPrefs.clearUser(getContext());
                            refreshViews();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds the flags to the host activity's window, so they affect the whole activity and stay
        // after this fragment is gone.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled returns change nothing here.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1001:
                    // Back from settings: redraw from preferences without a network call.
                    refreshViews();
                    break;
                case 1002:
                    // 登录返回
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity)getActivity()).setLoggedIn(true);
                    }
                    // Back from login or the profile screen (both started with 1002): mark
                    // MainActivity as logged in, then fetch fresh user data.
                    loadUserInfo();
                    break;
                case 1003:
                    if (user != null) {
                        // Back from the authorization web page: only the in-memory flag changes;
                        // the row text keeps its old value until showUserInfo runs again.
                        user.setAliAuthorize(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Most rows send a user with no token to LoginActivity through plain startActivity, so
        // case 1002 in onActivityResult does not run for those logins; on return onResume reloads
        // instead, because the user field is still null.
        switch (view.getId()) {
            case R.id.ll_personal_info: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    try {
                        // Analytics errors are swallowed so a failed event call cannot block the
                        // login screen.
                        AnalyticsUtils.onEvent(getContext(), "Login");
                    } catch (Exception ex) {
                    }
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    // Both branches use 1002, so returning OK from either login or the profile
                    // screen triggers a reload.
                    startActivityForResult(intent, 1002);
                } else {
                    Intent intent = new Intent(getContext(), PersonMaterialActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            }
            case R.id.btn_setting: {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivityForResult(intent, 1001);
                break;
            }
            case R.id.personal_account_balance: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), BalanceActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_today_income: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // With a token but no loaded user, the tap does nothing, because both income
                    // extras come from the user field.
                    if (user != null) {
                        Intent intent = new Intent(getContext(), TodayIncomeActivity.class);
                        intent.putExtra("extra_today_income", user.getTodayIncome());
                        intent.putExtra("extra_all_income", user.getAllIncome());
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.rl_person_own_product: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), OwnProductActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_person_order: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(activity, OrderListActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_customer_service: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(getContext(), CustomerServiceActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case R.id.rl_authentication:{
                // Login is judged here by the stored user ID rather than the token.
                if (StringUtils.isEmpty(UserPrefs.getUserId(getContext()))) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Status 0 opens the authentication form; any other stored status opens the
                    // result screen with that status, but only once a user has been loaded.
                    if (UserPrefs.getAuthenStatus(getContext()) == 0) {
                        Intent intent = new Intent(getContext(), AuthenticationActivity.class);
                        startActivity(intent);
                    } else {
                        if (user != null) {
                            Intent intent = new Intent(getContext(), AuthenResultActivity.class);
                            intent.putExtra("extra_authen_status", UserPrefs.getAuthenStatus(getContext()));
                            startActivity(intent);
                        }
                    }
                }

                break;
            }

            case R.id.rl_zhima:{
                // Also sends the user to login when the token exists but no user is loaded yet,
                // because the URL choice needs isAliAuthorize.
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext())) || user == null) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent  = new Intent(getContext(), WebViewActivity.class);
                    if (user.isAliAuthorize()) {
                        // The page differs by authorization state, and the token is appended as a
                        // query parameter to appUrl.
                        intent.putExtra("URL", NetworkApi.Endpoints.appUrl + "/authorSucc?token=" + UserPrefs.getToken(getContext()));
                    } else {
                        intent.putExtra("URL", NetworkApi.Endpoints.appUrl + "/authorization?token=" + UserPrefs.getToken(getContext()));
                    }
                    intent.putExtra("title", "示例平台");
                    // Started for result so that 1003 can mark the user authorized on return.
                    startActivityForResult(intent, 1003);
                }
                break;
            }
            case R.id.rl_bank_card: {
                if (StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(getContext(), BankCardActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl_connection:
                // The only row opened without checking for a token or user ID.
                Intent intent = new Intent(getContext(), ConnectionActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached in rootView, so injection, listener setup and the first
        // refreshViews run once even when the fragment's view is created again.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_personal, container, false);
            activity = getActivity();
            // Setting the timestamp here means the first onResume does not pass the 3000 ms test;
            // it loads only because user is still null.
            lastRefreshTime = SystemClock.elapsedRealtime();
            ViewInjector.inject(this, rootView);
            refreshViews();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("HttpUtil", "onResume...");

        long t = SystemClock.elapsedRealtime() - lastRefreshTime;
        // Loads when logged in and either no user is held or more than 3000 ms have passed:
        // returning after 2 s with a user skips the load, returning after 5 s reloads.
        if ((user == null || t > 3000) && !StringUtils.isEmpty(UserPrefs.getToken(getContext()))) {
            lastRefreshTime = SystemClock.elapsedRealtime();
            loadUserInfo();
        }
        // Runs every resume, before any reply to the request above arrives, so the text comes from
        // the status last saved to preferences; showUserInfo overwrites it once a new user
        // arrives.
        AuthenStatus status = AuthenStatus.fromCode(UserPrefs.getAuthenStatus(activity));
        authenStatusText.setText(status.getDescription());
    }
}
