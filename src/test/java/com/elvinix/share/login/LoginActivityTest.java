/*
 * Robolectric tests of the login screen against the test server: asking for an SMS code, logging
 * in with it, the server's error text, local phone checks, and a reply to an unknown token that
 * logs the user out. Each test gets a fresh login activity, and askCode() reads the issued code
 * from the server's store.
 */
package com.elvinix.share.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.common.network.FProtocol;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.IdentityHashMap;

import server.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 12 and 54: log in with a phone and an SMS code against the server, and the 401 log-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ShareServer server;
    /**
     * Rebuilt before each test, so no typed text or state carries over.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) throws InterruptedException {
        // Toasts follow server replies on other threads, so this polls until the expected text is
        // the latest.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the sent toast before reading, since the code is only stored once the server has
     * handled the request.
     */
    private String askCode(String phone) throws InterruptedException {
        type(R.id.edit_user, phone);
        activity.findViewById(R.id.btn_get_vcode).performClick();
        awaitToast("验证码已发送");
        return server.store().codes.get(phone).code;
    }

    @Test
    public void newUserLogsInWithTheSmsCode() throws Exception {
        String code = askCode("13900000001");
        type(R.id.edit_pwd, code);
        activity.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen, so every check below runs after the login has
        // completed.
        TestServer.await(activity::isFinishing);

        String userId = UserPrefs.getUserId(activity);
        assertEquals(server.store().userByPhone("13900000001").userId, userId);
        // The stored token has to map to a server session for the same user.
        assertEquals(userId, server.store().session(UserPrefs.getToken(activity)).userId);
        assertFalse(UserPrefs.getImSig(activity).isEmpty());
        assertEquals(userId, TIMManager.getInstance().getLoginUser());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongCodeShowsTheServersText() throws Exception {
        askCode("13900000002");
        // The code the server issued is ignored; this wrong one must draw the server's own error
        // text.
        type(R.id.edit_pwd, "000000x");
        activity.findViewById(R.id.btn_login).performClick();
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyRequest() {
        // Ten digits, so the local check refuses it.
        type(R.id.edit_user, "1390000000");
        activity.findViewById(R.id.btn_get_vcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No code was stored for the phone, so the request never reached the server.
        assertNull(server.store().codes.get("1390000000"));

        type(R.id.edit_pwd, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        // One toast for the code request and one for the login tap.
        assertEquals(2, ShadowToast.shownToastCount());
        // No dialog appeared for the login tap.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownTokenLogsOutAndOpensLogin() throws Exception {
        UserPrefs.setUserId(activity, "10001");
        UserPrefs.setToken(activity, "stale");
        IdentityHashMap<String, String> params = new IdentityHashMap<>();
        params.put("token", UserPrefs.getToken(activity));
        // A logout request carrying a token the server does not know.
        activity.requestHttpData(NetworkApi.Endpoints.logoutUrl, 9, FProtocol.HttpMethod.POST, params);

        // The user id is cleared to an empty string once the reply has been handled.
        TestServer.await(() -> "".equals(UserPrefs.getUserId(activity)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
