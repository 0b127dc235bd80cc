/*
 * Collects and submits an after-sale application for the cards passed in through the intent.
 * onCreate reads the card list and resource details from extras, requests the reason list, and
 * builds a list whose header shows logo, name and prices and whose footer holds the description
 * box, the uploaded-image grid, the upload button and the rule checkbox. A reason is picked per
 * row in a dialog. Images chosen from the gallery or camera are compressed and uploaded, and each
 * returned value joins the grid, up to four. Every server reply arrives in success and is routed
 * by request code.
 */
package com.elvinix.share.personal.customer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.utils.BitmapUtils;
import com.common.viewinject.annotation.ViewInject;
import com.common.widget.FootLoadingListView;
import com.common.widget.PullToRefreshBase;
import com.google.gson.Gson;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.ImagePicker;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi.Endpoints;
import com.elvinix.share.network.entities.CardPwdEntity;
import com.elvinix.share.network.entities.CustomerReasonEntity;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.customer.ReqCustom;
import com.elvinix.share.personal.customer.adapter.CustomerApplyAdapter;
import com.elvinix.share.personal.customer.adapter.SelectReasonAdapter;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.settings.RuleArticleActivity;
import com.elvinix.share.personal.settings.selector.UploadImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *售后申请界面
 */
public class CustomerApplyActivity extends ToolBarActivity implements View.OnClickListener, CustomerApplyAdapter.SelectReasonOnClickListener, UploadImageAdapter.ImageDeleteListener {

    /**
     * Request codes passed to requestHttpData; success switches on them to tell the three replies
     * apart.
     */
    private static final int REQUEST_UPLOAD_IMG_CODE = 1;
    private static final int REQUEST_GET_REASON_LIST_CODE = 2;
    private static final int REQUEST_CREATE_CUSTOM_CODE = 3;
    public static final String EXTRA_CARDPWD_LIST = "extra_cardpwd_list";
    public static final String EXTRA_CARDPKG_ID = "extra_cardpkg_id";
    public static final String EXTRA_RESOURCE_ID = "extra_resource_id";
    public static final String EXTRA_RESOURCE_NAME = "extra_resource_name";
    public static final String EXTRA_RESOURCE_LOGO = "extra_resource_logo";
    public static final String EXTRA_RESOURCE_PRICE = "extra_resource_price";
    public static final String EXTRA_RESOURCE_OFFICIAL = "extra_resource_official";

    private ArrayList<CardPwdEntity> mCardPwdList;
    private String resourceId, resourceName, resourceLogo;
    private int resourcePrice;
    private int resourceOfficialPrice;
    private List<CustomerReasonEntity> mReasonList;
    private CustomerApplyAdapter mAdapter;
    private String imgLocalPath;//上传的图片地址

    @ViewInject(R.id.apply_list)
    private FootLoadingListView mListView;

    private ImageView mImgLogo;
    private TextView mTxtName, mTxtPrice, mTxtOfficial;
    private GridView mGridImgs;
    private EditText mEditContent;
    private TextView mTxtContentLabel, mTxtUploadNotice;
    private ImageView mBtnImgUpload;
    private ImagePicker imagePicker;
    private UploadImageAdapter mImgGridAdapter;
    private View mViewRule, mViewUpload;
    private ImageView mImgRule;
    private TextView mTxtRule;
    private String cardPkgId;

    @ViewInject(R.id.btn_submit)
    private TextView mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_apply);
        ViewInjector.inject(this);
        // Installs a VM policy built with no detections enabled, replacing whatever VM policy was
        // set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mCardPwdList = getIntent().getParcelableArrayListExtra(EXTRA_CARDPWD_LIST);
        cardPkgId = getIntent().getStringExtra(EXTRA_CARDPKG_ID);
        resourceId = getIntent().getStringExtra(EXTRA_RESOURCE_ID);
        resourceName = getIntent().getStringExtra(EXTRA_RESOURCE_NAME);
        resourceLogo = getIntent().getStringExtra(EXTRA_RESOURCE_LOGO);
        // Prices are integer hundredths of the displayed unit, so 1990 is divided to 19.9 before
        // PriceFormatter formats it.
        resourcePrice = getIntent().getIntExtra(EXTRA_RESOURCE_PRICE, 0);
        // The default of -1 means no official price was passed, and initView then hides that label
        // instead of filling it.
        resourceOfficialPrice = getIntent().getIntExtra(EXTRA_RESOURCE_OFFICIAL, -1);

        setCenterTitleAndLeftImage("申请售后");
        imagePicker = ImagePicker.getInstance();
        showProgressDialog();
        // mReasonList stays null until this request's reply is parsed in success.
        loadReasonData();
        initView();
    }

    private void initView(){
        // Pull-to-refresh is off because the rows come only from the intent and nothing here
        // reloads them.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Each row is a card from the intent; this activity is passed as the listener whose select
        // method the adapter calls to pick a reason.
        mAdapter = new CustomerApplyAdapter(this, mCardPwdList, this);
        mListView.setAdapter(mAdapter);

        mBtnSubmit.setOnClickListener(this);

        View headView = LayoutInflater.from(this).inflate(R.layout.header_customer_apply, null);
        mImgLogo = (ImageView) headView.findViewById(R.id.img_res_logo);
        mTxtName = (TextView) headView.findViewById(R.id.txt_name);
        mTxtPrice = (TextView) headView.findViewById(R.id.txt_price);
        mTxtOfficial = (TextView) headView.findViewById(R.id.txt_official_price);

        ImageLoader.display(mImgLogo, resourceLogo);
        mTxtName.setText(resourceName);
        mTxtPrice.setText("￥" + PriceFormatter.format(resourcePrice / 100.00));
        if(resourceOfficialPrice == -1){
            mTxtOfficial.setVisibility(View.GONE);
        }else{
            mTxtOfficial.setText("官网价 " + PriceFormatter.format(resourceOfficialPrice / 100.00));
        }
        mListView.getRefreshableView().addHeaderView(headView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_customer_detail, null);
        mGridImgs = (GridView) footerView.findViewById(R.id.img_grid);
        mViewUpload = footerView.findViewById(R.id.layout_upload);
        mTxtContentLabel = (TextView) footerView.findViewById(R.id.txt_content_label);
        mBtnImgUpload = (ImageView) footerView.findViewById(R.id.img_upload);
        mTxtUploadNotice = (TextView) footerView.findViewById(R.id.txt_upload_notice);
        mViewRule = footerView.findViewById(R.id.layout_rule);
        mImgRule = (ImageView) footerView.findViewById(R.id.img_rule);
        mTxtRule = (TextView) footerView.findViewById(R.id.txt_customer_rule);
        mEditContent = (EditText) footerView.findViewById(R.id.edit_reason_content);
        mTxtContentLabel.setText("售后说明：");
        // The rule box starts checked; its selected state is the only record of rule acceptance,
        // and submitCustom reads it.
        mImgRule.setSelected(true);
        mImgRule.setOnClickListener(this);
        // setFlags replaces the paint's flags with the underline flag alone.
        mTxtRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtRule.setOnClickListener(this);

        // The grid starts empty and holds the strings returned by each upload, which submitCustom
        // joins; this activity also serves as the grid's delete callback.
        mImgGridAdapter = new UploadImageAdapter(this, new ArrayList<String>(), this);
        mGridImgs.setAdapter(mImgGridAdapter);

        mBtnImgUpload.setOnClickListener(this);

        mListView.getRefreshableView().addFooterView(footerView);
    }

    private void loadReasonData() {
        // The reason list is requested with no parameters, not even the token.
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        requestHttpData(Endpoints.complaintTypeListUrl, REQUEST_GET_REASON_LIST_CODE, FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE, FProtocol.HttpMethod.POST, params);
    }

    private void submitCustom(){
        // Each image value is followed by a comma, so uploads a and b give "a,b," with a trailing
        // comma, and no uploads leave an empty string.
        String imgStr = "";
        if(mImgRule.isSelected()){
            if(mImgGridAdapter != null){
                for (int index = 0; index < mImgGridAdapter.getCount(); index++) {
                    imgStr += mImgGridAdapter.getItem(index) + ",";
                }
            }

            List<ReqCustom> list = new ArrayList<>();
            ReqCustom reqCustom;

            // The first row with no reason content stops the submit with a toast; rows built
            // before it are dropped and no request is sent.
            for(int index = 0; index < mAdapter.getCount(); index++){
                if(StringUtils.isEmpty(mAdapter.getItem(index).getReasonContent())){
                    ToastUtils.show(CustomerApplyActivity.this, "售后原因不能为空");
                    return;
                }
                reqCustom = new ReqCustom();
                reqCustom.setCardId(mAdapter.getItem(index).getCardId() + "");
                reqCustom.setItemId(mAdapter.getItem(index).getCardItemId() + "");
                reqCustom.setReasonType(mAdapter.getItem(index).getReasonType());
                list.add(reqCustom);
            }

            // Gson names JSON keys after ReqCustom's fields, so one row becomes e.g.
            // [{"reasonType":2,"cardId":"15","itemId":"7"}].
            Gson gson = new Gson();
            String complaintStr = gson.toJson(list);

            showProgressDialog();
            IdentityHashMap<String, String> params = new IdentityHashMap<>();
            params.put("token", UserPrefs.getToken(this));
            params.put("cardBagId", cardPkgId);
            params.put("description", mEditContent.getText().toString() + "");
            params.put("imgEncodes", imgStr);
            params.put("complaint", complaintStr);

            // The reply is handled in success under REQUEST_CREATE_CUSTOM_CODE.
            requestHttpData(Endpoints.createComplaintUrl, REQUEST_CREATE_CUSTOM_CODE, FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE, FProtocol.HttpMethod.POST, params);
        }else{
            ToastUtils.show(CustomerApplyActivity.this, "请确认已阅读协议规则");
        }
    }

    /**
     * Any exception while compressing the picked file or starting the upload is treated as a
     * missing permission: a toast asks for it and the app's system details page opens.
     */
    private void uploadImage() {
        try {
            File file = new File(BitmapUtils.compressImage(CustomerApplyActivity.this, imgLocalPath));

            IdentityHashMap<String, String> params = new IdentityHashMap<String, String>();
            showProgressDialog();
            // The compressed file goes in the multipart field named file; the returned value is
            // added to the grid in success.
            requestHttpData(Endpoints.fileUploadUrl, REQUEST_UPLOAD_IMG_CODE, FProtocol.HttpMethod.POST, params, "file", file);
        }catch (Exception e){
            ToastUtils.show(CustomerApplyActivity.this, "请打开获取设备信息权限");
            // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI naming the app whose
            // settings page to show.
            Uri packageURI = Uri.parse("package:" + "com.elvinix.share");
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The submit button and the footer's upload button, rule box and rule text all route here
        // by view id.
        switch (v.getId()){
            case R.id.btn_submit:
                submitCustom();
                break;
            case R.id.img_upload:
                imagePicker.openPicker(CustomerApplyActivity.this);
                break;
            // Tapping the rule box flips its selected state, which decides whether submitCustom
            // sends anything.
            case R.id.img_rule:
                if(mImgRule.isSelected()){
                    mImgRule.setSelected(false);
                }else{
                    mImgRule.setSelected(true);
                }
                break;
            case R.id.txt_customer_rule:
                Intent intent = new Intent(CustomerApplyActivity.this, RuleArticleActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void success(int method, String content) {
        super.success(method, content);
        // statusCode is read before the switch, so a reply without it throws JSONException, which
        // is only printed, and none of the three cases runs.
        try {
            JSONObject jObj = new JSONObject(content);
            int code = jObj.getInt("statusCode");
            switch (method) {
                case REQUEST_UPLOAD_IMG_CODE:
                    if(code == 200){
                        // At most four images are kept: if the grid is already full, the returned
                        // value is dropped and the upload button hidden.
                        if(mImgGridAdapter.getCount() < 4){
                            mGridImgs.setVisibility(View.VISIBLE);
                            mTxtUploadNotice.setVisibility(View.GONE);
                            mImgGridAdapter.addData(jObj.optString("data"));
                            mImgGridAdapter.notifyDataSetChanged();

                            if (mImgGridAdapter.getCount() < 4) {
                                mViewUpload.setVisibility(View.VISIBLE);
                                // The upload view is pushed right 90dp per image so the button
                                // sits after the thumbnails; two images give 180dp of left
                                // padding.
                                mViewUpload.setPadding(ClipboardUtils.dpToPx(this, mImgGridAdapter.getCount() * 90), 0, 0, 0);
                                mBtnImgUpload.setVisibility(View.VISIBLE);
                            } else {
                                // Once the fourth image is added, the upload view is hidden
                                // altogether.
                                mViewUpload.setVisibility(View.GONE);
                            }
                        } else {
                            mBtnImgUpload.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_GET_REASON_LIST_CODE:
                    // This list feeds the dialog in select, and each parse replaces any earlier
                    // list.
                    mReasonList = ResponseParser.parseCustomerReasons(content);
                    Log.d("HttpUtil", content);
                    if(mReasonList != null && mReasonList.size() > 0){
                    }
                    break;
                case REQUEST_CREATE_CUSTOM_CODE:
                    // A 200 status closes the screen with RESULT_OK; any other status shows the
                    // server's status text and keeps the form; a null entity does nothing.
                    Entity entity = ResponseParser.parseEntity(content);
                    if(entity != null){
                        if(entity.getStatusCode() == 200){
                            ToastUtils.show(CustomerApplyActivity.this, "申请成功");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            ToastUtils.show(CustomerApplyActivity.this, entity.getStatusText());
                        }
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void select(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new SelectReasonAdapter(this, mReasonList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copies the picked reason's content and type into that row's item; the selected
                // flags live on the one shared reason list, so they mark the most recent pick
                // whichever row it was for.
                for (int index = 0; index < mReasonList.size(); index++){
                    if (index == which) {
                        // 更新数据选中信息
                        mAdapter.getItem(position).setReasonContent(mReasonList.get(index).getReasonContent());
                        mAdapter.getItem(position).setReasonType(mReasonList.get(index).getReasonType());
                        mReasonList.get(index).setSelected(true);
                    } else {
                        mReasonList.get(index).setSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // Touching outside closes the dialog and leaves the row's reason as it was.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }



    /**
     * 删除上传成功的图
     */
    @Override
    public void delete(int position) {
        // Shows the upload view and button whatever the count, padding 90dp per image still in the
        // grid, so one left gives 90dp; the notice shows again only when the grid is empty.
        mViewUpload.setVisibility(View.VISIBLE);
        mViewUpload.setPadding(ClipboardUtils.dpToPx(this, mImgGridAdapter.getCount() * 90), 0, 0, 0);
        mBtnImgUpload.setVisibility(View.VISIBLE);
        if (mImgGridAdapter.getCount() == 0) {
            mTxtUploadNotice.setVisibility(View.VISIBLE);
        } else {
            mTxtUploadNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 调用相机拍照和从图库取照片后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, so a cancelled pick or photo does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_GALLERY:
                    // 从相册取照片返回
                    Uri selectImage = data.getData();
                    if (null != selectImage) {
                        // The picker turns the gallery URI into a file path before the upload.
                        imgLocalPath = imagePicker.getImagePath(CustomerApplyActivity.this, selectImage);
                    }
                    uploadImage();
                    break;
                case ImagePicker.REQUEST_CAMERA:
                    // 拍照返回
                    imgLocalPath = imagePicker.getCameraImagePath();
                    uploadImage();
                    break;
                // Request code 100001 opens the picker again.
                case 100001:
                    imagePicker.openPicker(CustomerApplyActivity.this);
                    break;

                default:
                    break;
            }
        }


    }

}
