/*
 * Follows one after-sale complaint through the customer-service screens with two users on the
 * shared test server. setUp signs in a seller and then a buyer, keeping each token, and has the
 * buyer buy a one-card resource. It then posts createComplaint naming that card, and keeps the new
 * complaint from the store. as() switches which user the device acts as by rewriting UserPrefs,
 * and screens built after a switch are checked as that user. The tests check the list, items and
 * detail screens, a seller's reply with a gallery picture, the buyer's agreement, and a seller's
 * agreement that refunds the buyer.
 */
package com.elvinix.share.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.personal.customer.activity.CustomerDetailActivity;
import com.elvinix.share.personal.customer.activity.CustomerResActivity;
import com.elvinix.share.personal.customer.activity.CustomerServiceActivity;
import com.elvinix.share.personal.customer.activity.ImageBigActivity;
import com.elvinix.share.personal.session.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 39: a buyer's after-sale request seen by the buyer and the seller, the replies and their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    /**
     * Filled anew by setUp for each test; each token is saved right after its signIn, because the
     * next signIn replaces the stored one.
     */
    private ShareServer server;
    private Store.User seller;
    private String sellerToken;
    private Store.User buyer;
    private String buyerToken;
    /**
     * The last complaint in the store after setUp's post, taken as the one just created; tests
     * read items.get(0).state from it directly.
     */
    private Store.Complaint complaint;

    /**
     * Posts a form string to the test server and parses the reply as JSON; callers check
     * statusCode themselves.
     */
    private JSONObject post(String path, String form) throws Exception {
        return new JSONObject(TestServer.fetch(server.baseUrl() + path, form));
    }

    /**
     * Sets both the user id and the token, so screens built afterwards act as that user.
     */
    private static void as(Store.User user, String token) {
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.userId);
        UserPrefs.setToken(RuntimeEnvironment.getApplication(), token);
    }

    /** A seller's card bought from the balance by a buyer, who asks for after-sale on it. */
    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestSetup.fresco();
        seller = TestSetup.signIn();
        sellerToken = UserPrefs.getToken(RuntimeEnvironment.getApplication());
        // The buyer is signed in last, so after setUp the device acts as the buyer.
        buyer = TestSetup.signIn();
        buyerToken = UserPrefs.getToken(RuntimeEnvironment.getApplication());
        Store store = server.store();
        Store.Order order = TestSetup.buyOneCard(seller.userId, buyer.userId, buyerToken, "售后资源", 600);
        String token = "token=" + buyerToken;
        String orderId = order.orderId;
        // The purchased card is taken as the first card of the last resource in the store, that
        // is, the one buyOneCard just added.
        Store.Card card = store.resources.get(store.resources.size() - 1).cards.get(0);
        // A JSON array with one entry, for this card, carrying reasonType 1.
        String asked = "[{\"reasonType\":1,\"cardId\":\"" + card.cardId + "\"}]";
        // The description and the array are URL-encoded because they go into the form string with
        // non-ASCII text, quotes and braces.
        assertEquals(200, post("/complaint/createComplaint", token + "&cardBagId=" + orderId
                + "&description=" + URLEncoder.encode("打不开", "UTF-8") + "&complaint=" + URLEncoder.encode(asked, "UTF-8")).getInt("statusCode"));
        complaint = store.complaints.get(store.complaints.size() - 1);
    }

    /**
     * Reads a private adapter field by the given name; several screens use the same name
     * mCustomerAdapter.
     */
    private static BaseAdapter adapter(Object screen, String field) {
        return ReflectionHelpers.getField(screen, field);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int listId) {
        // Clicks the first item of the wrapped list, past any headers.
        ListView list = ((FootLoadingListView) screen.findViewById(listId)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
    }

    /** The list with its one complaint loaded. */
    private static CustomerServiceActivity list() throws Exception {
        CustomerServiceActivity list = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        // Waits for exactly one complaint, which fits each user here because setUp made only one.
        TestServer.await(() -> adapter(list, "mCustomerAdapter").getCount() == 1);
        return list;
    }

    /** The detail of the first item of the complaint, opened from its items list, with its thread loaded. */
    private static CustomerDetailActivity detail(CustomerResActivity items, int replies) throws Exception {
        // The detail is started for a result, and its intent builds the screen. The screen counts
        // as ready once its detail entity is set and the thread shows the expected number of
        // replies.
        click(items, R.id.custom_list);
        Intent open = shadowOf(items).getNextStartedActivityForResult().intent;
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, open).setup().get();
        TestServer.await(() -> ReflectionHelpers.getField(detail, "mCustomerDetailEntity") != null
                && adapter(detail, "mCustomerAdapter").getCount() == replies);
        return detail;
    }

    @Test
    public void sellerRepliesWithAPictureAndBuyerAgrees() throws Exception {
        CustomerServiceActivity list = list();
        // As the buyer, the first row shows the resource name and the in-progress status.
        View row = adapter(list, "mCustomerAdapter").getView(0, null, null);
        assertEquals("售后资源", text(row, R.id.txt_name));
        assertEquals("售后中", text(row, R.id.txt_status));

        // The seller finds it among the pending ones and disagrees, with a picture.
        as(seller, sellerToken);
        CustomerServiceActivity all = list();
        // The current adapter is kept, because choosing the pending filter replaces it. Waiting
        // for a different adapter with one row avoids reading the old list.
        BaseAdapter shown = adapter(all, "mCustomerAdapter");
        all.findViewById(R.id.layout_choose_order).performClick();
        TestServer.await(() -> adapter(all, "mCustomerAdapter") != shown && adapter(all, "mCustomerAdapter").getCount() == 1);
        click(all, R.id.custom_list);
        CustomerResActivity items = Robolectric.buildActivity(CustomerResActivity.class,
                shadowOf(all).getNextStartedActivity()).setup().get();
        TestServer.await(() -> adapter(items, "mCustomerAdapter").getCount() == 1);
        // In the items list, the one contested card shows that it waits for the seller's reply.
        assertEquals("待卖家回复", text(adapter(items, "mCustomerAdapter").getView(0, null, null), R.id.txt_status));
        CustomerDetailActivity detail = detail(items, 1);
        // The thread's single entry is the buyer's complaint, and the reply footer is visible to
        // the seller.
        assertEquals("买家投诉：", text(adapter(detail, "mCustomerAdapter").getView(0, null, null), R.id.txt_reply_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_footer).getVisibility());
        // The disagree button, reason field and upload button are reached through private fields
        // by reflection.
        ReflectionHelpers.<View>getField(detail, "mBtnUnAgree").performClick();
        ReflectionHelpers.<EditText>getField(detail, "mEditReasonContent").setText("卡密可以使用");
        // Permissions are granted before the upload tap; row 1 of the chooser that opens starts
        // the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ReflectionHelpers.<View>getField(detail, "mBtnImgUpload").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
        File picture = new File(detail.getCacheDir(), "proof.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture returns as the result's data URI. Once it is uploaded, the image grid counts
        // one item.
        shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestServer.await(() -> adapter(detail, "mImgGridAdapter").getCount() == 1);
        // The grid item is kept as a string to compare later with the URL the buyer opens.
        String uploaded = (String) adapter(detail, "mImgGridAdapter").getItem(0);
        detail.findViewById(R.id.btn_submit).performClick();
        TestServer.await(detail::isFinishing);
        assertEquals("回复已提交", ShadowToast.getTextOfLatestToast());
        // The seller's reply leaves the item at state 2.
        assertEquals(2, complaint.items.get(0).state);

        // The buyer sees the seller's reply and its picture, and agrees.
        as(buyer, buyerToken);
        // Back as the buyer, the still-open items screen is told the detail returned OK. Its
        // status is then awaited until it shows the wait for the buyer.
        shadowOf(items).receiveResult(new Intent(items, CustomerDetailActivity.class), Activity.RESULT_OK, null);
        TestServer.await(() -> "待买家回复".equals(text(adapter(items, "mCustomerAdapter").getView(0, null, null), R.id.txt_status)));
        CustomerDetailActivity reply = detail(items, 2);
        View answer = adapter(reply, "mCustomerAdapter").getView(1, null, null);
        assertEquals("卖家回复：", text(answer, R.id.txt_reply_title));
        assertEquals("卡密可以使用", text(answer, R.id.txt_reply_content));
        ((GridView) answer.findViewById(R.id.reply_img_grid)).performItemClick(null, 0, 0);
        Intent big = shadowOf(reply).getNextStartedActivity();
        assertEquals(uploaded, big.getStringExtra(ImageBigActivity.EXTRA_IMG_URL));
        Robolectric.buildActivity(ImageBigActivity.class, big).setup();
        // Row 0 is built reusing the reply's view as convertView. Its grid adapter must come out
        // null, so the recycled view keeps no picture from the reply.
        View complaintRow = adapter(reply, "mCustomerAdapter").getView(0, answer, null);
        assertEquals(null, ((GridView) complaintRow.findViewById(R.id.reply_img_grid)).getAdapter());
        reply.findViewById(R.id.btn_submit).performClick();
        TestServer.await(reply::isFinishing);
        // The buyer's agreement sets state 5, and the first card of the last card bag in the store
        // has cardState 0.
        assertEquals(5, complaint.items.get(0).state);
        assertEquals(0, server.store().cardBags.get(server.store().cardBags.size() - 1).cards.get(0).cardState);

        // Settled: done in the list, and nothing pending.
        list = list();
        assertEquals("售后完成", text(adapter(list, "mCustomerAdapter").getView(0, null, null), R.id.txt_status));
        list.findViewById(R.id.layout_choose_order).performClick();
        TestServer.await(() -> "没有待处理的售后订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, adapter(list, "mCustomerAdapter").getCount());
    }

    @Test
    public void sellerAgreeingRefundsTheBuyer() throws Exception {
        as(seller, sellerToken);
        // The detail is opened directly with extras instead of through the lists. With item status
        // 1, submitting with nothing else set ends with the item at state 4.
        Intent open = new Intent().putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ID, complaint.complaintId)
                .putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ITEM_ID, complaint.items.get(0).itemId)
                .putExtra(CustomerDetailActivity.EXTRA_MERCHANT_ID, seller.userId);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(open).putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ITEM_STATUS, 1)).setup().get();
        detail.findViewById(R.id.btn_submit).performClick();
        TestServer.await(detail::isFinishing);
        assertEquals(4, complaint.items.get(0).state);
        // The card's cardState becomes -3, and the 600 fen price moves: the store balance reads
        // 600 for the buyer and -600 for the seller.
        assertEquals(-3, server.store().cardBags.get(server.store().cardBags.size() - 1).cards.get(0).cardState);
        assertEquals(600, server.store().balance(buyer.userId));
        assertEquals(-600, server.store().balance(seller.userId));

        // Settled: the result shows and the reply form is gone.
        CustomerDetailActivity settled = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(open).putExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ITEM_STATUS, 4)).setup().get();
        assertEquals("处理结果：买家胜诉", ReflectionHelpers.<TextView>getField(settled, "mTxtResult").getText().toString());
        assertEquals(View.GONE, settled.findViewById(R.id.layout_footer).getVisibility());
    }
}
