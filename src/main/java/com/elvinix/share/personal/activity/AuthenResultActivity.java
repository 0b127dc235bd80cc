/*
 * Shows the outcome of identity verification from the integer status in "extra_authen_status" as a
 * waiting, success or failure image and panel. The success panel is filled first with the name and
 * ID number cached in UserPrefs. Then, if a token exists, the verification detail is fetched. A
 * 200 reply overwrites the shown values and refreshes the cache. The displayed status comes only
 * from the intent and the reply does not change it.
 */
package com.elvinix.share.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.StringUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.AuthenDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.network.state.AuthenStatus;
import com.elvinix.share.personal.session.UserPrefs;

import java.util.IdentityHashMap;

public class AuthenResultActivity extends ToolBarActivity {
    /** 认证状态 */
    private int authenStatus;

    /** 认证结果指示 */
    @ViewInject(R.id.img_result) private ImageView resultImage;
    /** 认证失败显示 */
    @ViewInject(R.id.layout_fail) private View failLayout;
    /** 认证成功显示 */
    @ViewInject(R.id.layout_success) private View successLayout;
    /** 认证中显示 */
    @ViewInject(R.id.layout_waiting) private View waitingLayout;

    /** 真实姓名 */
    @ViewInject(R.id.name_content) private TextView nameText;
    /** 身份证号码 ***/
    @ViewInject(R.id.cardno_content) private TextView cardNoText;

    /** 缓存的姓名 */
    private String cachedName;
    /** 缓存的身份证号码 */
    private String cachedCardNo;
    
    /** 认证结果详情 */
    private AuthenDetailEntity authenDetail;

    /**
     * 请求认证结果
     */
    private void requestAuthenResult() {
        String token = UserPrefs.getToken(this);
        // Without a stored token no request is sent and only the cached values stay on screen.
        if (!StringUtils.isEmpty(token)) {
            // 获取认证详情
            showProgressDialog();
            IdentityHashMap<String, String> cparams = new IdentityHashMap<String, String>();
            cparams.put("token", token);
            // Request code 1 is the value success() matches to parse the detail.
            requestHttpData(NetworkApi.Endpoints.authorizeDetailUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, cparams);
        }
    }

    /**
     * 更新结果界面
     */
    private void updateResultView() {
        AuthenStatus status = AuthenStatus.fromCode(authenStatus);
        // Any status that fromCode does not map to DOING or SUCCESS falls through to the failure
        // panel.
        if (status == AuthenStatus.DOING) {
            // 认证中
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_authen_waiting));
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.VISIBLE);
        } else if (status == AuthenStatus.SUCCESS) {
            // 成功
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_authen_success));
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
            // 填入姓名和身份证号码
            if (!StringUtils.isEmpty(cachedName)) {
                nameText.setText(cachedName);
            }
            if (!StringUtils.isEmpty(cachedCardNo)) {
                cardNoText.setText(cachedCardNo);
            }
        } else {
            // 失败
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_authen_fail));
            failLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            waitingLayout.setVisibility(View.GONE);
        }  
    }
    
    /**
     * 填充展示身份认证信息
     */
    private void fillDetail() {
        // 填充真实姓名、身份证号码
        if (!StringUtils.isEmpty(authenDetail.getRealName())) {
            // Each non-empty field is saved to UserPrefs before being shown, so the next visit can
            // display it before the request returns.
            UserPrefs.setAuthenName(this, authenDetail.getRealName());
            nameText.setText(authenDetail.getRealName());
        }
        if (!StringUtils.isEmpty(authenDetail.getIdCard())) {
            UserPrefs.setAuthenIdCard(this, authenDetail.getIdCard());
            cardNoText.setText(authenDetail.getIdCard());
        }
    }
    
    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus responseStatus, String responseString) {
        super.mistake(requestCode, responseStatus, responseString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authen_result);
        ViewInjector.inject(this);
        // A missing extra reads as 0 and goes through the same fromCode mapping as any other
        // value.
        authenStatus = getIntent().getIntExtra("extra_authen_status", 0);
        cachedName = UserPrefs.getAuthenName(this);
        cachedCardNo = UserPrefs.getAuthenIdCard(this);
        setCenterTitleAndLeftImage(getResources().getString(R.string.person_authentication));
        
        // 更新认证状态显示
        updateResultView();
        requestAuthenResult();
    }
    
    @Override
    public void success(int requestCode, String responseString) {
        super.success(requestCode, responseString);
        switch (requestCode) {
            case 1:
                // 认证信息
                authenDetail = ResponseParser.parseAuthenDetail(responseString);
                // Only a 200 reply updates the name and ID number; any other status leaves the
                // cached values on screen.
                if (authenDetail.getStatusCode() == 200) {
                    fillDetail();
                }
                break;

            default:
                break;
        }
    }

}
