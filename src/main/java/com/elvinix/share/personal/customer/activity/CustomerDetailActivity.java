/*
 * Shows one after-sales complaint item and, when the current user may answer it, lets them send an
 * agree or disagree reply with up to four uploaded images. onCreate reads the item ids, card
 * details, state code and merchant id from the launching Intent, builds the header and footer
 * views, decides whether replying is allowed, then requests the complaint detail. Every HTTP
 * result comes back through success, where the request code picks the branch: detail data fills
 * the header and reply list, an upload result adds an image URL to the grid, and a successful
 * reply sets RESULT_OK and closes the screen. Each picked or captured photo arrives in
 * onActivityResult and is compressed and uploaded on its own.
 */
package com.elvinix.share.personal.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.BitmapUtils;
import com.common.utils.LogUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImagePicker;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.CustomerDetailEntity;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.network.state.ComplaintItemState;
import com.elvinix.share.personal.customer.adapter.CustomerDetailAdapter;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.settings.RuleArticleActivity;
import com.elvinix.share.personal.settings.selector.UploadImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, list-item and image-delete listener; onClick routes by view id, and this
 * activity is passed to UploadImageAdapter as its third constructor argument.
 */
public class CustomerDetailActivity extends ToolBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, UploadImageAdapter.ImageDeleteListener
{
    /**
     * HTTP request codes given to requestHttpData and handed back as mtype in success; they only
     * need to differ from each other.
     */
    private static final int    REQUEST_UPLOAD_IMG_CODE          = 1;
    private static final int    REQUEST_GET_CUSTOMER_DETAIL_CODE = 2;
    private static final int    REQUEST_SUBMIT_REPLAY_CODE       = 3;

    /**
     * Intent extra keys; CustomerResActivity fills all seven of them when it opens this screen.
     */
    public static final String  EXTRA_CUSTOMER_ID                = "extra_customer_id";
    public static final String  EXTRA_CUSTOMER_ITEM_ID           = "extra_customer_item_id";
    public static final String  EXTRA_CUSTOMER_ITEM_STATUS       = "extra_customer_item_status";
    public static final String  EXTRA_MERCHANT_ID                = "extra_merchant_id";

    /**
     * Card details are shown in the header exactly as received; a missing account or password
     * extra leaves its TextView empty.
     */
    public static final String  EXTRA_CARD_ACCOUNT               = "extra_card_account";
    public static final String  EXTRA_CARD_PWD                   = "extra_card_pwd";
    public static final String  EXTRA_CARD_EXPIRETIME            = "extra_card_expiretime";

    @ViewInject(id = R.id.custom_list)
    private FootLoadingListView  mListViewCustomer;

    private CustomerDetailAdapter mCustomerAdapter;

    /**
     * Set only by a detail response and read by updateView.
     */
    private CustomerDetailEntity  mCustomerDetailEntity;
    private String                complaintId;
    private String                complaintItemId;
    private String                cardAccount, cardPwd, cardExpireTime, merchantId;
    /**
     * State code from the Intent, 0 when absent, mapped through ComplaintItemState.fromCode in
     * initView.
     */
    private int complaintstatus;
    private ImageView             mImgResLogo;
    private TextView              mTxtResName;
    private TextView              mTxtResPrice;
    private TextView              mTxtResSaleNum;
    private TextView              mTxtCardIndex;
    private TextView              mTxtAccount;
    private TextView              mTxtPwd;
    private TextView              mTxtExprieDate;
    private TextView              mTxtCustomCurrent;
    private View                  mLayoutAgree, mLayoutContent, mLayoutUploadImg;
    private View                  mBtnAgree, mBtnUnAgree;
    private EditText              mEditReasonContent;
    private GridView              mGridImgs;
    private View                  mViewUpload;
    private ImageView             mBtnImgUpload;
    private View                  mViewRule;
    private UploadImageAdapter    mImgGridAdapter;
    private ImageView             mImgRule;
    private TextView              mTxtRule;
    private TextView                 mTxtResult;


    private ImagePicker imagePicker;

    @ViewInject(id = R.id.layout_footer)
    private View layoutFooter;
    @ViewInject(id = R.id.btn_submit)
    private View mBtnSubmit;

    /**
     * 1 means agree and 0 means disagree; initView starts it at 1, onClick changes it, and
     * submitReplay sends it.
     */
    private int replyType;
    /**
     * Decided once in initView; while it is false, onClick ignores the agree and disagree buttons.
     */
    private boolean replayState; //支持回复状态
    /**
     * Local path of the last captured or picked image, read by uploadImage.
     */
    private String imgLocalPath;
    private TextView              mTxtUploadNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        ViewInjector.inject(this);
        // Installs an empty VM policy, so no VM-level StrictMode checks stay active for the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        complaintId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
        complaintItemId = getIntent().getStringExtra(EXTRA_CUSTOMER_ITEM_ID);
        complaintstatus = getIntent().getIntExtra(EXTRA_CUSTOMER_ITEM_STATUS,0);
        cardAccount = getIntent().getStringExtra(EXTRA_CARD_ACCOUNT);
        cardPwd = getIntent().getStringExtra(EXTRA_CARD_PWD);
        cardExpireTime = getIntent().getStringExtra(EXTRA_CARD_EXPIRETIME);
        merchantId = getIntent().getStringExtra(EXTRA_MERCHANT_ID);
        setCenterTitleAndLeftImage("售后详情");

        imagePicker =  ImagePicker.getInstance();
        // initView must run before loadData, because the detail response writes into the header
        // views that initView creates.
        initView();
        loadData();
    }

    private void initView(){
        // Pull-to-refresh is off; rows come only from loadData.
        mListViewCustomer.setMode(PullToRefreshBase.Mode.DISABLED);
        mListViewCustomer.setOnItemClickListener(this);

        // Starts with an empty adapter so the header and footer show before the detail arrives;
        // updateView swaps in a new adapter.
        mCustomerAdapter = new CustomerDetailAdapter(this, new ArrayList<>());
        mListViewCustomer.setAdapter(mCustomerAdapter);

        mBtnSubmit.setOnClickListener(this);

        // Header fields are filled from the Intent in initView and from the detail response in
        // updateView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_customer_detail,null);
        mImgResLogo = (ImageView) headerView.findViewById(R.id.img_res_logo);
        mTxtResName = (TextView) headerView.findViewById(R.id.txt_name);
        mTxtResPrice = (TextView) headerView.findViewById(R.id.txt_price);
        mTxtResSaleNum = (TextView) headerView.findViewById(R.id.txt_sale_num);
        mTxtCardIndex = (TextView) headerView.findViewById(R.id.txt_card_index);
        mTxtAccount = (TextView) headerView.findViewById(R.id.txt_account);
        mTxtPwd = (TextView) headerView.findViewById(R.id.txt_pwd);
        mTxtExprieDate = (TextView) headerView.findViewById(R.id.txt_exprie_date);
        mTxtCustomCurrent = (TextView) headerView.findViewById(R.id.txt_customer_current);
        mListViewCustomer.getRefreshableView().addHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_customer_detail,null);
        mLayoutAgree = footerView.findViewById(R.id.layout_agree);
        mBtnAgree = footerView.findViewById(R.id.btn_agree);
        mBtnUnAgree = footerView.findViewById(R.id.btn_unagree);
        mLayoutContent = footerView.findViewById(R.id.layout_content);
        mLayoutUploadImg = footerView.findViewById(R.id.layout_upload_img);
        mEditReasonContent = (EditText) footerView.findViewById(R.id.edit_reason_content);
        mGridImgs = (GridView) footerView.findViewById(R.id.img_grid);
        mViewUpload = footerView.findViewById(R.id.layout_upload);
        mBtnImgUpload = (ImageView) footerView.findViewById(R.id.img_upload);
        mTxtUploadNotice = (TextView) footerView.findViewById(R.id.txt_upload_notice);
        mViewRule = footerView.findViewById(R.id.layout_rule);
        mImgRule = (ImageView) footerView.findViewById(R.id.img_rule);
        mTxtRule = (TextView) footerView.findViewById(R.id.txt_customer_rule);
        mTxtResult = (TextView) footerView.findViewById(R.id.txt_customer_result);

        // Defaults: the rule checkbox is ticked and Agree is chosen, so a reply submitted without
        // touching anything is an agreement.
        mImgRule.setSelected(true);
        mBtnAgree.setSelected(true);
        replyType = 1;
        mBtnUnAgree.setSelected(false);

        // setFlags replaces all paint flags with UNDERLINE_TEXT_FLAG alone, so the rule link text
        // is drawn underlined.
        mTxtRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mImgRule.setOnClickListener(this);
        mTxtRule.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        mBtnUnAgree.setOnClickListener(this);

        // Holds the image URLs returned by uploads; its count drives the four-image limit and the
        // upload slot padding.
        mImgGridAdapter = new UploadImageAdapter(this, new ArrayList(), this);
        mGridImgs.setAdapter(mImgGridAdapter);

        mBtnImgUpload.setOnClickListener(this);

        mListViewCustomer.getRefreshableView().addFooterView(footerView);

        mTxtAccount.setText(cardAccount);
        mTxtPwd.setText(cardPwd);
        mTxtExprieDate.setText("卡密有效期至："+cardExpireTime+" 请尽快使用避免过期失效");
        // When fromCode gives null, the result line is hidden and replayState stays false.
        ComplaintItemState complaintItemState =  ComplaintItemState.fromCode(complaintstatus);
        if(complaintItemState != null){

            replayState = false;
            // Replying is allowed when the viewer is the item's merchant and the code is 1, or is
            // not the merchant and the code is 2. For example, a merchantId equal to the stored
            // user id with code 2 leaves replayState false.
            if(merchantId != null && merchantId.equals(UserPrefs.getUserId(this))){
                if(complaintItemState.getCode() == 1){
                    replayState = true;
                }else{
                    replayState = false;
                }
            }else{
                if(complaintItemState.getCode() == 2){
                    replayState = true;
                }else{
                    replayState = false;
                }
            }
            mTxtCustomCurrent.setText("售后进度："+complaintItemState.getDescription());
            // Codes 4 and 5 also show a result line repeating the state description.
            if(complaintItemState.getCode() == 4 || complaintItemState.getCode() ==5){
                mTxtResult.setVisibility(View.VISIBLE);
                mTxtResult.setText("处理结果："+complaintItemState.getDescription());
            }else{
                mTxtResult.setVisibility(View.GONE);
            }
        }else{
            mTxtResult.setVisibility(View.GONE);
        }
        LogUtils.debug("HttpUtil","merchantId : "+merchantId+", state: "+(complaintItemState != null ? complaintItemState.getCode() : null));

        // With replying on, only the agree/disagree choice and the submit bar show until Disagree
        // opens the message and image fields; with it off, all reply views, the submit bar and the
        // rule row are hidden.
        if(replayState){
            mLayoutAgree.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
            mLayoutUploadImg.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.VISIBLE);
        }else{
            mLayoutAgree.setVisibility(View.GONE);
            mLayoutContent.setVisibility(View.GONE);
            mLayoutUploadImg.setVisibility(View.GONE);
            layoutFooter.setVisibility(View.GONE);
            mViewRule.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the token and both ids; appending "" turns a null id into the text "null". The
     * response arrives in success under REQUEST_GET_CUSTOMER_DETAIL_CODE.
     */
    public void loadData(){

        showProgressDialog();

        IdentityHashMap<String,String> params = new IdentityHashMap<String, String>();
        params.put("token", UserPrefs.getToken(this));
        params.put("complaintId",complaintId+"");
        params.put("complaintItemId",complaintItemId+"");

        requestHttpData(NetworkApi.Endpoints.complaintDetailUrl,
                REQUEST_GET_CUSTOMER_DETAIL_CODE, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, params);
    }

    private void submitReplay(){
        // Nothing is sent unless the rule checkbox is ticked.
        if(!mImgRule.isSelected()){
            ToastUtils.show(CustomerDetailActivity.this,"请确认已阅读协议规则");
        }else {
            // Appends every grid item followed by a comma, so two images give "u1,u2," and none
            // give an empty string.
            StringBuilder itemImageUrls = new StringBuilder();
            if(mImgGridAdapter != null) {
                for (int i = 0; i < mImgGridAdapter.getCount(); i++) {
                    itemImageUrls.append(mImgGridAdapter.getItem(i)).append(",");
                }
            }
            showProgressDialog();

            IdentityHashMap<String,String> params = new IdentityHashMap<>();
            params.put("token",UserPrefs.getToken(this));
            params.put("complaintId",complaintId+"");
            params.put("complaintItemId",complaintItemId+"");
            params.put("replyType",replyType+"");
            // The message and image list are sent whatever replyType is chosen.
            params.put("itemMessage",mEditReasonContent.getText().toString()+"");
            params.put("itemImageUrl",itemImageUrls.toString()+"");

            requestHttpData(NetworkApi.Endpoints.replyComplaintUrl,
                    REQUEST_SUBMIT_REPLAY_CODE, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                    FProtocol.HttpMethod.POST, params);
        }
    }

    @Override
    public void success(int mtype, String reply) {
        super.success(mtype, reply);
        try{
            // Each reply is first parsed as JSON for statusCode; a body that is not JSON or lacks
            // that key throws JSONException, which is only printed, so no branch runs.
            JSONObject jsonObj      = new JSONObject(reply);
            int      responseCode = jsonObj.getInt("statusCode");
            LogUtils.debug("HttpUtil",reply);
            switch (mtype){
                case REQUEST_UPLOAD_IMG_CODE:
                    if(responseCode == 200){
                        // The new entry is accepted only while fewer than four images are held;
                        // its data string is what submitReplay later sends in itemImageUrl.
                        if(mImgGridAdapter.getCount() < 4){
                            mGridImgs.setVisibility(View.VISIBLE);
                            mTxtUploadNotice.setVisibility(View.GONE);
                            mImgGridAdapter.addData(jsonObj.optString("data"));
                            mImgGridAdapter.notifyDataSetChanged();

                            // After adding, a fourth image hides the upload slot; with fewer it
                            // stays visible and is shifted.
                            if(mImgGridAdapter.getCount() < 4){
                                mViewUpload.setVisibility(View.VISIBLE);
                                // Shifts the upload slot right past the existing thumbnails, 90 dp
                                // each. For example, 2 images give dpToPx(180).
                                mViewUpload.setPadding(ClipboardUtils.dpToPx(CustomerDetailActivity.this,mImgGridAdapter.getCount() *90),0,0,0);
                                mBtnImgUpload.setVisibility(View.VISIBLE);
                            }else{
                                mViewUpload.setVisibility(View.GONE);
                            }
                        }else{
                            mBtnImgUpload.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_GET_CUSTOMER_DETAIL_CODE:

                    // This branch parses the body again through ResponseParser; a non-200 status
                    // shows the server's status text as a toast.
                    mCustomerDetailEntity = ResponseParser.parseCustomerDetail(reply);
                    if(mCustomerDetailEntity.getStatusCode() == 200){
                        updateView();
                    }else{
                        ToastUtils.show(CustomerDetailActivity.this,mCustomerDetailEntity.getStatusText());
                    }
                break;
                case REQUEST_SUBMIT_REPLAY_CODE:
                    // A 200 reply sets RESULT_OK before finishing, which makes CustomerResActivity
                    // reload its list; a null parse result shows nothing.
                    Entity replayEntity = ResponseParser.parseEntity(reply);
                    if(replayEntity != null){
                        if(replayEntity.getStatusCode() == 200) {
                            ToastUtils.show(CustomerDetailActivity.this,"回复已提交");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else{
                            ToastUtils.show(CustomerDetailActivity.this,replayEntity.getStatusText());
                        }
                    }
                    break;

            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateView(){
        if(mCustomerDetailEntity != null){
            // A missing or empty reply list keeps the current adapter; otherwise a new adapter
            // replaces it.
            if(mCustomerDetailEntity.getCustomerReplies() != null && mCustomerDetailEntity.getCustomerReplies().size() >0){
                mCustomerAdapter = new CustomerDetailAdapter(this, mCustomerDetailEntity.getCustomerReplies());
                mListViewCustomer.setAdapter(mCustomerAdapter);
            }
            ImageLoader.display(mImgResLogo,mCustomerDetailEntity.getResourceImgUrl());
            mTxtResName.setText(""+mCustomerDetailEntity.getResourceTitle());
            // The price is divided by 100 as a double before formatting, so 1999 becomes 19.99.
            mTxtResPrice.setText("￥"+ PriceFormatter.format(mCustomerDetailEntity.getResourcePrice()/(100d)));
        }
    }

    /**
     * Re-shows the upload slot after a thumbnail is deleted, padding it by getCount() at call time
     * times 90 dp; a count of 0 brings back the upload notice.
     */
    @Override
    public void delete(int position) {
        mViewUpload.setVisibility(View.VISIBLE);
        mViewUpload.setPadding(ClipboardUtils.dpToPx(CustomerDetailActivity.this,mImgGridAdapter.getCount() *90),0,0,0);
        mBtnImgUpload.setVisibility(View.VISIBLE);
        if(mImgGridAdapter.getCount() == 0){
            mTxtUploadNotice.setVisibility(View.VISIBLE);
        }else{
            mTxtUploadNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_agree:
                // Ignored unless replying is allowed; Agree hides the message and image fields but
                // keeps what was entered.
                if(replayState){
                    replyType = 1;
                    mBtnAgree.setSelected(true);
                    mBtnUnAgree.setSelected(false);
                    mLayoutContent.setVisibility(View.GONE);
                    mLayoutUploadImg.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_unagree:
                if(replayState) {
                    // Disagree sets replyType to 0 and opens the message and image fields.
                    replyType = 0;
                    mBtnAgree.setSelected(false);
                    mBtnUnAgree.setSelected(true);
                    mLayoutContent.setVisibility(View.VISIBLE);
                    mLayoutUploadImg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.img_rule:
                // Flips the rule checkbox that submitReplay checks.
                if(mImgRule.isSelected()){
                    mImgRule.setSelected(false);
                }else{
                    mImgRule.setSelected(true);
                }
                break;
            case R.id.txt_customer_rule:
                startActivity(new Intent(CustomerDetailActivity.this, RuleArticleActivity.class));
                break;
            case R.id.img_upload:
                // The picked or captured image comes back through onActivityResult.
                imagePicker.openPicker(this);
                break;
            case R.id.btn_submit:
                submitReplay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled picks do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_CAMERA:
                    imgLocalPath = imagePicker.getCameraImagePath();
                    uploadImage();
                    break;
                case ImagePicker.REQUEST_GALLERY:
                    // A gallery result without a Uri keeps the previous imgLocalPath before
                    // uploading.
                    Uri uri = data.getData();
                    if (uri != null) {
                        imgLocalPath =  imagePicker.getImagePath(this, uri);
                    }
                    uploadImage();
                    break;
                // A result with request code 100001 opens the picker again.
                case 100001:
                    imagePicker.openPicker(this);
                    break;

            }
        }
    }

    /**
     * Compresses the image at imgLocalPath and posts it under the name "file" with no other
     * parameters; the response returns in success as REQUEST_UPLOAD_IMG_CODE.
     */
    private void uploadImage() {
        try {
            File file = new File(BitmapUtils.compressImage(this,imgLocalPath));
            IdentityHashMap<String, String> fileDataMap = new IdentityHashMap<>();
            showProgressDialog();
            requestHttpData(NetworkApi.Endpoints.fileUploadUrl, REQUEST_UPLOAD_IMG_CODE,
                    FProtocol.HttpMethod.POST, fileDataMap,"file",file);
        } catch (Exception e) {
            ToastUtils.show(this,"请打开获取设备信息权限");
            Uri packageURI = Uri.parse("package:com.elvinix.share");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
