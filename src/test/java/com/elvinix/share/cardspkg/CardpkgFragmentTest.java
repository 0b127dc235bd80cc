/*
 * Robolectric tests that walk through the card package screens against the shared in-process test
 * server. Each test makes its own purchase through buy. It then starts each screen with the intent
 * the previous screen fired, taken from Robolectric's record by next. Lists are read through each
 * screen's private adapter field, and TestServer.await pumps the main looper until the server's
 * answers have landed. The server's store is read and changed directly, both to set up cases and
 * to check what the app's requests did.
 */
package com.elvinix.share.cardspkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.cardspkg.activity.CardDetailActivity;
import com.elvinix.share.cardspkg.activity.CardPwdListActivity;
import com.elvinix.share.cardspkg.activity.ShareUsingIntroActivity;
import com.elvinix.share.network.entities.CardPwdEntity;
import com.elvinix.share.personal.activity.OrderDetailActivity;
import com.elvinix.share.personal.activity.OrderListActivity;
import com.elvinix.share.personal.customer.activity.CustomerApplyActivity;
import com.elvinix.share.personal.session.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13-16 and 38: the card package, a bag's page, its card passwords, the after-sale request
 * and the orders, for a resource bought from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CardpkgFragmentTest {

    /**
     * The same server for every test, since TestServer.get starts it only once.
     */
    private ShareServer server;

    /**
     * TestServer.get must run before any screen touches NetworkApi, because get throws if the
     * endpoints were already fixed to another address. Fresco must be started before screens with
     * SimpleDraweeViews inflate.
     */
    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    private JSONObject post(String path, String form) throws Exception {
        return new JSONObject(TestServer.fetch(server.baseUrl() + path, form));
    }

    /** A new seller's resource of one card at the price (fen), bought from the balance by a new signed-in buyer. */
    private Store.Order buy(String name, int price) throws Exception {
        // signIn saves the buyer's id and token in UserPrefs, so every request the screens make
        // runs as this buyer. The seller is only added to the store and gets no session.
        Store store = server.store();
        Store.User buyer = TestSetup.signIn();
        Store.User seller = new Store.User();
        synchronized (store) {
            seller.userId = store.newId();
            seller.nickName = "卖家" + seller.userId;
            store.users.add(seller);
        }
        // buyOneCard credits the buyer with the price, then creates and pays the order through the
        // server, so the order is in its paid state from the start.
        Store.Order order = TestSetup.buyOneCard(seller.userId, buyer.userId,
                UserPrefs.getToken(RuntimeEnvironment.getApplication()), name, price);
        // buyOneCard appended the resource, so it is the last one in the store's list.
        Store.Resource resource = store.resources.get(store.resources.size() - 1);
        // These links are set after the purchase but before any screen opens, so the screens read
        // them from the server when they load.
        resource.activeUrl = "http://game.example/use";
        // Two comma-separated image links, which the usage intro screen shows as two rows (checked
        // at the end of the first test).
        resource.userCaseUrl = "http://images.example/1.png,http://images.example/2.png";
        return order;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts. If nothing was started, the intent is null and the call fails.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the private field named adapter by reflection, so it works for both fragments and
     * activities that keep their list adapter under that name.
     */
    private static BaseAdapter adapter(Object screen) {
        return ReflectionHelpers.getField(screen, "adapter");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The bag page for its order, as the card package opens it. */
    private CardDetailActivity bagPage(Store.Order order) {
        // The bag page takes its address in the URL extra. The bag is named by the order id as
        // goodId, and the token is the signed-in buyer's.
        return Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("URL",
                server.appUrl() + "/bagDetail?goodId=" + order.orderId + "&token="
                        + UserPrefs.getToken(RuntimeEnvironment.getApplication()))).setup().get();
    }

    /** The page's HTML and what its buttons send: the bag's detail, as its script holds it. */
    private static String[] pageAndDetail(CardDetailActivity page) throws Exception {
        // Robolectric's WebView does not run the page, so the HTML is downloaded again from the
        // last URL the view was told to load.
        try (InputStream in = new URL(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // 11 is the length of "var page = ", so from points at the first character of the JSON
            // literal. The literal ends at the first ";\n" after it.
            int from = html.indexOf("var page = ") + 11;
            JSONObject detail = new JSONObject(html.substring(from, html.indexOf(";\n", from))).getJSONObject("detail");
            // Returns the HTML, plus the detail wrapped again as {"detail": …}, which is the
            // argument the page's buttons pass to the bridge.
            return new String[]{html, new JSONObject().put("detail", detail).toString()};
        }
    }

    /**
     * The object the page's script reaches under the name elviNix. The tests call its open method
     * directly, in place of the page's buttons.
     */
    private static CardDetailActivity.CardDetailJsBridge bridge(CardDetailActivity page) {
        return (CardDetailActivity.CardDetailJsBridge) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("elviNix");
    }

    @Test
    public void boughtCardsShowInTheCardPackageAndCopy() throws Exception {
        Store.Order order = buy("卡包样品", 600);
        // Tab index 1 opens the main screen on the card package tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_tab_index", 1)).setup().get();
        Object tab = main.getSupportFragmentManager().findFragmentByTag("CardpkgFragment");
        // The tab fills its list from the server, so the test waits until the one bought bag has
        // arrived.
        TestServer.await(() -> adapter(tab).getCount() == 1);
        ListView bags = ((FootLoadingListView) main.findViewById(R.id.card_list)).getRefreshableView();
        assertEquals("卡包样品", text(adapter(tab).getView(0, null, bags), R.id.txt_name));
        assertEquals("过期时间：2099-12-31", text(adapter(tab).getView(0, null, bags), R.id.txt_expire_time));
        // Positions below the header count belong to header views, so the first bag row sits at
        // getHeaderViewsCount.
        bags.performItemClick(null, bags.getHeaderViewsCount(), 0);
        Intent open = next(main, CardDetailActivity.class);
        assertEquals("卡包详情", open.getStringExtra("title"));

        CardDetailActivity page = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();
        String[] html = pageAndDetail(page);
        assertTrue(html[0].contains("<h3>卡包样品</h3>") && html[0].contains("申请售后"));
        // The dial action is checked below, so calling is made possible first: the permission is
        // granted and the phone has telephony.
        TestSetup.allowCalls();
        bridge(page).open("tel", "{\"phone\":\"4000000000\"}");
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        TestSetup.assertLocationForOwnPagesOnly(page.findViewById(R.id.webview));
        // The bridge's resourceId carries the order id here, and the order detail screen receives
        // it as extra_order_id.
        bridge(page).open("orderDetail", "{\"resourceId\":\"" + order.orderId + "\"}");
        assertEquals(order.orderId, next(page, OrderDetailActivity.class).getStringExtra("extra_order_id"));
        // lookPwd takes the detail JSON exactly as the page's script would pass it.
        bridge(page).open("lookPwd", html[1]);
        CardPwdListActivity cards = Robolectric.buildActivity(CardPwdListActivity.class, next(page, CardPwdListActivity.class)).setup().get();
        TestServer.await(() -> adapter(cards).getCount() == 1);
        // The one card that buyOneCard stored, whose number and password the row must show and
        // copy.
        Store.Card card = server.store().resource(order.resourceId).cards.get(0);
        View row = adapter(cards).getView(0, null, null);
        assertEquals(card.cardNo, text(row, R.id.txt_account));
        row.findViewById(R.id.btn_copy_pwd).performClick();
        ClipboardManager clipboard = (ClipboardManager) cards.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the card password, not the number, on the clipboard.
        assertEquals(card.cardPwd, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The official site button opens the resource's activeUrl, set in buy.
        cards.findViewById(R.id.btn_goto_offical_web).performClick();
        assertEquals("http://game.example/use", next(cards, WebViewActivity.class).getStringExtra("URL"));
        cards.findViewById(R.id.rigth_text).performClick();
        ShareUsingIntroActivity intro = Robolectric.buildActivity(ShareUsingIntroActivity.class,
                next(cards, ShareUsingIntroActivity.class)).setup().get();
        ListView pictures = ((FootLoadingListView) intro.findViewById(R.id.using_list)).getRefreshableView();
        // The intro list sits inside a FootLoadingListView with headers, so the count comes from
        // the wrapped adapter: two, one per link in userCaseUrl.
        assertEquals(2, ((HeaderViewListAdapter) pictures.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void afterSaleNeedsACardAndAReason() throws Exception {
        Store.Order order = buy("售后样品", 1990);
        CardDetailActivity page = bagPage(order);
        // applyService opens the same card list screen as lookPwd, here for choosing a card for
        // after-sale.
        bridge(page).open("applyService", pageAndDetail(page)[1]);
        CardPwdListActivity cards = Robolectric.buildActivity(CardPwdListActivity.class, next(page, CardPwdListActivity.class)).setup().get();
        TestServer.await(() -> adapter(cards).getCount() == 1);
        // In this mode the official site button is the next step, and it refuses to go on while no
        // card is picked.
        cards.findViewById(R.id.btn_goto_offical_web).performClick();
        assertEquals("请选择要申请售后的资源", ShadowToast.getTextOfLatestToast());

        ListView list = ((FootLoadingListView) cards.findViewById(R.id.cardpwd_list)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        cards.findViewById(R.id.btn_goto_offical_web).performClick();
        // The apply screen is started for a result; that same request intent is replayed at the
        // end to refresh the list.
        Intent request = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(1990, request.getIntExtra("extra_resource_price", 0));
        CustomerApplyActivity apply = Robolectric.buildActivity(CustomerApplyActivity.class, request).setup().get();
        // The price travels in fen, so 1990 is shown as ￥19.90.
        assertEquals("￥19.90", ReflectionHelpers.<TextView>getField(apply, "mTxtPrice").getText().toString());
        // The reason choices come from the server, so the test waits for the list to be set before
        // pressing submit.
        TestServer.await(() -> ReflectionHelpers.getField(apply, "mReasonList") != null);
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("售后原因不能为空", ShadowToast.getTextOfLatestToast());

        BaseAdapter rows = ReflectionHelpers.getField(apply, "mAdapter");
        // Tapping a reason row opens a dialog of choices, and clickOnItem(1) picks the second one.
        // That choice is stored below as reasonType 2.
        rows.getView(0, null, null).findViewById(R.id.txt_reason_content).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(1);
        ((EditText) apply.findViewById(R.id.edit_reason_content)).setText("卡密提示已被使用");
        // The rules image toggles the agreement. The first tap leaves it unconfirmed, as the next
        // toast shows, and the second tap confirms it.
        apply.findViewById(R.id.img_rule).performClick();
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请确认已阅读协议规则", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.img_rule).performClick();
        apply.findViewById(R.id.btn_submit).performClick();
        // The screen finishes itself once the server accepts the request, so isFinishing marks
        // completion.
        TestServer.await(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // The newest complaint is the one just filed; it refers to the bag by the order id.
        Store.Complaint complaint = server.store().complaints.get(server.store().complaints.size() - 1);
        assertEquals(order.orderId, complaint.cardBagId);
        assertEquals("卡密提示已被使用", complaint.description);
        assertEquals(2, complaint.items.get(0).reasonType);

        // Back on the list the card shows as under after-sale.
        shadowOf(cards).receiveResult(request, Activity.RESULT_OK, null);
        TestServer.await(() -> ((CardPwdEntity) adapter(cards).getItem(0)).getCardState() == -2);
    }

    @Test
    public void afterSaleFromTheCardsOfAResourceWithNoOfficialSite() throws Exception {
        Store.Order order = buy("无官网样品", 600);
        // An empty activeUrl means the resource has no official site.
        server.store().resource(order.resourceId).activeUrl = "";
        // The card list is opened directly by order id, without the bag page in between.
        CardPwdListActivity cards = Robolectric.buildActivity(CardPwdListActivity.class,
                new Intent().putExtra("extra_cardpkg_id", order.orderId)).setup().get();
        TestServer.await(() -> adapter(cards).getCount() == 1);
        View next = cards.findViewById(R.id.btn_goto_offical_web);
        // Without an official site, the button starts out disabled.
        assertFalse(next.isEnabled());
        // btnCustomer switches the list into after-sale mode, where the same button becomes the
        // next step once a card is picked.
        ReflectionHelpers.<View>getField(cards, "btnCustomer").performClick();
        ListView list = ((FootLoadingListView) cards.findViewById(R.id.cardpwd_list)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // checkedPerformClick throws if the view is disabled or hidden, so this also proves that
        // picking the card enabled the button.
        shadowOf(next).checkedPerformClick();
        assertEquals(CustomerApplyActivity.class.getName(),
                shadowOf(cards).getNextStartedActivityForResult().intent.getComponent().getClassName());
        cards.finish();
        // After the screen finishes, the button is checked to be disabled again.
        assertFalse(next.isEnabled());
    }

    @Test
    public void aReusedRowOfAnExpiredBagShowsAValidOneUnmarked() throws Exception {
        Store.Order valid = buy("有效样品", 600);
        Context app = RuntimeEnvironment.getApplication();
        // A second bag from the same seller for the same buyer; buy left this buyer's id and token
        // in UserPrefs.
        Store.Order old = TestSetup.buyOneCard(server.store().resource(valid.resourceId).userId,
                UserPrefs.getUserId(app), UserPrefs.getToken(app), "过期样品", 600);
        // A past expiry date makes this second bag expired.
        server.store().resource(old.resourceId).cards.get(0).expireTime = "2000-01-01";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("extra_tab_index", 1)).setup().get();
        Object tab = main.getSupportFragmentManager().findFragmentByTag("CardpkgFragment");
        TestServer.await(() -> adapter(tab).getCount() == 2);
        // The test expects the expired bag in row 0, marked as no longer valid.
        View row = adapter(tab).getView(0, null, null);
        assertEquals("已失效", text(row, R.id.txt_state));
        // Row 0's view is passed as convertView for the valid bag, so the adapter must clear the
        // state text when it reuses a row. If it only set the text for expired bags, the mark
        // would carry over.
        assertEquals("", text(adapter(tab).getView(1, row, null), R.id.txt_state));
    }

    @Test
    public void deliveredOrderIsFinishedByConfirmingIt() throws Exception {
        Store.Order order = buy("订单样品", 600);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        TestServer.await(() -> adapter(orders).getCount() == 1);
        // A freshly paid order is listed as awaiting receipt.
        assertEquals("等待收货", text(adapter(orders).getView(0, null, null), R.id.order_type));
        ListView list = ((FootLoadingListView) orders.findViewById(R.id.order_list)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(orders, OrderDetailActivity.class)).setup().get();
        TextView status = detail.findViewById(R.id.txt_order_status);
        // The detail loads from the server, so the test waits for the status text rather than
        // reading it at once.
        TestServer.await(() -> "等待收货".equals(status.getText().toString()));
        // buyOneCard pays with payType 4, which this screen shows as balance payment.
        assertEquals("支付方式：余额支付", ((TextView) detail.findViewById(R.id.txt_pay_type)).getText().toString());
        detail.findViewById(R.id.btn_confirm).performClick();
        // Confirming asks again in a dialog; its OK button sends the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> "交易完成".equals(status.getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.view_footer).getVisibility());
        // The finished order's cards offer no after-sale.
        detail.findViewById(R.id.btn_check_card).performClick();
        CardPwdListActivity cards = Robolectric.buildActivity(CardPwdListActivity.class, next(detail, CardPwdListActivity.class)).setup().get();
        // The finished order's card list hides the after-sale button.
        assertEquals(View.GONE, ReflectionHelpers.<View>getField(cards, "btnCustomer").getVisibility());

        // The seller is paid: one settled sale of the order in the ledger.
        Store store = server.store();
        // The settlement adds the newest ledger entry, and it belongs to the seller.
        Store.Entry sale = store.ledger.get(store.ledger.size() - 1);
        assertEquals(9, order.status);
        assertEquals(store.resource(order.resourceId).userId, sale.userId);
        // The seller is a new user with no earlier entries, so a balance of 600 is this one sale
        // at the full price.
        assertEquals(600, store.balance(sale.userId));
        assertEquals("订单样品", sale.name);
        assertEquals(order.orderId, sale.orderId);
    }
}
