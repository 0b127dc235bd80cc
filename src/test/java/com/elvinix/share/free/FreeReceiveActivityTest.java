/*
 * Robolectric tests of claiming a free account, run against the shared test server from
 * TestServer.get(), whose store() the tests read to check what the screens show. open() builds the
 * free screen and blocks until it has its grid rows and its private userData, so a test can start
 * tapping at once. The main test then walks the whole flow: select a row, tap receive, then follow
 * each started intent into the result screen and the usage intro. Two screens for one user model a
 * stale second screen whose claim the server turns down.
 */
package com.elvinix.share.free;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.free.activity.FreeReceiveActivity;
import com.elvinix.share.free.activity.FreeReceiveResultActitiy;
import com.elvinix.share.free.activity.UsingIntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: claiming a free account in the running hour slot.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeReceiveActivityTest {

    /**
     * Set before each test; the tests read its store() to find what the screens should show.
     */
    private ShareServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    /** The free screen, once its slots, resources and the user's standing have arrived. */
    static FreeReceiveActivity open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which sends its requests
        // off.
        FreeReceiveActivity activity = Robolectric.buildActivity(FreeReceiveActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.cate_grid);
        // The slots and the user's standing come back separately, so the wait covers both;
        // userData is private and read by reflection.
        TestServer.await(() -> grid.getAdapter().getCount() > 0
                && ReflectionHelpers.getField(activity, "userData") != null);
        return activity;
    }

    /**
     * Walks every account of every free resource and returns the accountPwd of the first whose
     * userId matches; null when the user holds none.
     */
    private String accountOf(String userId) {
        for (Store.FreeResource resource : server.store().freeResources) {
            for (Store.FreeAccount account : resource.accounts) {
                if (userId.equals(account.userId)) {
                    return account.accountPwd;
                }
            }
        }
        return null;
    }

    @Test
    public void claimShowsTheAccountAndASecondClaimIsRefused() throws Exception {
        Store.User user = TestSetup.signIn();
        // Both screens load before either claims, so the second keeps the unclaimed state and has
        // to rely on the server's refusal.
        FreeReceiveActivity first = open();
        FreeReceiveActivity second = open();

        // Nothing is selected yet, so the tap only shows the prompt toast.
        first.findViewById(R.id.btn_receive_and_check).performClick();
        assertEquals("请选择要领取的资源", ShadowToast.getTextOfLatestToast());

        GridView grid = first.findViewById(R.id.cate_grid);
        // Selects the first resource; the view argument is not needed for the screen's item
        // listener.
        grid.performItemClick(null, 0, 0);
        first.findViewById(R.id.btn_receive_and_check).performClick();
        // The claim answer arrives off the main thread, so the test polls until a result screen
        // has been started.
        TestServer.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent result = shadowOf(first).getNextStartedActivity();
        assertEquals(FreeReceiveResultActitiy.class.getName(), result.getComponent().getClassName());
        // After a claim the same button changes its label and, from then on, opens the claimed
        // resource.
        assertEquals("查看已领取资源", ((TextView) first.findViewById(R.id.btn_receive_and_check)).getText());

        FreeReceiveResultActitiy shown = Robolectric.buildActivity(FreeReceiveResultActitiy.class, result).setup().get();
        TextView code = shown.findViewById(R.id.txt_active_code);
        TestServer.await(() -> code.getText().length() > 0);
        // The code shown must equal the accountPwd the server put on this user's account.
        assertEquals(accountOf(user.userId), code.getText().toString());
        assertEquals("视频会员月卡", ((TextView) shown.findViewById(R.id.txt_detail_title)).getText());
        shown.findViewById(R.id.btn_using_intro).performClick();
        UsingIntroActivity intro = Robolectric.buildActivity(UsingIntroActivity.class,
                shadowOf(shown).getNextStartedActivity()).setup().get();
        TextView desc = intro.findViewById(R.id.txt_using_desc);
        // The intro loads its text asynchronously; it must match the first resource's
        // resourceDesc.
        TestServer.await(() -> server.store().freeResources.get(0).resourceDesc.equals(desc.getText().toString()));

        // The second screen still thinks nothing was claimed: the server refuses.
        ((GridView) second.findViewById(R.id.cate_grid)).performItemClick(null, 0, 0);
        second.findViewById(R.id.btn_receive_and_check).performClick();
        TestServer.await(() -> "很遗憾~账号已被抢完".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim must not open a result screen.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void receiveTappedBeforeTheUserArrivesWaitsForIt() throws Exception {
        TestSetup.signIn();
        FreeReceiveActivity activity;
        // The server answers nothing while the test holds its store.
        synchronized (server.store()) {
            // The screen is built and tapped while the server is blocked, so the first tap comes
            // before the slots and userData have arrived.
            activity = Robolectric.buildActivity(FreeReceiveActivity.class).setup().get();
            activity.findViewById(R.id.btn_receive_and_check).performClick();
        }
        // Once the block ends the replies can come in; the test waits for the same two conditions
        // as open().
        TestServer.await(() -> ((GridView) activity.findViewById(R.id.cate_grid)).getAdapter().getCount() > 0
                && ReflectionHelpers.getField(activity, "userData") != null);
        activity.findViewById(R.id.btn_receive_and_check).performClick();
        // After loading, a tap with nothing selected must reach the selection check.
        assertEquals("请选择要领取的资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedRowOfAFullResourceShowsTheNextOnesShare() throws Exception {
        TestSetup.signIn();
        GridView grid = open().findViewById(R.id.cate_grid);
        // A fresh row for position 1, a resource with no share left, hides its percent text.
        View full = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.INVISIBLE, full.findViewById(R.id.txt_res_percent).getVisibility());
        // The row is passed back as convertView for position 0, so the adapter has to make the
        // percent visible again instead of keeping the hidden state.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, full, grid).findViewById(R.id.txt_res_percent).getVisibility());
    }
}
