/*
 * Lets the signed-in user view and edit profile fields and send them to the server. onCreate asks
 * for the current profile with request code 1, and success passes the result to updateView, which
 * fills the on-screen text and a set of editable field copies. Each row tap either opens a dialog
 * here (gender, birthday, job) or starts a child activity whose result onActivityResult writes
 * into those same fields. A chosen photo is compressed and uploaded with request code 2, and the
 * returned URL replaces headerUrl. Submitting posts every field with request code 3; on status 200
 * the activity returns the new avatar URL and nickname to its caller and finishes.
 */
package com.elvinix.share.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.BitmapUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ImagePicker;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.im.utils.DateTimeUtils;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.UserDetailEntity;
import com.elvinix.share.network.parser.ResponseParser;
import com.elvinix.share.personal.session.UserPrefs;

import java.io.File;
import java.util.Calendar;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMaterialActivity extends ToolBarActivity implements View.OnClickListener{

    /**
     * onCreate assigns this last, after the profile request and listener setup; header clicks and
     * image results both go through it.
     */
    private ImagePicker imagePicker;
    @ViewInject(value = R.id.layout_edit_header)
    private View layoutHeader;
    @ViewInject(value = R.id.layout_edit_nickname)
    private View layoutNickname;
    @ViewInject(value = R.id.layout_edit_gender)
    private View layoutGender;
    @ViewInject(value = R.id.layout_edit_birthday)
    private View layoutBirthday;
    @ViewInject(value = R.id.layout_edit_address)
    private View layoutAddress;
    @ViewInject(value = R.id.layout_edit_job)
    private View layoutJob;
    @ViewInject(value = R.id.layout_edit_desc)
    private View layoutDesc;
    @ViewInject(value = R.id.txt_nickname)
    private TextView txtNickname;
    @ViewInject(value = R.id.txt_gender)
    private TextView txtGender;
    @ViewInject(value = R.id.txt_birthday)
    private TextView txtBirthday;
    @ViewInject(value = R.id.txt_address)
    private TextView txtAddress;
    @ViewInject(value = R.id.txt_phone)
    private TextView txtPhone;
    @ViewInject(value = R.id.txt_job)
    private TextView txtJob;
    @ViewInject(value = R.id.img_header)
    private ImageView imgHeader;
    @ViewInject(value = R.id.btn_submit)
    private View btnSubmit;
    /**
     * Last profile parsed from the response to request 1; it stays null until that response
     * arrives, and updateView reads it.
     */
    private UserDetailEntity userDetail;
    private String imagePath;
    /**
     * Working copies of the editable fields, seeded from userDetail in updateView, changed by
     * dialogs and child results, and read by submitProfile. A field the user did not edit is
     * resent with its loaded value, or null if the profile never loaded.
     */
    private String headerUrl,nickName,birthday,province,city,job,description;
    /**
     * Gender code: 1 and 2 map to the two sex strings in updateView, and any other value shows
     * blank; the gender dialog falls back to 0.
     */
    private int gender;
    /**
     * Forwarded to the nickname editor; it stays true until a loaded profile says otherwise.
     */
    private boolean canEditNickName = true;
    /**
     * Choices shown by the job dialog; the chosen entry is stored into job exactly as listed.
     */
    private String[] jobOptions = new String[]{"","","","",""};

    /**
     * Shows the stored phone at once, so that row is filled before the profile request returns,
     * and routes every editable row, the avatar and the submit button to onClick.
     */
    private void initView(){
        if (!StringUtils.isEmpty(UserPrefs.getPhone(this))) {
            txtPhone.setText(UserPrefs.getPhone(this));
        }
        layoutHeader.setOnClickListener(this);
        // The touch listener only logs; returning false leaves the event unconsumed, so the click
        // listener still fires.
        layoutHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug("HttpUtil", "onTouch ... " + event.getAction());
                return false;
            }
        });
        imgHeader.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutGender.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        layoutJob.setOnClickListener(this);
        layoutDesc.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        LogUtils.debug("HttpUtil","initView .... ");
    }

    private void updateView(){
        // Copies the loaded profile into the working fields as well as the views, so a later
        // submit resends any value the user did not touch.
        if (userDetail != null) {
            headerUrl = userDetail.getHeaderUrl();
            nickName = userDetail.getNickName();
            gender = userDetail.getGender();
            birthday = userDetail.getBirthday();
            province = userDetail.getProvince();
            city = userDetail.getCity();
            job = userDetail.getJob();
            description = userDetail.getDescription();
            canEditNickName = userDetail.isCanEditNickName();
            ImageLoader.display(imgHeader,userDetail.getHeaderUrl());
            txtNickname.setText(userDetail.getNickName());
            txtBirthday.setText(userDetail.getBirthday());
            if (userDetail.getGender() == 1){
                txtGender.setText(getResources().getString(R.string.person_info_sex_man));
            }else if (userDetail.getGender() == 2){
                txtGender.setText(getResources().getString(R.string.person_info_sex_woman));
            }else{
                txtGender.setText("");
            }
            // Joins province and city with a dash, e.g. province "P" and city "C" give "P-C"; with
            // only one set it shows that one, with neither an empty string. onActivityResult
            // formats a newly picked address the same way.
            String address = "";
            if (!StringUtils.isEmpty(userDetail.getProvince()) && !StringUtils.isEmpty(userDetail.getCity())) {
                address = userDetail.getProvince() + "-" + userDetail.getCity();
            } else if (!StringUtils.isEmpty(userDetail.getProvince())) {
                address = userDetail.getProvince();
            } else if (!StringUtils.isEmpty(userDetail.getCity())) {
                address = userDetail.getCity();
            }
            txtAddress.setText(address);
            // A blank phone from the server falls back to the phone kept in UserPrefs.
            if (StringUtils.isEmpty(userDetail.getPhone())) {
                txtPhone.setText(UserPrefs.getPhone(this));
            }else{
                txtPhone.setText(userDetail.getPhone());
            }
            txtJob.setText(userDetail.getJob());
        }
        // Runs even when userDetail is null; setOnClickListener replaces any earlier listener, so
        // repeating initView's registrations still leaves one listener per view.
        layoutHeader.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutGender.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        layoutJob.setOnClickListener(this);
        layoutDesc.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        LogUtils.debug("HttpUtil","updateView.... ");
    }

    /**
     * Request code 1 routes the response to the first branch of success; the map carries only the
     * session token.
     */
    private void requestUserInfo(){
        showProgressDialog();
        // IdentityHashMap compares keys by reference; each key here is a separate string literal,
        // so every put adds its own entry.
        IdentityHashMap<String,String> map = new IdentityHashMap<>();
        map.put("token", UserPrefs.getToken(this));
        requestHttpData(NetworkApi.Endpoints.userDetailUrl, 1,
                FProtocol.NetDataProtocol.DataMode.DATA_UPDATE_CACHE, FProtocol.HttpMethod.POST, map);
    }

    /**
     * Sends the working copies, not what the text views show. Gender goes as a decimal string (2
     * becomes "2"), and phone comes from UserPrefs rather than the profile. The reply arrives in
     * success with code 3.
     */
    private void submitProfile(){
        showProgressDialog();
        IdentityHashMap<String,String> map = new IdentityHashMap<>();
        map.put("token", UserPrefs.getToken(this));
        map.put("avatarUrl", headerUrl);
        map.put("nickName", nickName);
        map.put("gender", gender + "");
        map.put("birthday", birthday);
        map.put("province", province);
        map.put("city", city);
        map.put("phone", UserPrefs.getPhone(this));
        map.put("job", job);
        map.put("description", description);
        requestHttpData(NetworkApi.Endpoints.userUpdateUrl, 3,
                FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE, FProtocol.HttpMethod.POST, map);
    }

    private void showBirthdayPicker(){
        Calendar calendar = Calendar.getInstance();
        // No date-set listener is passed; the positive button below takes its place and reads the
        // picker directly. The picker opens at 1 January 1990, since month 0 is January.
        final DatePickerDialog dialog = new DatePickerDialog(this,null,1990,0,1);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,res.getString(R.string.base_alert_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Picker months and Calendar months are both zero-based, so they pass
                        // straight through: picking 5 March 1995 gives month 2 and stores
                        // "1995-03-05".
                        int year = dialog.getDatePicker().getYear();
                        int month = dialog.getDatePicker().getMonth();
                        int day = dialog.getDatePicker().getDayOfMonth();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year,month,day);
                        birthday = DateTimeUtils.formatWithPattern(calendar.getTimeInMillis(),"yyyy-MM-dd");
                        LogUtils.debug("HttpUtil",birthday + " , "+year + ", " + month + ", " + day);
                        txtBirthday.setText(birthday);
                        dialogInterface.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Caps the selectable date at the current moment, so a future birthday cannot be picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    private void showGenderDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.person_info_sex_hint));
        String[] array = new String[]{res.getString(R.string.person_info_sex_man),res.getString(R.string.person_info_sex_woman)};
        // Item index 0 maps to gender 1 and index 1 to gender 2, the codes updateView displays;
        // any other index resets gender to 0.
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    gender = 1;
                    txtGender.setText("");
                }else if (1 == which){
                    gender = 2;
                    txtGender.setText("");
                }else{
                    gender = 0;
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showJobDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.person_info_sex_hint));
        // which indexes jobOptions directly, so the text shown and the stored value come from the
        // same entry.
        builder.setItems(jobOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                txtJob.setText(jobOptions[which]);
                job = jobOptions[which];
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Compresses the picked image, then uploads it as the multipart part "file" with request code
     * 2; success then takes the URL from the response as headerUrl.
     */
    private void uploadHeader(){
        try {
            // Any exception thrown while compressing or setting up the request skips the upload
            // and goes to the catch block.
            File file = new File(BitmapUtils.compressImage(this, imagePath));
            IdentityHashMap<String, String> map = new IdentityHashMap<>();
            showProgressDialog();
            requestHttpData(NetworkApi.Endpoints.fileUploadUrl, 2, FProtocol.HttpMethod.POST, map, "file", file);
        }catch (Exception e){
            // open this app's system settings page
            ToastUtils.show(this,"");
            Uri uri = Uri.parse("package:com.elvinix.share");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker or editor, leave every field
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case MaterialRequestCode.REQ_TAKE_PHOTO:
                    // The camera result carries no path here, so the path comes from the picker.
                    imagePath = imagePicker.getCameraImagePath();
                    uploadHeader();
                    break;
                case MaterialRequestCode.REQ_SELECT_PIC:
                    Uri uri = data.getData();
                    if (uri != null) {
                        LogUtils.debug("HttpUtil",uri.toString());
                        // A gallery result is resolved from its content URI to a file path; if the
                        // URI is null, imagePath keeps its previous value before the upload call.
                        imagePath = imagePicker.getImagePath(this,uri);
                    }
                    uploadHeader();
                    break;
                // Coming back with the permission request code reopens the picker so the user can
                // carry on choosing an image.
                case MaterialRequestCode.REQ_PERMISSION:
                    imagePicker.openPicker(this);
                    break;
                case MaterialRequestCode.REQ_SELECT_ADDRESS:
                    // Reads the "province" and "city" extras that SelectCityActivity puts on its
                    // result.
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    String address = "";
                    if (!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city)){
                        address = province + "-" + city;
                    }else if (!StringUtils.isEmpty(province)){
                        address = province;
                    }else if (!StringUtils.isEmpty(city)){
                        address = city;
                    }
                    txtAddress.setText(address);
                    break;
                case MaterialRequestCode.REQ_NICK_NAME:
                    nickName = data.getStringExtra("extra_nick_name");
                    txtNickname.setText(nickName);
                    break;
                case MaterialRequestCode.REQ_DESCRIPTION:
                    // The description is only kept for submitting; no view on this screen shows
                    // it.
                    description = data.getStringExtra("extra_description");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("HttpUtil", "onClick ....");
        switch (v.getId()){
            case R.id.layout_edit_header:
            case R.id.img_header:
                imagePicker.openPicker(this);
                break;
            case R.id.layout_edit_nickname:
                Intent intent = new Intent(PersonMaterialActivity.this, EditNickActivity.class);
                intent.putExtra("extra_nick_name", nickName);
                intent.putExtra("extra_nick_status", canEditNickName);
                startActivityForResult(intent, MaterialRequestCode.REQ_NICK_NAME);
                break;
            case R.id.layout_edit_gender:
                showGenderDialog();
                break;
            case R.id.layout_edit_birthday:
                showBirthdayPicker();
                break;
            case R.id.layout_edit_address:
                Intent intent1 = new Intent(PersonMaterialActivity.this, SelectCityActivity.class);
                intent1.putExtra("extra_select_province", province);
                intent1.putExtra("extra_select_city", city);
                startActivityForResult(intent1, MaterialRequestCode.REQ_SELECT_ADDRESS);
                break;
            case R.id.layout_edit_job:
                showJobDialog();
                break;
            case R.id.layout_edit_desc:
                Intent intent2 = new Intent(PersonMaterialActivity.this, EditDescActivity.class);
                intent2.putExtra("extra_description", description);
                startActivityForResult(intent2, MaterialRequestCode.REQ_DESCRIPTION);
                break;
            case R.id.btn_submit:
                submitProfile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_material);
        ViewInjector.inject(this);
        // Replaces the VM policy with one that enables no checks, so VM-level StrictMode checks
        // such as file-URI exposure no longer apply to the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.setCenterTitleAndLeftImage("");
        // Starts the profile load; initView then shows the stored phone while the request is in
        // flight.
        requestUserInfo();
        initView();
        imagePicker = ImagePicker.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions here are swallowed, so teardown never fails on them.
        try {
            System.gc();
            LogUtils.debug("HttpUtil", "onDestroy .... ");
        }catch (Exception e){
        }
    }

    @Override
    public void success(int requestCode, String responseJson) {
        super.success(requestCode, responseJson);
        switch (requestCode){
            case 1:
                userDetail = ResponseParser.parseUserDetail(responseJson);
                // A parsed profile whose status is not 200 shows the server's status text; a
                // response that parses to null is ignored without a message.
                if (userDetail != null && userDetail.getStatusCode() == 200) {
                    updateView();
                } else if (userDetail != null) {
                    ToastUtils.show(this,  userDetail.getStatusText());
                }
                break;
            case 2:
                try {
                    JSONObject object = new JSONObject(responseJson);
                    // The upload reply is a JSON object whose "data" field is the new avatar URL;
                    // it is shown at once and sent as avatarUrl on the next submit.
                    if (object.optInt("statusCode") == 200){
                        headerUrl = object.optString("data");
                        ImageLoader.display(imgHeader,headerUrl);
                    }else{
                        String statusText = object.optString("statusText");
                        if (!StringUtils.isEmpty(statusText)){
                            ToastUtils.show(this,statusText);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                Entity entity = ResponseParser.parseEntity(responseJson);
                if (entity != null){
                    if (entity.getStatusCode() == 200){
                        // The caller receives the new avatar URL and nickname in the extras
                        // extra_header_url and extra_user_name.
                        ToastUtils.show(this, "");
                        Intent data = new Intent();
                        data.putExtra("extra_header_url", headerUrl);
                        data.putExtra("extra_user_name", nickName);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }else{
                        ToastUtils.show(this, entity.getStatusText());
                    }
                }
                break;
        }
    }

    /**
     * Request codes for startActivityForResult and the image picker; each must stay distinct so
     * onActivityResult can tell the results apart.
     */
    static class MaterialRequestCode{
        static final int REQ_PERMISSION = 100001;
        static final int REQ_TAKE_PHOTO = 100;
        static final int REQ_SELECT_PIC = 200;
        static final int REQ_SELECT_ADDRESS = 1001;
        static final int REQ_NICK_NAME = 1002;
        static final int REQ_DESCRIPTION = 1003;
    }

}
