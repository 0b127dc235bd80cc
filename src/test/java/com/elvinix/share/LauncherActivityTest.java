package com.elvinix.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvinix.share.im.model.ImUserManager;
import com.elvinix.share.im.ui.activity.SysMsgActivity;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-3: the app's start, the splash's routing and the main screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static LauncherActivity launch(int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class)
                .putExtra("extra_from", from);
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private static void logIn(String userId, String imSig) {
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), userId);
        UserPrefs.setImSig(RuntimeEnvironment.getApplication(), imSig);
    }

    @Before
    public void setUp() {
        TestSetup.fresco();
    }

    @Test
    public void loggedOutSplashRoutesToMainAfterTwoSeconds() throws Exception {
        LauncherActivity splash = launch(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = AppStart.awaitNext(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void storedUserLogsIntoImBeforeRouting() throws Exception {
        logIn("10001", "10001.sig");
        LauncherActivity splash = launch(0);

        Intent next = AppStart.awaitNext(splash);
        assertEquals("10001", ImUserManager.getInstance().getId());
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedImLoginClearsStoredUser() throws Exception {
        logIn("10001", "10001.sig");
        LauncherActivity splash = launch(0);
        splash.onError(6200, "signature expired");

        assertEquals("", UserPrefs.getUserId(splash));
        assertEquals(MainActivity.class.getName(), AppStart.awaitNext(splash).getComponent().getClassName());
    }

    @Test
    public void fromNotificationGoesToMessagesOrLogin() throws Exception {
        Intent loggedOut = AppStart.awaitNext(launch(1));
        assertEquals(LoginActivity.class.getName(), loggedOut.getComponent().getClassName());
        assertEquals(1, loggedOut.getIntExtra("extra_from", 0));

        logIn("10002", "10002.sig");
        Intent loggedIn = AppStart.awaitNext(launch(1));
        assertEquals(SysMsgActivity.class.getName(), loggedIn.getComponent().getClassName());
    }

    @Test
    public void mainScreenReopenedAsksTabsToRefreshOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(false, main.needRefresh());

        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("extra_tab_index", 1));
        assertEquals(true, main.needRefresh());
        assertEquals(false, main.needRefresh());
    }
}
