/*
 * Checks the seller page against the test server. Each test opens MerchantDetailActivity for a
 * merchant id and waits until the header has been filled, then reads the header fields, the
 * listing rows and what the contact button starts. The contact button dials a seller who has a
 * phone and sends a logged-out user to LoginActivity. After signIn it opens ChatActivity, but it
 * refuses a chat with oneself by toast. Opening the page with no merchant id only shows an error
 * toast.
 */
package com.elvinix.share.resource;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.resource.activity.MerchantDetailActivity;
import com.elvinix.share.resource.activity.ResDetailViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the seller's page, its listings and the contact button.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestSetup.fresco();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The seller page once the seller card has arrived. */
    private static MerchantDetailActivity open(String merchantId) throws InterruptedException {
        MerchantDetailActivity shop = Robolectric.buildActivity(MerchantDetailActivity.class,
                new Intent().putExtra("extra_merchant_id", merchantId)).setup().get();
        // Waits for the on-sale count to start with "在售资源" as the sign that the header arrived;
        // reading the other fields before that would race the load.
        TestServer.await(() -> text(shop, R.id.txt_onsale_num).startsWith("在售资源"));
        return shop;
    }

    /**
     * Pops the oldest unread started intent and fails unless it is of the expected class, so calls
     * must follow the order in which the activity started things.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void sellerPageListsItsResourcesAndContactDialsOrChats() throws Exception {
        MerchantDetailActivity shop = open("10003");
        assertEquals("官方小店", text(shop, R.id.txt_merchant_name));
        assertEquals("在售资源2件", text(shop, R.id.txt_onsale_num));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.img_official).getVisibility());
        assertEquals("这家伙很懒~ 什么东西都没有留下......", text(shop, R.id.txt_merchant_desc));
        assertEquals("官方小店", ChatUtils.getNickName(shop, "10003"));
        ListView rows = ((FootLoadingListView) shop.findViewById(R.id.res_list)).getRefreshableView();
        // Counts are adapter positions, not listings: the header says 2 on sale while the adapter
        // holds 4, and position 1 is the row for good 105.
        TestServer.await(() -> rows.getAdapter().getCount() == 4);
        rows.performItemClick(null, 1, 0);
        // No one has signed in yet, so the detail URL ends with an empty "token=".
        assertEquals(NetworkApi.Endpoints.appUrl + "/goodDetail?goodId=105&token=",
                next(shop, ResDetailViewActivity.class).getStringExtra("URL"));
        // A seller with a phone is called.
        shop.findViewById(R.id.btn_contact_merchant).performClick();
        assertEquals("tel:4000000000", shadowOf(shop).getNextStartedActivity().getDataString());

        // Without a phone: chat, after logging in; never with oneself.
        MerchantDetailActivity seller = open("10001");
        assertEquals("已认证", text(seller, R.id.txt_authen_status));
        seller.findViewById(R.id.btn_contact_merchant).performClick();
        // The first tap goes to LoginActivity because no user is signed in; after signIn the same
        // button opens ChatActivity.
        next(seller, LoginActivity.class);
        Store.User me = TestSetup.signIn();
        seller.findViewById(R.id.btn_contact_merchant).performClick();
        next(seller, ChatActivity.class);
        // On the signed-in user's own page the contact target is the current user, so the tap only
        // toasts and starts nothing.
        MerchantDetailActivity mine = open(me.userId);
        mine.findViewById(R.id.btn_contact_merchant).performClick();
        assertEquals("该应用不允许自言自语哦~", ShadowToast.getTextOfLatestToast());

        // Built with no extra_merchant_id at all, the page reports its error by toast.
        Robolectric.buildActivity(MerchantDetailActivity.class).setup();
        assertEquals("卖家主页出错啦", ShadowToast.getTextOfLatestToast());
    }
}
