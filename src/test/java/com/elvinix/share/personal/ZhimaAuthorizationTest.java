/*
 * Drives the authorization web page end to end under Robolectric. It signs a user in and opens
 * WebViewActivity on the page URL, which carries that user's token. Because no page script runs,
 * the test then does the page's work by hand: it checks that the page source names the authorize
 * endpoint and the bridge call, posts to that endpoint itself, and calls the "elviNix" bridge with
 * "authorSucc" as the page would. The activity must then be finishing with RESULT_OK.
 */
package com.elvinix.share.personal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 31: the Zhima authorization page authorises the user and hands the result back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhimaAuthorizationTest {

    @Test
    public void authorizationPageAuthorisesAndClosesWithOk() throws Exception {
        Store.User user = TestSetup.signIn();
        String token = UserPrefs.getToken(RuntimeEnvironment.getApplication());
        // The token is read after signIn, so the URL names the signed-in user; posting that same
        // token later is what sets that user's aliAuthorize flag.
        String url = NetworkApi.Endpoints.appUrl + "/authorization?token=" + token;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        TestSetup.assertLocationForOwnPagesOnly(view);

        // Robolectric runs no page script: the test does the button's part, then the bridge call.
        String page = TestServer.fetch(url, null);
        // This is only a text check on the page source: it must post to /api/user/aliAuthorize and
        // call elviNix.open('authorSucc', ...), and the next lines imitate those two steps in that
        // order.
        assertTrue(page.contains("'/api/user/aliAuthorize'") && page.contains("elviNix.open('authorSucc'"));
        assertTrue(TestServer.fetch(TestServer.get().baseUrl() + "/user/aliAuthorize", "token=" + token).contains("\"statusCode\":200"));
        // The Store.User returned by signIn is read directly, so the flag set through the server
        // shows up on it here.
        assertTrue(user.aliAuthorize);
        ((WebViewActivity.WebViewJsBridge) shadowOf(view).getJavascriptInterface("elviNix")).open("authorSucc", "{}");

        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The success page is fetched on its own path with the same token and must carry the
        // authorised text.
        assertTrue(TestServer.fetch(NetworkApi.Endpoints.appUrl + "/authorSucc?token=" + token, null).contains("你已授权芝麻信用"));
    }
}
