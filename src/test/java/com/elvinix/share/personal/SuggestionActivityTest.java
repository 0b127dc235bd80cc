/*
 * Submits feedback with two pictures, one from the gallery and one from the camera, and checks
 * that the server stored it with the uploaded picture URLs in order. pick opens the upload picker
 * and selects an item, which starts an activity for a result. The test writes a small PNG where
 * that result points, delivers the result, and waits for the grid's adapter to grow by one.
 */
package com.elvinix.share.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.personal.settings.SuggestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 44: feedback with pictures from the gallery and the camera, under the native graphics that
 * the app's own run (AppStart) uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionActivityTest {

    private static void writePicture(File file) throws Exception {
        // Writes an 8x8 PNG at the given path.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the picker, picks the row, and returns what the activity started for a result. */
    private static ShadowActivity.IntentForResult pick(SuggestionActivity activity, int row) {
        // The upload image sits inside the upload layout.
        activity.findViewById(R.id.layout_upload).findViewById(R.id.img_upload).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(row);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void feedbackReachesTheServerWithTheUploadedPictures() throws Exception {
        ShareServer server = TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        // Camera and storage are granted before the picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        GridView images = activity.findViewById(R.id.img_grid);

        ShadowActivity.IntentForResult gallery = pick(activity, 1);
        // Item 1 is the gallery, started with request code 200.
        assertEquals(200, gallery.requestCode);
        File picked = new File(activity.getCacheDir(), "picked.png");
        writePicture(picked);
        // The gallery result carries the file's URI as its data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestServer.await(() -> images.getAdapter().getCount() == 1);

        ShadowActivity.IntentForResult camera = pick(activity, 0);
        // Item 0 is the camera, started with request code 100.
        assertEquals(100, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result points at the URI given as EXTRA_OUTPUT, so the picture is written
        // there and no data intent is returned.
        writePicture(new File(output.getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> images.getAdapter().getCount() == 2);

        String first = (String) images.getAdapter().getItem(0);
        String second = (String) images.getAdapter().getItem(1);
        // Grid items are URL strings; the file name after the last slash must be a key in the
        // server's files, so a URL ending in /files/x.png must have stored x.png.
        assertTrue(server.store().files.containsKey(first.substring(first.lastIndexOf('/') + 1)));
        ((EditText) activity.findViewById(R.id.edit_content)).setText("列表加载慢");
        ((EditText) activity.findViewById(R.id.edit_name)).setText("小王");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13900000009");
        activity.findViewById(R.id.btn_submit).performClick();
        TestServer.await(activity::isFinishing);

        assertEquals("你的建议已提交", ShadowToast.getTextOfLatestToast());
        // The newest feedback is the last one in the list.
        Store.Feedback feedback = server.store().feedbacks.get(server.store().feedbacks.size() - 1);
        assertEquals(user.userId, feedback.userId);
        assertEquals(1, feedback.type);
        assertEquals("列表加载慢", feedback.content);
        // The stored URLs match the grid in order, gallery picture first.
        assertEquals(Arrays.asList(first, second), feedback.urls);
        assertEquals("13900000009", feedback.phone);
    }
}
