package com.elvinix.share;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.elvinix.share.personal.session.UserPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by screen tests: Fresco started as InitializeService starts it, and a signed-in user.
 */
public final class TestSetup {

    /** Starts Fresco, which screens with SimpleDraweeViews need before they inflate. */
    public static void fresco() {
        Application app = RuntimeEnvironment.getApplication();
        // A device gives every app a native library folder; Robolectric leaves it null.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        Fresco.initialize(app);
    }

    /** A new user of the server with a session, saved in the app as logging in saves it. */
    public static Store.User signIn() {
        Store store = TestServer.get().store();
        Store.User user = new Store.User();
        String token;
        synchronized (store) {
            user.userId = store.newId();
            user.nickName = "用户" + user.userId;
            store.users.add(user);
            token = store.hex();
            store.sessions.put(token, user.userId);
        }
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.userId);
        UserPrefs.setToken(RuntimeEnvironment.getApplication(), token);
        return user;
    }

    /**
     * A new one-card resource of the seller at the price (fen), bought from the balance by the
     * buyer through the server's buy and pay actions, the buyer first credited with the price.
     */
    public static Store.Order buyOneCard(String sellerId, String buyerId, String buyerToken, String name, int price)
            throws Exception {
        ShareServer server = TestServer.get();
        Store store = server.store();
        Store.Resource resource = new Store.Resource();
        synchronized (store) {
            resource.id = store.newId();
            resource.userId = sellerId;
            resource.name = name;
            resource.price = price;
            Store.Card card = new Store.Card();
            card.cardId = store.newId();
            card.cardNo = "NO" + card.cardId;
            card.cardPwd = "PWD" + card.cardId;
            card.expireTime = "2099-12-31";
            resource.cards.add(card);
            store.resources.add(resource);
            Store.Entry money = new Store.Entry();
            money.userId = buyerId;
            money.amount = price;
            money.kind = "refund";
            store.ledger.add(money);
        }
        String token = "token=" + buyerToken;
        String orderId = new JSONObject(TestServer.fetch(server.baseUrl() + "/order/create",
                token + "&goodId=" + resource.id)).getJSONObject("data").getString("orderId");
        JSONObject paid = new JSONObject(TestServer.fetch(server.baseUrl() + "/order/payOrder",
                token + "&orderId=" + orderId + "&orderAmount=" + price + "&payType=4"));
        assertEquals(200, paid.getInt("statusCode"));
        return store.orders.get(store.orders.size() - 1);
    }

    /** A phone that can call, with the call permission granted, as a user may have granted it. */
    public static void allowCalls() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /** Asserts the page's web view gives location to a page of the app's own server only. */
    public static void assertLocationForOwnPagesOnly(WebView view) {
        assertFalse(grantsLocation(view, "http://other.example"));
        assertTrue(grantsLocation(view, TestServer.get().appUrl().replaceFirst("(//[^/]+).*", "$1")));
    }

    private static boolean grantsLocation(WebView view, String origin) {
        boolean[] granted = {false};
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                (asked, allow, retain) -> granted[0] = allow);
        return granted[0];
    }
}
