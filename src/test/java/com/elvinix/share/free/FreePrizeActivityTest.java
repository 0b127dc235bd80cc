/*
 * Robolectric tests of the prize draw for a fully given-away resource, run against the shared test
 * server. A draw is started from the grid, and result pumps the main looper clock until the spin's
 * result dialog shows. The first test follows a win into the prizes list and checks that the
 * chance is spent. The second holds the server's store lock so the draw's answer is delayed. It
 * then checks that the spin keeps going until the answer arrives.
 */
package com.elvinix.share.free;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.widget.FootLoadingListView;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.free.activity.FreePrizeActivity;
import com.elvinix.share.free.activity.FreePrizeAssetActivity;
import com.elvinix.share.free.activity.FreeReceiveActivity;
import com.elvinix.share.network.entities.free.AssetsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the prize draw of a given-away resource, and my prizes.
 */
@RunWith(RobolectricTestRunner.class)
public class FreePrizeActivityTest {

    /**
     * Reads a TextView's text under any root: a row, a dialog or a window's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The draw's result dialog, once the spin has stopped. */
    private static View result() throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, so the spin's timed steps run. It
        // ends when the latest dialog is a showing support AlertDialog, which is the result
        // dialog.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing();
        });
        // The dialog's content is reached through its close button's root view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.btn_close_result).getRootView();
    }

    @Test
    public void drawSpendsAChanceAndTheWonPrizeShowsInMyPrizes() throws Exception {
        ShareServer server = TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        // The second seeded free resource. The grid tap below at position 1 opens the same one.
        Store.FreeResource disk = server.store().freeResources.get(1);
        // A win rate of 100 goes with the win that this test asserts.
        disk.winRate = 100;

        // The second resource is all given away and has prizes: tapping it opens the draw.
        FreeReceiveActivity free = FreeReceiveActivityTest.open();
        ((GridView) free.findViewById(R.id.cate_grid)).performItemClick(null, 1, 1);
        Intent prizeIntent = shadowOf(free).getNextStartedActivity();
        FreePrizeActivity draw = Robolectric.buildActivity(FreePrizeActivity.class, prizeIntent).setup().get();
        // The draw screen loads the user's chances from the server; the signed-in user starts with
        // one.
        TestServer.await(() -> "抽奖机会1次".equals(text(draw.getWindow().getDecorView(), R.id.txt_prize_times)));

        GridView grid = draw.findViewById(R.id.grid_prize);
        // Tapping the grid item at position 4 starts a draw.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        View result = result();
        assertEquals("恭喜您，抽中啦！", text(result, R.id.txt_title));
        assertEquals(disk.name, text(result, R.id.txt_name));
        // Closing a winning result opens the user's prizes.
        result.findViewById(R.id.btn_close_result).performClick();

        Intent assetIntent = shadowOf(draw).getNextStartedActivity();
        assertEquals(FreePrizeAssetActivity.class.getName(), assetIntent.getComponent().getClassName());
        FreePrizeAssetActivity assets = Robolectric.buildActivity(FreePrizeAssetActivity.class, assetIntent).setup().get();
        ListView list = ((FootLoadingListView) assets.findViewById(R.id.asset_list)).getRefreshableView();
        // A count above zero is not enough: the test also waits until the first item is an
        // AssetsEntity, the loaded prize.
        TestServer.await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof AssetsEntity);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(0, null, list);
        assertEquals(disk.name + "（请尽快使用）", text(row, R.id.txt_name));
        // The account password is revealed only after its text is tapped.
        row.findViewById(R.id.txt_account_pwd).performClick();
        String won = null;
        // Finds the prize account that the server assigned to this user; if none matches, won
        // stays null.
        for (Store.FreeAccount prize : disk.prizes) {
            won = user.userId.equals(prize.userId) ? prize.accountPwd : won;
        }
        assertEquals(won, text(row, R.id.txt_account_pwd));

        // The chance is spent: the draw screen opened again has none left.
        FreePrizeActivity again = Robolectric.buildActivity(FreePrizeActivity.class, prizeIntent).setup().get();
        TestServer.await(() -> "抽奖机会0次".equals(text(again.getWindow().getDecorView(), R.id.txt_prize_times)));
    }

    @Test
    public void aLateAnswerToTheNextDrawIsWaitedFor() throws Exception {
        ShareServer server = TestServer.get();
        TestSetup.fresco();
        Store.User user = TestSetup.signIn();
        Store.FreeResource disk = server.store().freeResources.get(1);
        disk.winRate = 100;
        disk.prizes.add(new Store.FreeAccount());
        // The draw screen is opened directly with the resource and user ids it would otherwise
        // receive from the free screen.
        FreePrizeActivity draw = Robolectric.buildActivity(FreePrizeActivity.class, new Intent()
                .putExtra("extra_res_id", disk.id).putExtra("extra_user_id", user.userId)).setup().get();
        TestServer.await(() -> "抽奖机会1次".equals(text(draw.getWindow().getDecorView(), R.id.txt_prize_times)));
        GridView grid = draw.findViewById(R.id.grid_prize);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        // The first draw runs to its result, which is closed before the second draw starts.
        result().findViewById(R.id.btn_close_result).performClick();

        // The server answers nothing while the test holds its store: the spin goes on past its least time.
        synchronized (server.store()) {
            grid.performItemClick(grid.getChildAt(4), 4, 4);
            // Ten seconds of looper time pass with no answer, and no result dialog may show yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // After the lock is released, the late answer arrives and the result shows, here without a
        // win.
        assertEquals("很遗憾", text(result(), R.id.txt_title));
    }
}
