package com.elvinix.share.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.common.utils.FileUtils;
import com.common.utils.ToastUtils;
import com.elvinix.share.publish.photoselect.PhotoSelectAdapter;

import java.io.File;

/**
 * Lets the user take a photo or choose one from the gallery. The activity gets the answer in
 * onActivityResult: REQUEST_CAMERA (the photo is at getCameraImagePath()), REQUEST_GALLERY (the
 * Intent's data is the picture's Uri). Without the camera or storage permission the user is sent
 * to the app's settings to allow it; the support library takes no request code above 16 bits, so
 * that screen is opened without one (the callers' case 100001) and the user picks again after.
 */
public class ImagePicker {

    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_GALLERY = 200;

    private static final ImagePicker INSTANCE = new ImagePicker();

    /** Where the camera was last asked to write its photo. */
    private String cameraPath;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the camera / gallery chooser; row 0 takes a photo, row 1 opens the gallery.
     */
    public void openPicker(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setAdapter(new PhotoSelectAdapter(activity), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    openCamera(activity);
                } else {
                    openGallery(activity);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void openCamera(Activity activity) {
        if (!ClipboardUtils.hasCameraPermission(activity)) {
            askPermission(activity, "请打开相机使用权限");
            return;
        }
        File file = new File(FileUtils.getDirectory(activity, "image"), System.currentTimeMillis() + ".jpg");
        cameraPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery(Activity activity) {
        if (!ClipboardUtils.hasStoragePermission(activity)) {
            askPermission(activity, "请打开存储读写权限");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Sends the user to the app's settings page to allow what the message names. */
    private void askPermission(Activity activity, String message) {
        ToastUtils.show(activity, message);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * The path of the photo the camera was last asked to take.
     */
    public String getCameraImagePath() {
        return cameraPath;
    }

    /**
     * The file path of a picture the gallery answered with: a file Uri's own path, else the
     * media store's DATA column.
     */
    public String getImagePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // Not a media store Uri: fall back to its path.
        }
        return uri.getPath();
    }
}
