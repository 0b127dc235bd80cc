/*
 * Covers the settings screen under Robolectric against the test server: logging out, and the rows
 * for cache size, notifications, cache clearing, the rules page, the about page and the contact
 * page. The logout test logs the IM client in first, so it can check that logout ends that login
 * along with the server session and the stored token and user id. The rows test writes a 2048-byte
 * cache file before opening the screen, so the size shown on opening includes it.
 */
package com.elvinix.share.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.im.utils.ImInitializer;
import com.elvinix.share.personal.activity.ConnectionActivity;
import com.elvinix.share.personal.activity.SettingActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.personal.settings.AboutUsActivity;
import com.elvinix.share.personal.settings.RuleArticleActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12, 43 and 45: log out from the settings, the settings rows, the about, rules and contact pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutEndsTheImLoginTheSessionAndTheStoredUser() throws Exception {
        Store.User user = TestSetup.signIn();
        String token = UserPrefs.getToken(RuntimeEnvironment.getApplication());
        // Logs the IM client in with a signature built from the user id, so the logout below has
        // an IM login to end.
        TIMManager.getInstance().login(user.userId, user.userId + ".sig", null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.btn_logout).performClick();
        // Waits for both the screen finishing and the server dropping the session for the saved
        // token.
        TestServer.await(() -> settings.isFinishing() && TestServer.get().store().session(token) == null);

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Logout leaves empty strings, not missing values, for token and user id.
        assertEquals("", UserPrefs.getToken(settings));
        assertEquals("", UserPrefs.getUserId(settings));
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void settingsRowsAndTheirPages() throws Exception {
        TestSetup.signIn();
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 2048 bytes show as 2.00KB: 2048 / 1024 = 2, with two decimals.
        assertEquals("2.00KB", ((TextView) settings.findViewById(R.id.txt_cache_size)).getText().toString());

        boolean notifying = ImInitializer.isNotificationEnabled(settings);
        settings.findViewById(R.id.btn_notification_onoff).performClick();
        // The toggle is checked as a flip of whatever state it starts in.
        assertEquals(!notifying, ImInitializer.isNotificationEnabled(settings));

        settings.findViewById(R.id.view_cache).performClick();
        // Clearing the cache deletes the file but neither logs out nor closes the screen.
        assertFalse(cached.exists());
        assertFalse(settings.isFinishing());
        assertFalse(UserPrefs.getToken(settings).isEmpty());

        settings.findViewById(R.id.view_rule_article).performClick();
        Intent rules = shadowOf(settings).getNextStartedActivity();
        assertEquals(RuleArticleActivity.class.getName(), rules.getComponent().getClassName());
        // Fetches the URL passed in the intent extra and checks that the served page holds the
        // rules heading.
        try (InputStream page = new URL(rules.getStringExtra("URL")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("规则条款"));
        }
        RuleArticleActivity ruleArticle = Robolectric.buildActivity(RuleArticleActivity.class, rules).setup().get();
        TestSetup.assertLocationForOwnPagesOnly(ruleArticle.findViewById(R.id.webview));

        settings.findViewById(R.id.view_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("V1.0", ((TextView) aboutUs.findViewById(R.id.txt_version)).getText().toString());
        aboutUs.findViewById(R.id.view_check_update).performClick();
        // The update check answers asynchronously, so the test waits for the up-to-date toast.
        TestServer.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The contact screen is built directly rather than from a settings row.
        ConnectionActivity contact = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        assertEquals("联系我们", ((TextView) contact.findViewById(R.id.txt_title)).getText().toString());
    }
}
