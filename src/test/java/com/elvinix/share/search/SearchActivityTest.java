/*
 * Tests SearchActivity and SearchResultActivity against the test server. Each search starts
 * SearchResultActivity with the key in "intent_search_key". The search history outlives the
 * activity: it is kept newest first, capped at ten, with no repeats, and a long press deletes an
 * entry. Results load in pages: with twelve seeded matches, a "more" row follows the first page,
 * and tapping it loads the rest and hides the control.
 */
package com.elvinix.share.search;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.resource.activity.ResDetailViewActivity;
import com.elvinix.share.search.activity.SearchActivity;
import com.elvinix.share.search.activity.SearchResultActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: hot words, the search history and the paged result list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ShareServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    /**
     * Types the key and taps search without waiting; the started intent can be read at once.
     */
    private static void search(SearchActivity activity, String key) {
        ((EditText) activity.findViewById(R.id.edit_search_input)).setText(key);
        activity.findViewById(R.id.btn_search).performClick();
    }

    /**
     * Pops the oldest unread started intent, so it matches a given search only when earlier
     * intents have been read in turn.
     */
    private static String resultKey(SearchActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("intent_search_key");
    }

    @Test
    public void hotWordSearchesAndHistoryKeepsTenNewestWithoutRepeats() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = activity.findViewById(R.id.hot_grid);
        TestServer.await(() -> hot.getChildCount() == 4);
        hot.getChildAt(3).performClick();
        assertEquals("激活码", resultKey(activity));
        // Starting a search also finishes the search screen.
        assertTrue(activity.isFinishing());

        // An empty key is searched but not kept.
        search(activity, "");
        assertEquals("", resultKey(activity));
        // Eleven keys 词0 to 词10 and then 词3 again: the cap drops 词0, and the repeat moves 词3 to
        // the front rather than adding it twice, giving 词3, 词10, 词9 and so on down to 词1.
        for (int i = 0; i < 11; i++) {
            search(activity, "词" + i);
        }
        search(activity, "词3");

        // A new instance still shows the history, so it is stored beyond the activity.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.history_list);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("词3", history.getAdapter().getItem(0));
        assertEquals("词10", history.getAdapter().getItem(1));
        assertEquals("词1", history.getAdapter().getItem(9));

        // A consumed long press is not also taken as a tap; the list is told the entry went.
        assertTrue(history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0));
        // Removing position 1 (词10) leaves nine entries, with 词9 moved up to position 1.
        assertEquals(9, history.getCount());
        assertEquals("词9", history.getAdapter().getItem(1));
        // Clearing the history hides the whole history section.
        again.findViewById(R.id.view_clear_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.view_history).getVisibility());
    }

    @Test
    public void resultsPageUntilTheLastAndOpenTheApiHostsPage() throws Exception {
        Store store = server.store();
        // Twelve resources of one owner and class, named 分页样品 plus an index and priced 100 to 111,
        // are added under the Store's lock.
        synchronized (store) {
            for (int i = 0; i < 12; i++) {
                Store.Resource resource = new Store.Resource();
                resource.id = "p" + i;
                resource.userId = "10002";
                resource.name = "分页样品" + i;
                resource.price = 100 + i;
                resource.classId = "211";
                store.resources.add(resource);
            }
        }
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("intent_search_key", "分页样品")).setup().get();
        ListView rows = ((FootLoadingListView) result.findViewById(R.id.search_res_list)).getRefreshableView();
        // Eleven rows means ten results plus a footer row, whose first child is the "more" control
        // at position 10.
        TestServer.await(() -> rows.getAdapter().getCount() == 11);
        TextView more = (TextView) ((ViewGroup) rows.getAdapter().getView(10, null, rows)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Thirteen rows means all twelve results plus the footer, whose control is now hidden.
        TestServer.await(() -> rows.getAdapter().getCount() == 13);
        assertEquals(View.GONE, more.getVisibility());

        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(ResDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        String url = detail.getStringExtra("URL");
        // Result rows link to a goodDetail URL under baseUrl with an empty token, and fetching it
        // must serve that resource's page.
        assertEquals(NetworkApi.Endpoints.baseUrl + "/goodDetail?goodId=p0&token=", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>分页样品0</h3>"));
        }

        // A new search that finds nothing leaves none of the last one's rows.
        ((EditText) result.findViewById(R.id.edit_search_input)).setText("无此样品");
        result.findViewById(R.id.btn_search).performClick();
        TestServer.await(() -> result.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);
        // A search with no match leaves only the footer row and shows the empty view.
        assertEquals(1, rows.getAdapter().getCount());
    }
}
