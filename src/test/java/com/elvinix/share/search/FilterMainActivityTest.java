/*
 * Drives the category list and its filter screens against the test server. ResourceListActivity
 * loads a category and changes its price order on each tap of the price button. Its filter button
 * starts FilterMainActivity for request 4097, and that screen starts FilterCateActivity for
 * request 1001. Each pick is passed back by hand with receiveResult. The choices travel back as
 * extras: the category path, attribute ids, the third-level id and a price range, which the list
 * then sends to the server. The second test checks how the category picker draws its selection and
 * that a "全部" pick empties the attribute list.
 */
package com.elvinix.share.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.resource.activity.ResourceListActivity;
import com.elvinix.share.search.activity.FilterCateActivity;
import com.elvinix.share.search.activity.FilterMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 7: a category's resources, sorted, and filtered through the filter panel.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMainActivityTest {

    @Before
    public void setUp() {
        TestServer.get();
        TestSetup.fresco();
    }

    /**
     * FootLoadingListView wraps a ListView; this returns the inner list, so adapter counts and
     * item clicks act on its rows.
     */
    private static ListView rows(Activity activity, int id) {
        return ((FootLoadingListView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * Builds a fresh row view for the position and reads its name, so the result does not depend
     * on what is laid out on screen.
     */
    private static String name(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.txt_name)).getText().toString();
    }

    /** The third-level list of the first type. */
    private static ListView platforms(ListView types) {
        // Row 0 is inflated afresh on each call, so the platform list read here reflects the
        // adapter's current data for the first type.
        return types.getAdapter().getView(0, null, types).findViewById(R.id.platform_list);
    }

    /** Starts the screen that the activity started for a result, after checking which one it is. */
    private static <T extends Activity> T open(Activity from, Class<T> expected, int requestCode) {
        // Checks both the target class and the request code before building the screen from the
        // same intent, since results are routed back by request code.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Robolectric.buildActivity(expected, next.intent).setup().get();
    }

    @Test
    public void categoryListSortsAndFiltersByCategoryAttributeAndPrice() throws Exception {
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class, new Intent()
                .putExtra("extra_key_cate", "影音会员").putExtra("extra_key_cate_ID", "1")).setup().get();
        ListView resources = rows(list, R.id.res_list);
        // The 影音会员 category (id 1) starts with five rows before any sorting.
        TestServer.await(() -> resources.getAdapter().getCount() == 5);
        // The price button changes the order on each tap; 甲音乐会员月卡 leads after the first tap and
        // 甲视频会员季卡 after the second.
        list.findViewById(R.id.btn_filter_price).performClick();
        TestServer.await(() -> "甲音乐会员月卡".equals(name(resources, 0)));
        list.findViewById(R.id.btn_filter_price).performClick();
        TestServer.await(() -> "甲视频会员季卡".equals(name(resources, 0)));

        list.findViewById(R.id.btn_filter_more).performClick();
        FilterMainActivity filter = open(list, FilterMainActivity.class, 4097);
        filter.findViewById(R.id.view_cate).performClick();
        FilterCateActivity cate = open(filter, FilterCateActivity.class, 1001);
        ListView types = rows(cate, R.id.platform_expandlist);
        TestServer.await(() -> types.getAdapter().getCount() == 3);
        // Tapping the first type's row expands it, and the wait then needs its platform list to
        // hold three entries.
        types.getAdapter().getView(0, null, types).findViewById(R.id.layout_type).performClick();
        TestServer.await(() -> platforms(types).getAdapter() != null && platforms(types).getAdapter().getCount() == 3);
        // Position 1 returns the path 影音会员|视频会员|甲视频 as the result of the category screen.
        platforms(types).performItemClick(null, 1, 0);
        Intent picked = shadowOf(cate).getResultIntent();
        assertEquals("影音会员|视频会员|甲视频", picked.getStringExtra("extra_selected_value"));

        // Once the pick arrives, the filter screen loads that category's attributes, five rows
        // here.
        shadowOf(filter).receiveResult(cate.getIntent(), Activity.RESULT_OK, picked);
        ListView attributes = rows(filter, R.id.attri_list);
        TestServer.await(() -> attributes.getAdapter().getCount() == 5);
        // The value is tapped on screen, and drawn chosen once the grid is laid out again.
        TestServer.await(() -> attributes.getChildCount() > 1);
        ((GridView) attributes.getChildAt(1).findViewById(R.id.attri_grid)).performItemClick(null, 0, 0);
        // Selection is read from the laid-out grid child, not from a freshly built view, since
        // only the on-screen view carries the selected state.
        TestServer.await(() -> ((GridView) attributes.getChildAt(1).findViewById(R.id.attri_grid))
                .getChildAt(0).findViewById(R.id.txt_name).isSelected());
        ((EditText) filter.findViewById(R.id.edit_start_price)).setText("10");
        ((EditText) filter.findViewById(R.id.edit_end_price)).setText("20");
        filter.findViewById(R.id.btn_ok).performClick();
        Intent chosen = shadowOf(filter).getResultIntent();
        // With one attribute value chosen, the attribute extra reads "1,", and 111 is the
        // third-level id of the 甲视频 pick.
        assertEquals("1,", chosen.getStringExtra("extra_selected_attris"));
        assertEquals("111", chosen.getStringExtra("extra_selected_third_id"));
        assertEquals("10", chosen.getStringExtra("extra_start_price"));

        // 10 to 20 yuan reach the server as 1000 to 2000 fen: one resource of 甲视频 with 月卡 is left.
        shadowOf(list).receiveResult(filter.getIntent(), Activity.RESULT_OK, chosen);
        // One matching resource gives an adapter count of 2, so the adapter holds one row beyond
        // the results.
        TestServer.await(() -> resources.getAdapter().getCount() == 2);
        assertEquals("甲视频会员月卡", name(resources, 0));
        // A price range that nothing falls in empties the list.
        chosen.putExtra("extra_start_price", "900").putExtra("extra_end_price", "1000");
        shadowOf(list).receiveResult(filter.getIntent(), Activity.RESULT_OK, chosen);
        // Waits for the latest dialog to be hidden, taken as the end of the reload, before the
        // count is read.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no results, that one extra row is all the adapter holds.
        assertEquals(1, resources.getAdapter().getCount());

        // Reset gives empty choices; the blank area cancels.
        FilterMainActivity again = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        // Reset returns "-1" as the end price and an empty first-level id.
        again.findViewById(R.id.btn_reset).performClick();
        assertEquals("-1", shadowOf(again).getResultIntent().getStringExtra("extra_end_price"));
        assertEquals("", shadowOf(again).getResultIntent().getStringExtra("extra_selected_first_id"));
        FilterMainActivity blank = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        // A tap on the blank area closes the screen with RESULT_CANCELED.
        blank.findViewById(R.id.btn_blank_view).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
    }

    @Test
    public void chosenCategoryIsDrawnSelectedAndAllOffersNoAttributes() throws Exception {
        // Opened with no extras, so no category is chosen beforehand.
        FilterMainActivity filter = Robolectric.buildActivity(FilterMainActivity.class).setup().get();
        filter.findViewById(R.id.view_cate).performClick();
        FilterCateActivity cate = open(filter, FilterCateActivity.class, 1001);
        ListView firsts = cate.findViewById(R.id.cate_list);
        ListView types = rows(cate, R.id.platform_expandlist);
        // The first category's types are shown before another category is tapped.
        TestServer.await(() -> firsts.getChildCount() == 3 && types.getAdapter().getCount() == 3);
        // Taps the third first-level category; afterwards only that row is drawn selected.
        firsts.performItemClick(firsts.getChildAt(2), 2, 0);
        TestServer.await(() -> firsts.getChildAt(2).findViewById(R.id.txt_name).isSelected());
        assertFalse(firsts.getChildAt(0).findViewById(R.id.txt_name).isSelected());

        // 软件工具|办公软件|全部: the third-level id is empty, and no category's attributes are offered.
        TestServer.await(() -> types.getAdapter().getCount() == 2 && "办公软件".equals(name(types, 0)));
        // The chosen category has two types with 办公软件 first; expanding it shows two platforms, and
        // position 0 is the 全部 entry.
        types.getAdapter().getView(0, null, types).findViewById(R.id.layout_type).performClick();
        TestServer.await(() -> platforms(types).getAdapter() != null && platforms(types).getAdapter().getCount() == 2);
        platforms(types).performItemClick(null, 0, 0);
        Intent picked = shadowOf(cate).getResultIntent();
        assertEquals("软件工具|办公软件|全部", picked.getStringExtra("extra_selected_value"));
        // A value was chosen under the category picked before (third-level id 111).
        ListView attributes = rows(filter, R.id.attri_list);
        // A result carrying only third-level id 111 loads two attribute values into the wrapped
        // adapter (the list also has headers), and onSelected(0, 0) chooses one before the 全部 pick
        // arrives.
        shadowOf(filter).receiveResult(cate.getIntent(), Activity.RESULT_OK, new Intent().putExtra("extra_selected_third_id", "111"));
        TestServer.await(() -> ((HeaderViewListAdapter) attributes.getAdapter()).getWrappedAdapter().getCount() == 2);
        filter.onSelected(0, 0);
        shadowOf(filter).receiveResult(cate.getIntent(), Activity.RESULT_OK, picked);
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After the 全部 pick, no attributes remain and the earlier choice is gone, so OK returns an
        // empty attribute string.
        assertEquals(0, ((HeaderViewListAdapter) attributes.getAdapter()).getWrappedAdapter().getCount());
        filter.findViewById(R.id.btn_ok).performClick();
        assertEquals("", shadowOf(filter).getResultIntent().getStringExtra("extra_selected_attris"));
    }
}
