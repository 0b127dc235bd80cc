/*
 * Checks the main screen's personal tab under Robolectric against the test server: the figures it
 * shows for a signed-in user, and how it handles a token the server does not know. Each test
 * builds the main screen and switches its tab host to the personal tag through personalTab, then
 * waits for the asynchronous load. Data is seeded straight into the server's store while holding
 * the store's lock, before the tab is opened.
 */
package com.elvinix.share.personal;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.personal.activity.BalanceActivity;
import com.elvinix.share.personal.session.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 28: the personal tab's figures from /user/center, and its login gate.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Before
    public void setUp() {
        // The server must be running before the tab loads its figures from it.
        TestServer.get();
        TestSetup.fresco();
    }

    /** The main screen switched to its personal tab. */
    private static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("PersonalFragment");
        // Runs the work the tab switch posts, so the fragment's views exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalanceAndResourcesOnSale() throws Exception {
        Store.User user = TestSetup.signIn();
        Store store = TestServer.get().store();
        synchronized (store) {
            // One resource on sale (status 1) and one off sale (-3); only the first counts toward
            // the on-sale figure.
            for (int status : new int[]{1, -3}) {
                Store.Resource resource = new Store.Resource();
                resource.id = store.newId();
                resource.userId = user.userId;
                resource.name = "资源" + resource.id;
                resource.status = status;
                store.resources.add(resource);
            }
            Store.Entry sale = new Store.Entry();
            sale.userId = user.userId;
            // An amount of 12345 is shown as 123.45, both as balance and as today's income, since
            // the entry is timestamped now.
            sale.amount = 12345;
            sale.kind = "sale";
            sale.time = System.currentTimeMillis();
            store.ledger.add(sale);
        }
        MainActivity main = personalTab();
        // Waits for the balance, the last figure to arrive, before reading the others.
        TestServer.await(() -> "￥ 123.45".equals(text(main, R.id.txt_account_wallet)));
        assertEquals("￥ 123.45", text(main, R.id.txt_today_income));
        assertEquals("在售 1", text(main, R.id.txt_sale_num));
        assertEquals(user.nickName, text(main, R.id.txt_person_name));

        main.findViewById(R.id.personal_account_balance).performClick();
        assertEquals(BalanceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A token the server no longer knows (403) clears the login; a tap then goes to login. */
    @Test
    public void staleLoginIsClearedAndTapOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A token and user id for which the server has no session.
        UserPrefs.setToken(app, "stale");
        UserPrefs.setUserId(app, "10002");
        MainActivity main = personalTab();
        // The tab clears the stored token once the server refuses it.
        TestServer.await(() -> UserPrefs.getToken(app).isEmpty());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The logged-out label shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_person_unlogin).getVisibility());

        main.findViewById(R.id.personal_account_balance).performClick();
        // With the login cleared, the balance row sends the user to login instead of the balance
        // screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
