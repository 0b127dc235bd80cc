/*
 * Robolectric tests of the home tab and the coupon list against the test server: they wait for the
 * asynchronous lists, check how rows are rendered, and tap rows, categories, title views and
 * banners, checking the intent each one starts. The coupon test goes on into the web screen and
 * calls its JavaScript bridge to check the result it sets.
 */
package com.elvinix.share.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.base.ui.WebViewActivity;
import com.elvinix.share.coupon.activity.CouponListActivity;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.main.activity.WaitingMeActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.resource.activity.ResDetailViewActivity;
import com.elvinix.share.resource.activity.ResourceListActivity;
import com.elvinix.share.search.activity.SearchActivity;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 17 and 47: the home tab, the coupon list and the web page they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private ShareServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent the activity started and checks its target class before returning it.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeListsResourcesCategoriesAndBannersAndOpensThem() throws Exception {
        Store.Category soon = new Store.Category();
        soon.id = "-1";
        soon.name = "敬请期待";
        soon.show = true;
        // The extra category changes the shared store, so the finally block removes it even if the
        // wait fails.
        server.store().categories.add(soon);
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView cates = main.findViewById(R.id.cate_grid);
            // Four categories are expected with the added one.
            TestServer.await(() -> cates.getAdapter().getCount() == 4);
        } finally {
            server.store().categories.remove(soon);
        }
        // The rows live in the refreshable view inside FootLoadingListView.
        ListView rows = ((FootLoadingListView) main.findViewById(R.id.res_list)).getRefreshableView();
        TestServer.await(() -> rows.getAdapter().getCount() > 3);
        // Two headers come first; prices are fen shown as yuan.
        View first = rows.getAdapter().getView(2, null, rows);
        assertEquals("甲视频会员月卡", text(first, R.id.txt_name));
        assertEquals("￥19.90", text(first, R.id.txt_price));
        assertEquals("官网价：25.00", text(first, R.id.txt_official_price));
        assertEquals("共享者：小卖家", text(first, R.id.txt_share_name));
        // The row at position 4 has no official price, so that field is gone.
        assertEquals(View.GONE, rows.getAdapter().getView(4, null, rows).findViewById(R.id.txt_official_price).getVisibility());

        rows.performItemClick(first, 2, 0);
        Intent detail = next(main, ResDetailViewActivity.class);
        // The detail URL ends with an empty token here.
        assertEquals(NetworkApi.Endpoints.appUrl + "/goodDetail?goodId=101&token=", detail.getStringExtra("URL"));

        GridView cates = main.findViewById(R.id.cate_grid);
        cates.performItemClick(null, 0, 0);
        Intent list = next(main, ResourceListActivity.class);
        // The category's name and id are passed as extras.
        assertEquals("影音会员", list.getStringExtra("extra_key_cate"));
        assertEquals("1", list.getStringExtra("extra_key_cate_ID"));
        cates.performItemClick(null, 3, 0);
        // The category at position 3 opens WaitingMeActivity instead of a resource list.
        next(main, WaitingMeActivity.class);

        main.findViewById(R.id.view_search_title).performClick();
        next(main, SearchActivity.class);
        main.findViewById(R.id.view_free).performClick();
        // Without a signed-in user, the free entry leads to the login screen.
        next(main, LoginActivity.class);

        // The banner with a page opens it in the web screen.
        ViewPager pager = (ViewPager) ((RollPagerView) main.findViewById(R.id.banner_view)).getChildAt(0);
        // Banner pages come from the server, so the test waits until the pager has any.
        TestServer.await(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every page is clicked; next() then checks the first intent started.
            pager.getChildAt(i).performClick();
        }
        Intent web = next(main, WebViewActivity.class);
        assertEquals(server.appUrl() + "/goodDetail?goodId=101", web.getStringExtra("URL"));
    }

    @Test
    public void couponOpensItsPageInTheWebScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_coupon).performClick();
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class,
                next(main, CouponListActivity.class)).setup().get();
        ListView rows = ((FootLoadingListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
        // Three coupons are expected from the server.
        TestServer.await(() -> rows.getAdapter().getCount() == 3);

        rows.performItemClick(null, 1, 0);
        Intent open = next(coupons, WebViewActivity.class);
        assertEquals("点卡九五折", open.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        ShadowWebView page = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview));
        // The web screen loads the coupon's page.
        assertEquals(server.appUrl() + "/goodDetail?goodId=105", page.getLastLoadedUrl());

        ((WebViewActivity.WebViewJsBridge) page.getJavascriptInterface("elviNix")).open("authorSucc", "{}");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
