/*
 * Runs the real-name verification screen: the user enters a name and ID number and supplies three
 * photos (ID front, ID back, holding the ID), each taken with the camera or picked from the
 * gallery. A tap on a photo records its slot code (1001–1003) and opens a source dialog that turns
 * the slot into a camera code (101–103) or an album code (201–203) for startActivityForResult.
 * onActivityResult turns that code back into the slot and calls uploadImage, which compresses the
 * stored local path and posts it. success then keeps the returned URL for that slot and shows it.
 * Submission posts the text fields with the three stored URLs.
 */
package com.elvinix.share.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.network.FProtocol;
import com.common.utils.FileUtils;
import com.common.utils.BitmapUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.util.ClipboardUtils;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.publish.photoselect.PhotoSelectAdapter;

import java.io.File;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 实名认证
 */

public class AuthenticationActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Camera codes are 100 plus the slot's position and album codes are 200 plus it.
     * onActivityResult maps each one back to the upload code of the same slot, e.g. 202 becomes
     * 1002.
     */
    private static final int REQUEST_CODE_FRONT_CAMERA = 101;    //身份证正面拍照返回码
    private static final int REQUEST_CODE_BACK_CAMERA = 102;     //身份证反面拍照返回码
    private static final int REQUEST_CODE_HAND_CAMERA = 103;     //手持身份证拍照返回码

    private static final int REQUEST_CODE_FRONT_ALBUM = 201;    //身份证正面相册选择返回码
    private static final int REQUEST_CODE_BACK_ALBUM = 202;     //身份证反面相册选择返回码
    private static final int REQUEST_CODE_HAND_ALBUM = 203;     //手持身份证相册选择返回码

    /**
     * Upload codes also identify the slot. onClick, currentImageSlot, showImageSourceDialog and
     * uploadImage all use them to name the photo, and success uses them to pick which URL field to
     * fill.
     */
    private static final int REQUEST_CODE_FRONT_UPLOAD = 1001;      //身份证正面上传返回码
    private static final int REQUEST_CODE_BACK_UPLOAD = 1002;       //身份证反面上传返回码
    private static final int REQUEST_CODE_HAND_UPLOAD = 1003;       //手持身份证上传返回码
    private static final int REQUEST_CODE_SUMMIT = 1004;            //信息提交返回码

    private static final int REQUEST_CODE_CAMERA = 100001;           //重新打开图片选择返回码


    @ViewInject(R.id.img_before)
    private ImageView imgBefore;  //身份证正面
    @ViewInject(R.id.img_back)
    private ImageView imgBack;    //身份证反面
    @ViewInject(R.id.img_handup)
    private ImageView imgHandUp;  //手持照片
    @ViewInject(R.id.edit_name)
    private EditText editName;    //姓名
    @ViewInject(R.id.edit_cardno)
    private EditText editCardNo;  //身份证号


    @ViewInject(R.id.btn_submit)
    private View btnSubmit;
    private String realName,idCard;
    /**
     * Set just before the camera launches or after an album pick returns, and read by uploadImage;
     * each keeps the last value chosen for its slot.
     */
    private String frontIdCardPath,backIdCardPath,handIdCardPath; // 照片本地路径
    /**
     * Filled only by an upload reply with status 200 and sent as they are by submitAuthentication;
     * a slot with no successful upload stays null.
     */
    private String frontIdCardUrl,backIdCardUrl,handIdCardUrl; // 照片上传后地址

    /**
     * Set in onClick before the source dialog opens and read only when a REQUEST_CODE_CAMERA
     * result reopens the dialog.
     */
    private int currentImageSlot = REQUEST_CODE_FRONT_UPLOAD;   //当前点击的是那张照片


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        ViewInjector.inject(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setCenterTitleAndLeftImage(getResources().getString(R.string.person_authentication));
        initListeners();
    }

    private void initListeners() {
        imgBefore.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgHandUp.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    /**
     * Compresses the local image of the slot named by requestCode and posts it as the multipart
     * "file" field. requestCode is also passed as the HTTP request code, so success knows which
     * slot's URL came back. Any code other than 1001 or 1002 is treated as the hand-held slot.
     */
    private void uploadImage(int requestCode){
        try {
            File file = null;
            if (requestCode == REQUEST_CODE_FRONT_UPLOAD){
                file = new File(BitmapUtils.compressImage(this,frontIdCardPath));
            }else if (requestCode == REQUEST_CODE_BACK_UPLOAD){
                file = new File(BitmapUtils.compressImage(this,backIdCardPath));
            }else {
                file = new File(BitmapUtils.compressImage(this,handIdCardPath));
            }
            IdentityHashMap<String, String> params = new IdentityHashMap<>();
            showProgressDialog();
            requestHttpData(NetworkApi.Endpoints.fileUploadUrl, requestCode, FProtocol.HttpMethod.POST, params,"file",file);
        } catch (Exception e) {
            // Any exception while compressing or starting the request leads to a permission toast
            // and the app's system settings page, and no upload is sent.
            ToastUtils.show(this, "请打开获取设备信息权限");
            Uri uri = Uri.parse("package:" + "com.elvinix.share");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        }
    }

    /**
     * 功能 : 提交实名认证信息
     */
    private void submitAuthentication(){

        realName = editName.getText().toString();
        idCard = editCardNo.getText().toString();
        // Only the two text fields are checked. The photo URL fields go out in whatever state they
        // are in.
        if(StringUtils.isEmpty(realName) || StringUtils.isEmpty(idCard)){
            ToastUtils.show(this,"请正确填写信息");
            return;
        }
        // Closed again in success or in mistake, whichever answers the request.
        showProgressDialog();
        IdentityHashMap<String, String> params = new IdentityHashMap();

        params.put("token", UserPrefs.getToken(this));
        params.put("realName",realName);
        params.put("idCard",idCard);
        params.put("frontIdCardPic",frontIdCardUrl);
        params.put("backIdCardPic",backIdCardUrl);
        params.put("handIdCardPic",handIdCardUrl);
        // REQUEST_CODE_SUMMIT makes success treat the reply as the submission result rather than
        // an upload.
        requestHttpData(NetworkApi.Endpoints.authorizeUrl, REQUEST_CODE_SUMMIT, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET, FProtocol.HttpMethod.POST, params);


    }

    /**
     * Shows a picker for the image source. Item 0 launches the camera and any other item launches
     * the gallery picker, each under the camera or album code that matches the requested slot.
     */
    private void showImageSourceDialog(final int requestCode) {
        LogUtils.debug("HttpUtil", "openFileChooseProcess........");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        PhotoSelectAdapter pickerAdapter = new PhotoSelectAdapter(this);
        builder.setAdapter(pickerAdapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Without camera permission only a toast is shown and nothing is launched.
                    if (ClipboardUtils.hasCameraPermission(AuthenticationActivity.this)){
                        try {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            File dir = FileUtils.getDirectory(AuthenticationActivity.this, "image");
                            // The capture file is named by the current millisecond timestamp
                            // inside the app's "image" directory, so each capture gets a new file.
                            File photoFile = new File(dir.getPath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg");
                            Uri photoUri = Uri.fromFile(photoFile);
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // The path is stored before launch because the camera writes to
                            // EXTRA_OUTPUT and returns no path; onActivityResult uploads from this
                            // stored path.
                            if(requestCode == REQUEST_CODE_FRONT_UPLOAD){
                                frontIdCardPath = photoFile.getPath();
                                startActivityForResult(cameraIntent, REQUEST_CODE_FRONT_CAMERA);
                            }else if(requestCode == REQUEST_CODE_BACK_UPLOAD){
                                backIdCardPath = photoFile.getPath();
                                startActivityForResult(cameraIntent, REQUEST_CODE_BACK_CAMERA);
                            }else {
                                handIdCardPath = photoFile.getPath();
                                startActivityForResult(cameraIntent, REQUEST_CODE_HAND_CAMERA);
                            }


                        } catch (SecurityException ex) {
                            // A SecurityException while launching the camera gets the same toast
                            // plus the app's settings page.
                            ToastUtils.show(AuthenticationActivity.this, "请打开相机使用权限");
                            Uri uri = Uri.parse("package:" + "com.elvinix.share");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }

                    }else {
                        ToastUtils.show(AuthenticationActivity.this, "请打开相机使用权限");
                    }
                } else {
                    if (ClipboardUtils.hasStoragePermission(AuthenticationActivity.this)){
                        try {
                            // Album picks store no path here; onActivityResult resolves it from
                            // the returned content Uri.
                            Intent pickIntent = new Intent(Intent.ACTION_PICK);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            if(requestCode == REQUEST_CODE_FRONT_UPLOAD){
                                startActivityForResult(pickIntent, REQUEST_CODE_FRONT_ALBUM);
                            }else if(requestCode == REQUEST_CODE_BACK_UPLOAD){
                                startActivityForResult(pickIntent, REQUEST_CODE_BACK_ALBUM);
                            }else {
                                startActivityForResult(pickIntent, REQUEST_CODE_HAND_ALBUM);
                            }
                        } catch (SecurityException ex) {
                            ToastUtils.show(AuthenticationActivity.this, "请打开存储读写权限");
                            Uri uri = Uri.parse("package:" + "com.elvinix.share");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    }else {
                        ToastUtils.show(AuthenticationActivity.this, "请打开存储读写权限");
                    }
                }
                // Dismissed after every choice, including the branches where permission is
                // missing.
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void mistake(int requestCode, FProtocol.NetDataProtocol.ResponseStatus errorType, String errorMsg) {
        super.mistake(requestCode, errorType, errorMsg);
        // Closes the dialog opened by either uploadImage or submitAuthentication when the request
        // fails.
        closeProgressDialog();
    }

    @Override
    public void success(int requestCode, String result) {
        closeProgressDialog();
        super.success(requestCode, result);
        LogUtils.debug("HttpUtil", result);
        try {
            JSONObject json = new JSONObject(result);
            // statusCode is read from the top-level JSON. A missing key or a malformed body throws
            // JSONException, which is printed and leaves every field and view unchanged.
            int statusCode = json.getInt("statusCode");
            switch (requestCode) {
                case REQUEST_CODE_FRONT_UPLOAD:
                    if (statusCode == 200){
                        // The "data" string is taken as the uploaded image's URL; optString gives
                        // an empty string if the key is absent.
                        frontIdCardUrl = json.optString("data");
                        ImageLoader.display(imgBefore,frontIdCardUrl);
                    }
                    break;

                case REQUEST_CODE_BACK_UPLOAD:
                    if (statusCode == 200){
                        backIdCardUrl = json.optString("data");
                        ImageLoader.display(imgBack,backIdCardUrl);
                    }
                    break;

                case REQUEST_CODE_HAND_UPLOAD:
                    if (statusCode == 200){
                        handIdCardUrl = json.optString("data");
                        ImageLoader.display(imgHandUp,handIdCardUrl);
                    }
                    break;

                case REQUEST_CODE_SUMMIT:
                    if (statusCode == 200){
                        ToastUtils.show(this,"信息已提交");
                        // Marks the local verification status as 1 and closes the screen. Any
                        // other status shows the server's statusText and keeps the form open.
                        UserPrefs.setAuthenStatus(this,1);
                        finish();
                    }else {
                        String desc = json.optString("statusText");
                        ToastUtils.show(this,""+desc);
                    }
                    break;

                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result starts no upload. A cancelled camera capture still leaves its slot's
        // path pointing at the new file name set before launch.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_FRONT_CAMERA:
                    // The camera wrote to the path stored before launch, so the upload reads that
                    // path and data is not used.
                    uploadImage(REQUEST_CODE_FRONT_UPLOAD);
                    break;

                case REQUEST_CODE_BACK_CAMERA:
                    uploadImage(REQUEST_CODE_BACK_UPLOAD);
                    break;

                case REQUEST_CODE_HAND_CAMERA:
                    uploadImage(REQUEST_CODE_HAND_UPLOAD);
                    break;

                case REQUEST_CODE_CAMERA:
                    showImageSourceDialog(currentImageSlot);
                    break;

                case REQUEST_CODE_FRONT_ALBUM: {
                    Uri uri = data.getData();
                    // If the picker returns no Uri, the slot's previous path is uploaded again.
                    if (uri != null){
                        frontIdCardPath = getRealPathFromUri(uri);
                    }

                    uploadImage(REQUEST_CODE_FRONT_UPLOAD);
                    break;
                }

                case REQUEST_CODE_BACK_ALBUM: {
                    Uri uri = data.getData();
                    if (uri != null){
                        backIdCardPath = getRealPathFromUri(uri);
                    }
                    uploadImage(REQUEST_CODE_BACK_UPLOAD);
                    break;
                }

                case REQUEST_CODE_HAND_ALBUM: {
                    Uri uri = data.getData();
                    if (uri != null){
                        handIdCardPath = getRealPathFromUri(uri);
                    }
                    uploadImage(REQUEST_CODE_HAND_UPLOAD);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * 转化uri为绝对路径
     */
    private String getRealPathFromUri(Uri uri){
        String filePath = null;

        // Asks the media provider for the DATA column, which holds the file path behind a
        // MediaStore Uri.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = this.managedQuery(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(columnIndex);
        } catch (Exception e) {
            // Any failure, such as no cursor, no DATA column or an empty result, falls back to the
            // Uri's own path.
            filePath = uri.getPath();
        } finally {
            try {
                // managedQuery leaves the cursor to the activity to manage. It is closed here only
                // below API 14, and errors from closing are swallowed.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (cursor != null)){
                    cursor.close();
                }
            } catch (Exception e) {
            }

        }
        return filePath;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_before://身份证正面
                // The slot is recorded before the dialog opens, so a REQUEST_CODE_CAMERA result
                // reopens the dialog for the same photo.
                currentImageSlot = REQUEST_CODE_FRONT_UPLOAD;
                showImageSourceDialog(REQUEST_CODE_FRONT_UPLOAD);
                break;

            case R.id.img_back://身份证反面
                currentImageSlot = REQUEST_CODE_BACK_UPLOAD;
                showImageSourceDialog(REQUEST_CODE_BACK_UPLOAD);
                break;

            case R.id.img_handup://身份证手持
                currentImageSlot = REQUEST_CODE_HAND_UPLOAD;
                showImageSourceDialog(REQUEST_CODE_HAND_UPLOAD);
                break;

            case R.id.btn_submit://提交认证
                submitAuthentication();
                break;

            default:
                break;
        }
    }


}
