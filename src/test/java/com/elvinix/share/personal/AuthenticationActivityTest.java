/*
 * Drives the identity form end to end against the shared test server. First, a submit with only
 * the card number filled is refused with a toast. Then a front picture arrives through the camera
 * route, where the test itself writes a PNG to the file named in the camera intent's output extra.
 * A back picture arrives through the gallery route, as a PNG in the cache directory returned as
 * the result's data URI. Once both previews have a controller and a name is typed, submitting
 * finishes the activity, and the server's user record holds status 1 with front and back pictures
 * but no hand-held one. The status page is then opened with the status read from UserPrefs.
 */
package com.elvinix.share.personal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.personal.activity.AuthenResultActivity;
import com.elvinix.share.personal.activity.AuthenticationActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the real-name form with ID-card pictures from the camera and the gallery, then the status page.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /**
     * Writes an 8x8 ARGB bitmap as a PNG at quality 100, so the screen receives a real decodable
     * image. The try-with-resources block closes the stream before the result is delivered.
     */
    private static void writePicture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the picture, picks the row of the source chooser, and returns what was started. */
    private static ShadowActivity.IntentForResult pick(Activity activity, int picture, int row) {
        // The tap must open the chooser before it can be fetched as the latest alert dialog. Row 0
        // leads to the camera intent and row 1 to the gallery intent, as the request codes
        // asserted in the test show.
        activity.findViewById(picture).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(row);
        // Robolectric removes the intent from its queue when it is read, so each pick sees only
        // the activity its own tap started.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void emptyNameIsRefusedAFullFormIsUnderReview() throws Exception {
        // The server instance is not kept here; later checks reach the server's record through the
        // Store.User returned by signIn.
        TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        // Both permissions are granted up front, so the picture choices can go straight to
        // starting an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_cardno)).setText("110101199001011234");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请正确填写信息", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult camera = pick(activity, R.id.img_before, 0);
        assertEquals(101, camera.requestCode);
        // Nothing writes to the camera's output path under Robolectric, so the test writes the
        // picture there itself before reporting RESULT_OK with no data intent.
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The preview loads asynchronously; waiting for hasController confirms the front picture
        // was taken in before the next pick starts.
        TestServer.await(((SimpleDraweeView) activity.findViewById(R.id.img_before))::hasController);

        ShadowActivity.IntentForResult gallery = pick(activity, R.id.img_back, 1);
        assertEquals(202, gallery.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        File picked = new File(activity.getCacheDir(), "back.png");
        writePicture(picked);
        // Unlike the camera route, the gallery result carries the picture as the returned intent's
        // data URI.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestServer.await(((SimpleDraweeView) activity.findViewById(R.id.img_back))::hasController);

        ((EditText) activity.findViewById(R.id.edit_name)).setText("张三");
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting works in the background, so the test waits for the activity to finish before
        // reading the toast and the server's record.
        TestServer.await(activity::isFinishing);
        assertEquals("信息已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.identity.status);
        assertNotNull(user.identity.frontIdCardPic);
        assertNotNull(user.identity.backIdCardPic);
        // Only front and back were picked, so the hand-held picture stays null.
        assertNull(user.identity.handIdCardPic);

        Intent open = new Intent(activity, AuthenResultActivity.class)
                .putExtra("extra_authen_status", UserPrefs.getAuthenStatus(activity));
        AuthenResultActivity result = Robolectric.buildActivity(AuthenResultActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_waiting).getVisibility());
        TextView name = result.findViewById(R.id.name_content);
        // The waiting layout is checked at once, but the name arrives later and is awaited; the
        // card number is checked only after the name appears.
        TestServer.await(() -> "张三".equals(name.getText().toString()));
        assertEquals("110101199001011234", ((TextView) result.findViewById(R.id.cardno_content)).getText().toString());
    }
}
