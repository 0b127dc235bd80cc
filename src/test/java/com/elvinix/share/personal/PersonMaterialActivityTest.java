/*
 * Edits the signed-in user's avatar, nickname and city on the profile screen under Robolectric,
 * then checks the server's stored user and a reopened screen. Each editing row goes through edit,
 * which runs the child screen the row starts and hands the child's result code and intent back to
 * the profile screen, as the framework would. The avatar comes from a gallery result that points
 * at a small PNG in the cache directory, and the city is chosen by tapping rows by their text.
 * Saving must finish the screen before the stored user is checked.
 */
package com.elvinix.share.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.dao.CityDao;
import com.elvinix.share.personal.activity.EditNickActivity;
import com.elvinix.share.personal.activity.PersonMaterialActivity;
import com.elvinix.share.personal.activity.SelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 27 and 29: edit the profile (avatar, nickname, city) and see it again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonMaterialActivityTest {

    private static PersonMaterialActivity open() throws InterruptedException {
        PersonMaterialActivity activity = Robolectric.buildActivity(PersonMaterialActivity.class).setup().get();
        TextView nick = activity.findViewById(R.id.txt_nickname);
        // Waits until the nickname loaded from the server shows, so callers get a screen ready for
        // edits.
        TestServer.await(() -> nick.getText().length() > 0);
        return activity;
    }

    /** Clicks the row, runs the screen it opens and hands that screen's result back. */
    private static <T extends Activity> void edit(PersonMaterialActivity activity, int row, Class<T> screen,
                                                  Consumer<T> use) {
        activity.findViewById(row).performClick();
        // The row starts its screen for a result; that intent is used to build the real child
        // screen.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        T child = Robolectric.buildActivity(screen, intent).setup().get();
        use.accept(child);
        // Delivers the child's own result code and intent to the same request, so the profile sees
        // exactly what the child set.
        shadowOf(activity).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void tapRow(SelectCityActivity city, String name) {
        ListView list = city.findViewById(R.id.city_name_list);
        // Builds each row's view in adapter order and clicks the first whose name matches; no
        // match fails with the name as message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txt_address_name)).getText().toString())) {
                // Passes i as both position and id, as the list's item click listener would
                // receive them.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        // The city database is set up before the city screen reads it.
        CityDao.initCityDb(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonMaterialActivity activity = open();

        activity.findViewById(R.id.img_header).performClick();
        // Item 1 of the avatar dialog starts the gallery request that is answered below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "avatar.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // Writes an 8x8 PNG for the gallery result to point at.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the latest dialog closes after the picture is handled.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        edit(activity, R.id.layout_edit_nickname, EditNickActivity.class, nick -> {
            EditText field = nick.findViewById(R.id.edit_nick);
            field.setText("一二三四五六七八九");
            // Nine characters raise the over-length toast; eight are then accepted and replaced in
            // place by the final nickname.
            assertEquals("字数已超8个", ShadowToast.getTextOfLatestToast());
            field.setText("一二三四五六七八");
            field.getText().replace(0, field.length(), "小明");
            nick.findViewById(R.id.btn_submit).performClick();
        });
        edit(activity, R.id.layout_edit_address, SelectCityActivity.class, city -> {
            // Province first, then city, since the list shows them in turn.
            tapRow(city, "广东省");
            tapRow(city, "深圳市");
        });
        activity.findViewById(R.id.btn_submit).performClick();
        TestServer.await(activity::isFinishing);

        assertEquals("小明", user.nickName);
        // The uploaded avatar URL points under /files/ on the server.
        assertTrue(user.avatarUrl.contains("/files/"));
        PersonMaterialActivity again = open();
        TestServer.await(() -> "小明".contentEquals(((TextView) again.findViewById(R.id.txt_nickname)).getText()));
        // Province and city are joined by a hyphen.
        assertEquals("广东省-深圳市", ((TextView) again.findViewById(R.id.txt_address)).getText().toString());
        again.findViewById(R.id.layout_edit_nickname).performClick();
        // With a nickname set, the nickname screen is started with extra_nick_status false; the
        // default of true makes a missing extra fail.
        assertFalse(shadowOf(again).getNextStartedActivityForResult().intent.getBooleanExtra("extra_nick_status", true));
    }
}
