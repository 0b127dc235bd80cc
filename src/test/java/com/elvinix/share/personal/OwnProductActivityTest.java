/*
 * Drives the publish, product list and stock screens under Robolectric against a shared local test
 * server, and checks each outcome both in the app's views and in the server's store. Helpers read
 * list rows while skipping header and footer views. They also fetch the HTML a screen's web view
 * loaded, and replay what that page's buttons would post by calling the server directly with the
 * stored token. The test then invokes the screen's JavaScript bridge, so the server has already
 * changed when the bridge reports success. Each test signs in and publishes a product with two
 * stock cards before opening the screens in the order a user would, awaiting their asynchronous
 * loads.
 */
package com.elvinix.share.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.personal.activity.AddBankCardActivity;
import com.elvinix.share.personal.activity.AddStockActivity;
import com.elvinix.share.personal.activity.OwnProductActivity;
import com.elvinix.share.personal.activity.OwnProductStockActivity;
import com.elvinix.share.personal.session.UserPrefs;
import com.elvinix.share.publish.activity.PublishActivity;
import com.elvinix.share.publish.activity.PublishResultActivity;
import com.elvinix.share.search.activity.SearchResultActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 40, 41 and 42: publishing a resource, my published products and their stock.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnProductActivityTest {

    /**
     * Shared test server; its store is read to check a product's status and, in the stock test,
     * written to force one.
     */
    private ShareServer server;

    @Before
    public void setUp() {
        // Fetched before each test so post, found and the store checks all reach the same server.
        server = TestServer.get();
        TestSetup.fresco();
    }

    /**
     * Reads the token the app saved at sign-in; post sends it so server-side changes act as the
     * signed-in user.
     */
    private static String token() {
        return UserPrefs.getToken(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops the next activity started by the given one and fails unless it targets expected. If
     * nothing was started, the intent is null and getComponent throws. The intent is returned so
     * the test can build the started screen from it.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView list(Activity activity, int id) {
        // The id names a pull-to-refresh wrapper; the rows live in its inner ListView.
        return ((FootLoadingListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int items(ListView list) {
        // Counts data rows only: the adapter count includes header and footer views, so both are
        // subtracted, and a list with no adapter yet counts 0 so awaits can poll early. For
        // example, 1 header, 2 cards and 1 footer give 4 - 1 - 1 = 2.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Builds data row index by offsetting past the headers and passing no recycled view, so
        // the row reflects the adapter's current data.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The web page the activity loaded, and its bridge called by the page's buttons. */
    private static String page(Activity activity) throws Exception {
        // Reopens the URL the web view last loaded and returns the body as UTF-8, so assertions
        // see the HTML the server served.
        try (InputStream in = new URL(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Object bridge(Activity activity) {
        // The object the screen registered under "elviNix"; tests cast it to that screen's
        // JsBridge to act as the page's buttons.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("elviNix");
    }

    /** What a page's save or add button posts to its action; answers the data. */
    private String post(String path, String... params) throws Exception {
        // The body starts with the token, then one name=value pair per two params; only values are
        // URL-encoded. params must hold an even count, since params[i + 1] is read for every name.
        StringBuilder body = new StringBuilder("token=" + token());
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        JSONObject answer = new JSONObject(TestServer.fetch(server.baseUrl() + path, body.toString()));
        // Fails with statusText as the message unless statusCode is 200; optString yields an empty
        // string when data is absent.
        assertEquals(answer.getString("statusText"), 200, answer.getInt("statusCode"));
        return answer.optString("data");
    }

    private String publish(String name) throws Exception {
        // The two card lines are split by a newline, so a product published here lists price 12.5
        // and stock 2; the id is read from the data JSON.
        return new JSONObject(post("/resource/save", "name", name, "classId", "211", "price", "12.5",
                "official", "15", "cards", "K1 P1\nK2 P2", "expireTime", "2030-01-01")).getString("id");
    }

    /** Whether the app's search finds the name. */
    private static boolean found(String name) throws Exception {
        // Runs the search screen for the name, passed under the extra key that screen reads.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("intent_search_key", name)).setup().get();
        ListView rows = list(result, R.id.search_res_list);
        View empty = result.findViewById(R.id.txt_empty);
        // Stops waiting on either outcome, so a miss returns false once the empty view shows.
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE || items(rows) > 0);
        return items(rows) > 0;
    }

    private static Dialog bindCardDialog() {
        // The bind-card prompt is picked out as a showing dialog that holds a btn_ok view; the
        // result is null when none is open, which the relisting test relies on after confirming.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btn_ok) != null)
                .findFirst().orElse(null);
    }

    /** Awaits the condition with the clock running, for the screens' delayed reloads. */
    private static void awaitLater(BooleanSupplier done) throws InterruptedException {
        TestServer.await(() -> {
            // Each poll advances the main looper clock by 200 ms before checking, so callbacks the
            // screens post with a delay get to run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return done.getAsBoolean();
        });
    }

    /** A finger's tap on the middle of the view, given to the screen's window as a touch screen does. */
    private static void tap(Activity activity, int id) {
        // Unlike performClick, which calls the view's listener directly, the touch goes through
        // the window's hit testing, so anything covering the view or consuming touches above it
        // would stop the tap.
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (0, 100) sized 200x50 gives x 100 and y 125.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the view posts to the main looper on ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logged out, the publish entry opens login; after sign-in it opens the publish page, whose
     * heading, file chooser and result screen are checked, and the new product then shows in the
     * on-sale list and in search.
     */
    @Test
    public void publishedThroughThePageShowsInMyProductsAndSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The publish entry is the first child of the centre bulge view.
        View publishEntry = ((ViewGroup) main.findViewById(R.id.center_bulge_view)).getChildAt(0);
        publishEntry.performClick();
        // While logged out the tap starts only the login screen.
        next(main, LoginActivity.class);
        TestSetup.signIn();
        publishEntry.performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(main, PublishActivity.class)).setup().get();
        assertTrue(page(publish).contains("<h3>发布资源</h3>"));
        TestSetup.assertLocationForOwnPagesOnly(publish.findViewById(R.id.webview));
        // The page's file input is answered, here with nothing, once the user leaves the gallery.
        WebView web = publish.findViewById(R.id.webview);
        // A one-element array lets the lambda record the answer; it turns true only if the chooser
        // answers with null.
        boolean[] answered = {false};
        // Calls the page's file chooser as the web view would, with no chooser params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> answered[0] = value == null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Item 1 of the chooser dialog starts the gallery request that is answered on the next
        // line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Cancelling with no data must still answer the web page's file callback, here with null.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);

        // Saves through the server as the page's button would, before the bridge reports the
        // result.
        publish("发布样品卡");
        ((PublishActivity.JsBridge) bridge(publish)).open("result", "{}");
        // Opening the result finishes the publish screen and starts the result screen.
        assertTrue(publish.isFinishing());
        PublishResultActivity result = Robolectric.buildActivity(PublishResultActivity.class,
                next(publish, PublishResultActivity.class)).setup().get();
        View bindCard = result.findViewById(R.id.btn_bind_card);
        TestServer.await(() -> bindCard.getVisibility() == View.VISIBLE);

        OwnProductActivity own = Robolectric.buildActivity(OwnProductActivity.class).setup().get();
        ListView sale = list(own, R.id.product_sale_list);
        // Waits for the on-sale list to load its one row.
        TestServer.await(() -> items(sale) == 1);
        View row = row(sale, 0);
        assertEquals("发布样品卡", text(row, R.id.txt_name));
        // The price 12.5 is shown with two decimals, and the stock counts the two cards posted by
        // publish.
        assertEquals("￥12.50", text(row, R.id.txt_price));
        assertEquals("剩余库存2", text(row, R.id.txt_stock));
        assertTrue(found("发布样品卡"));
    }

    /**
     * An on-sale product refuses editing; taking it off sale moves it to the off-sale list, sets
     * status -3 in the store and hides it from search. It can then be edited, and relisting asks
     * for a bank card until one is bound.
     */
    @Test
    public void offSaleHidesFromSearchEditingNeedsItAndRelistingNeedsABankCard() throws Exception {
        TestSetup.signIn();
        String id = publish("下架样品卡");
        OwnProductActivity own = Robolectric.buildActivity(OwnProductActivity.class).setup().get();
        ListView sale = list(own, R.id.product_sale_list);
        ListView under = list(own, R.id.product_under_list);
        TestServer.await(() -> items(sale) == 1);
        row(sale, 0).findViewById(R.id.btn_edit).performClick();
        // Editing is refused with a toast while the product is on sale.
        assertEquals("请先下架该商品后再编辑商品", ShadowToast.getTextOfLatestToast());

        row(sale, 0).findViewById(R.id.btn_under_carriage).performClick();
        // Both lists reload after a delay, hence awaitLater rather than a plain await.
        awaitLater(() -> items(under) == 1 && items(sale) == 0);
        assertEquals(-3, server.store().resource(id).status);
        assertFalse(found("下架样品卡"));

        // Switches to the off-sale tab before its rows are used.
        own.findViewById(R.id.layout_under).performClick();
        row(under, 0).findViewById(R.id.btn_edit).performClick();
        PublishActivity edit = Robolectric.buildActivity(PublishActivity.class, next(own, PublishActivity.class)).setup().get();
        // The edit page is prefilled with the current name.
        assertTrue(page(edit).contains("value=\"下架样品卡\""));
        // goodId names the product to change; the later search for the new name depends on this
        // save updating it.
        post("/resource/save", "goodId", id, "name", "改名样品卡", "classId", "211", "price", "10");
        ((PublishActivity.JsBridge) bridge(edit)).open("editResSucc", "{}");
        assertTrue(edit.isFinishing());

        row(under, 0).findViewById(R.id.btn_under_carriage).performClick();
        // With no bound bank card, relisting opens the bind-card prompt instead.
        TestServer.await(() -> bindCardDialog() != null);
        bindCardDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming closes the prompt and starts the add-card screen.
        assertTrue(bindCardDialog() == null);
        next(own, AddBankCardActivity.class);
        // Binds a card on the server as the add-card page would, so the next relist succeeds.
        post("/user/bindBank", "realName", "张三", "cardId", "110101199001011234", "bankCode", "CMB",
                "cardNo", "6225880123456783", "bindPhoneNo", "13900000011");
        row(under, 0).findViewById(R.id.btn_under_carriage).performClick();
        awaitLater(() -> items(sale) == 1 && items(under) == 0);
        assertTrue(found("改名样品卡"));
    }

    /**
     * An on-sale product's stock can be neither removed nor added to. Once off sale, a card added
     * through the add-stock page joins the list, a removed card leaves it, and the screen returns
     * RESULT_OK.
     */
    @Test
    public void addedStockIsListedAndARemovedCardLeavesIt() throws Exception {
        TestSetup.signIn();
        String id = publish("库存样品卡");
        OwnProductActivity own = Robolectric.buildActivity(OwnProductActivity.class).setup().get();
        ListView products = list(own, R.id.product_sale_list);
        TestServer.await(() -> items(products) == 1);
        row(products, 0).findViewById(R.id.btn_check_stock).performClick();
        // Kept so the same intent can be reused below with a status extra.
        Intent onSale = shadowOf(own).getNextStartedActivityForResult().intent;
        OwnProductStockActivity stock = Robolectric.buildActivity(OwnProductStockActivity.class, onSale).setup().get();
        ListView cards = list(stock, R.id.stock_sale_list);
        TestServer.await(() -> items(cards) == 2);
        row(cards, 0).findViewById(R.id.txt_delete).performClick();
        assertEquals("在售商品库存不可以做移除操作", ShadowToast.getTextOfLatestToast());
        stock.findViewById(R.id.btn_add_stock).performClick();
        assertEquals("请先下架商品", ShadowToast.getTextOfLatestToast());

        // The store is set to -3 directly, and the reopened screen gets -10 as its status extra;
        // with both, the screen below accepts adding and removing.
        server.store().resource(id).status = -3;
        stock = Robolectric.buildActivity(OwnProductStockActivity.class, onSale.putExtra("extra_resource_status", -10)).setup().get();
        ListView offSale = list(stock, R.id.stock_sale_list);
        TestServer.await(() -> items(offSale) == 2);
        // The on-sale tab label counts the two cards.
        assertEquals("在售（2）", text(stock.getWindow().getDecorView(), R.id.txt_sale));
        stock.findViewById(R.id.txt_under).performClick();
        // Lets a second of clock pass so the tab switch's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        stock.findViewById(R.id.btn_add_stock).performClick();
        // Kept so the add page's result can be delivered back to this same request.
        ShadowActivity.IntentForResult add = shadowOf(stock).getNextStartedActivityForResult();
        AddStockActivity page = Robolectric.buildActivity(AddStockActivity.class, add.intent).setup().get();
        assertTrue(page(page).contains("<h3>库存样品卡</h3>"));
        TestSetup.assertLocationForOwnPagesOnly(page.findViewById(R.id.webview));
        // Adds one card on the server, as the page's add button would.
        post("/resource/addStock", "resourceId", id, "cards", "K3 P3", "expireTime", "2030-01-01");
        ((AddStockActivity.JsBridge) bridge(page)).open("addStockSucc", "{}");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The add page sets RESULT_OK; delivering it to the stock screen makes the list reload to
        // three cards.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(stock).receiveResult(add.intent, Activity.RESULT_OK, null);
        TestServer.await(() -> items(offSale) == 3);
        // Added from the sold tab: its tabs still answer a finger once the on-sale list reloads.
        tap(stock, R.id.txt_sale);
        // The tab is reached by a window touch, not performClick, so it must still be hit-testable
        // after the reload.
        assertTrue(offSale.isShown());
        // The new card K3 is the third row, after K1 and K2.
        assertEquals("K3", text(row(offSale, 2), R.id.txt_res_key));

        row(offSale, 0).findViewById(R.id.txt_delete).performClick();
        // Removing the first card, K1, leaves two, with K2 now first.
        awaitLater(() -> items(offSale) == 2);
        assertEquals("已移除", ShadowToast.getTextOfLatestToast());
        assertEquals("K2", text(row(offSale, 0), R.id.txt_res_key));
        stock.finish();
        // Finishing after a change leaves RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(stock).getResultCode());
    }
}
