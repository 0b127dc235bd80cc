/*
 * Exercises ResDetailViewActivity, the web page for one resource, by calling its "elviNix"
 * JavaScript bridge directly, since Robolectric runs no page script. The first test covers the
 * bridge's contact, seller and dial actions, the share button, and the log-in path that reloads
 * the page with a new token. The second test plays the page's buy button with buy(), hands the
 * order data to the "pay" action, and then drives ResOrderPayActivity and PayResultActivity.
 * Afterwards it checks the buyer's balance, card bag and order in the server's Store.
 */
package com.elvinix.share.resource;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.resource.activity.MerchantDetailActivity;
import com.elvinix.share.resource.activity.PayResultActivity;
import com.elvinix.share.resource.activity.ResDetailViewActivity;
import com.elvinix.share.resource.activity.ResOrderPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8, 10 and 48: the resource page and its bridge, buying and paying, and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class ResDetailViewActivityTest {

    /**
     * The shared test server, kept so the tests can reach its Store, base URL and app URL.
     */
    private ShareServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    /**
     * Read fresh on every call, so URLs built after signIn or setToken carry the token stored at
     * that moment.
     */
    private static String token() {
        return UserPrefs.getToken(RuntimeEnvironment.getApplication());
    }

    /** The resource page as the lists open it. */
    private static ResDetailViewActivity page(String goodId) {
        // The URL is built from the current token, so the page opens as whoever is signed in when
        // it is built.
        return Robolectric.buildActivity(ResDetailViewActivity.class, new Intent()
                .putExtra("URL", NetworkApi.Endpoints.appUrl + "/goodDetail?goodId=" + goodId + "&token=" + token())
                .putExtra("res_name", "通用游戏点卡50元")).setup().get();
    }

    /**
     * The object the activity registered on its WebView under "elviNix"; the cast fails if
     * something of another type is registered there.
     */
    private static ResDetailViewActivity.JsBridge bridge(Activity page) {
        return (ResDetailViewActivity.JsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("elviNix");
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** What the page's buy button does: it posts to its action and hands the answer's data to pay. */
    private String buy(String goodId) throws Exception {
        // Mirrors the page's form post for one unit of goodId as the token's user; the "data"
        // object of the JSON answer is passed to the bridge's pay action as its argument.
        String form = "token=" + token() + "&goodId=" + goodId + "&saleCount=1";
        return new JSONObject(TestServer.fetch(server.baseUrl() + "/order/create", form)).getJSONObject("data").toString();
    }

    @Test
    public void pageButtonsOpenTheirScreensAndSelfContactIsRefused() throws Exception {
        Store.User me = TestSetup.signIn();
        ResDetailViewActivity page = page("105");
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL is fetched straight from the server to confirm it is this resource's page
        // and that the page calls the bridge.
        try (InputStream html = new URL(url).openStream()) {
            String text = new String(html.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("<h3>通用游戏点卡50元</h3>") && text.contains("window.elviNix.open"));
        }
        ResDetailViewActivity.JsBridge bridge = bridge(page);

        // postMerchant stores the seller's name, which ChatUtils then returns as the nickname for
        // that id.
        bridge.open("postMerchant", "{\"merchantId\":\"10003\",\"name\":\"官方小店\",\"avatarUrl\":\"\"}");
        assertEquals("官方小店", ChatUtils.getNickName(page, "10003"));
        // Contacting oneself only toasts and starts nothing, so the next() below sees the chat
        // started by the following call.
        bridge.open("im", "{\"merchantId\":\"" + me.userId + "\"}");
        assertEquals("该应用不允许自言自语哦~", ShadowToast.getTextOfLatestToast());
        bridge.open("im", "{\"merchantId\":\"10003\"}");
        next(page, ChatActivity.class);
        bridge.open("merchant", "{\"merchantId\":\"10003\"}");
        assertEquals("10003", next(page, MerchantDetailActivity.class).getStringExtra("extra_merchant_id"));
        // allowCalls() runs before the tel action, and the action must then start ACTION_DIAL with
        // the number as a tel: URI.
        TestSetup.allowCalls();
        bridge.open("tel", "{\"phone\":\"4000000000\"}");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        TestSetup.assertLocationForOwnPagesOnly(page.findViewById(R.id.webview));

        // The title bar's right button shares through a chooser, and the wrapped send intent's
        // text starts with the res_name passed when the page was opened.
        page.findViewById(R.id.right_button).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("通用游戏点卡50元"));

        // Logged out, paying asks for a log-in; the page's own log-in reloads it with the new token.
        UserPrefs.setToken(page, "");
        // With the token emptied, pay starts LoginActivity instead of paying.
        bridge.open("pay", "{}");
        next(page, LoginActivity.class);
        // Unlike pay, the page's own login is started for a result; once the result arrives, the
        // page reloads with the token stored by then, "t2" here.
        bridge.open("login", "{}");
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        UserPrefs.setToken(page, "t2");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(server.appUrl() + "/goodDetail?goodId=105&token=t2",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void balancePaymentDeliversTheCardsAndAlipayLeavesTheOrderUnpaid() throws Exception {
        Store.User me = TestSetup.signIn();
        Store store = server.store();
        // A "sale" ledger entry of 3000 gives the user a balance to pay from; the Store is changed
        // only while holding its lock.
        Store.Entry income = new Store.Entry();
        income.userId = me.userId;
        income.amount = 3000;
        income.kind = "sale";
        synchronized (store) {
            store.ledger.add(income);
        }
        ResDetailViewActivity page = page("101");
        bridge(page).open("pay", buy("101"));
        ResOrderPayActivity pay = Robolectric.buildActivity(ResOrderPayActivity.class, next(page, ResOrderPayActivity.class)).setup().get();
        // Good 101 costs ￥19.90, stored as 1990 in the Store's units, which the balance check
        // further down confirms.
        assertEquals("￥19.90", ((TextView) pay.findViewById(R.id.txt_pay_price)).getText().toString());
        // WeChat is chosen at the start and drawn so; the title bar's share button shows its image.
        assertEquals(R.drawable.icon_circle_selected, shadowOf(((ImageView) pay.findViewById(R.id.img_wx_choose)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_share, shadowOf(((ImageView) pay.findViewById(R.id.right_button)).getDrawable()).getCreatedFromResId());
        // Waits, by reflection, for the private balance field to be set, so the balance option is
        // tapped only after the balance has arrived.
        TestServer.await(() -> ReflectionHelpers.getField(pay, "balance") != null);
        pay.findViewById(R.id.view_pay_balance).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Payment completes asynchronously, so the test waits for the result screen to be started
        // before popping it.
        TestServer.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next(pay, PayResultActivity.class)).setup().get();
        assertEquals("支付方式：余额支付", ((TextView) result.findViewById(R.id.txt_pay_type)).getText().toString());
        assertEquals("支付金额：￥19.90", ((TextView) result.findViewById(R.id.txt_pay_price)).getText().toString());
        // 3000 minus 1990 for good 101 leaves 1010.
        assertEquals(1010, store.balance(me.userId));
        // The newest card bag belongs to the buyer and holds one card, matching saleCount=1 in
        // buy().
        Store.CardBag bag = store.cardBags.get(store.cardBags.size() - 1);
        assertEquals(me.userId, bag.userId);
        assertEquals(1, bag.cards.size());
        result.findViewById(R.id.btn_goto_cardpkg).performClick();
        // The card-pack button returns to MainActivity with tab index 1.
        assertEquals(1, next(result, MainActivity.class).getIntExtra("extra_tab_index", -1));

        // 49.90 is more than the balance: only Alipay or WeChat are left, and Alipay can't pay here.
        bridge(page).open("pay", buy("102"));
        ResOrderPayActivity second = Robolectric.buildActivity(ResOrderPayActivity.class, next(page, ResOrderPayActivity.class)).setup().get();
        TextView balanceLabel = second.findViewById(R.id.txt_balance_label);
        // 4990 for good 102 exceeds the remaining 1010, so the test waits for the balance label to
        // be disabled before choosing.
        TestServer.await(() -> !balanceLabel.isEnabled());
        assertTrue(balanceLabel.getText().toString().endsWith("余额不足）"));
        second.findViewById(R.id.view_pay_ali).performClick();
        second.findViewById(R.id.btn_pay).performClick();
        // The view_pay_ali route ends with the "支付失败" toast.
        TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order order = store.orders.get(store.orders.size() - 1);
        // The newest order keeps status 1 and the balance still reads 1010, so nothing was
        // charged.
        assertEquals(1, order.status);
        assertEquals(1010, store.balance(me.userId));
    }
}
