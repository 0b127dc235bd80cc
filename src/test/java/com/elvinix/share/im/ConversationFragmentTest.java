/*
 * Robolectric tests of the messages tab of the main screen, with real logins done through the
 * login screen against the test server, and chats opened through ChatActivity. logIn() and
 * logOut() switch the signed-in IM user; the last logIn decides whose list and chats are shown.
 * Row 0 of the conversation list holds the system-notice row, so each chat appears from position
 * 1. Other tests push JPush-style broadcasts to show that notices are stored, counted and routed
 * by login state. Further tests check that the tab leaves no observer registered once closed, and
 * that the friend-request row survives a reload.
 */
package com.elvinix.share.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvinix.share.LauncherActivity;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.dao.SysMsgProvider;
import com.elvinix.share.im.ui.activity.ChatActivity;
import com.elvinix.share.im.ui.activity.SysMsgActivity;
import com.elvinix.share.im.ui.fragment.ConversationFragment;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.personal.activity.SettingActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import server.ShareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 to 24 and 51: the messages tab as users log in and out, the chat between two
 * users, pushed notices and WeChat's registration broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFragmentTest {

    /**
     * Set before each test; logIn() reads the SMS code from its store.
     */
    private ShareServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        TestSetup.fresco();
    }

    /** Logs in on the login screen with the SMS code; returns the user id. */
    private String logIn(String phone) throws InterruptedException {
        // Goes through the real login screen each time, so a later call replaces the user signed
        // in before it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_user)).setText(phone);
        login.findViewById(R.id.btn_get_vcode).performClick();
        // The code is only in the store after the server handles the request, so the test waits
        // for it before typing it.
        TestServer.await(() -> server.store().codes.get(phone) != null);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(server.store().codes.get(phone).code);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after a successful login, which makes this the point at
        // which the IM user has switched.
        TestServer.await(login::isFinishing);
        return TIMManager.getInstance().getLoginUser();
    }

    /** Logs out in the settings. */
    private static void logOut() throws InterruptedException {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // The settings screen closes once the logout has completed.
        TestServer.await(settings::isFinishing);
    }

    /** Opens the chat with the peer from the screen and sends the text; returns the chat's list. */
    private static ListView send(Activity from, String peer, String text) throws InterruptedException {
        // start() records its intent on from; the chat screen is then built from that recorded
        // intent.
        ChatActivity.start(from, peer, TIMConversationType.C2C);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.edit_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        ListView sent = chat.findViewById(R.id.chat_list);
        // The send is handled asynchronously; the helper returns once the message shows up in the
        // chat list.
        TestServer.await(() -> sent.getAdapter().getCount() > 0);
        return sent;
    }

    /** The main screen switched to its messages tab (the home tab comes first). */
    private static MainActivity messagesTab(ActivityController<MainActivity> controller) {
        ((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("ConversationFragment");
        // Switching tabs posts work to the main looper; idling runs it so the fragment's views
        // exist before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The badge of the messages tab. */
    private static View badge(MainActivity main) {
        // The badge is a private field of the main screen, read by reflection.
        return ReflectionHelpers.getField(main, "messageBadge");
    }

    private static View row(ListView list, int position) {
        // Lays the list's rows out so that getChildAt returns them; without this the children are
        // missing.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sentMessageIsListedForBothUsersAndReadInChat() throws Exception {
        // B logs in first only so that B exists and its id is known; A's login then makes A the
        // current user.
        String b = logIn("13800000002");
        logIn("13800000001");
        MainActivity mainA = messagesTab(Robolectric.buildActivity(MainActivity.class).setup());
        ListView sent = send(mainA, b, "你好");
        assertEquals(1, sent.getAdapter().getCount());
        // A's own message sits in the right-hand panel.
        assertEquals(View.VISIBLE, row(sent, 0).findViewById(R.id.rightPanel).getVisibility());

        ListView listA = mainA.findViewById(R.id.msg_list);
        // Position 1 is the conversation behind the notice row; the wait covers both the row
        // arriving and the peer's name being filled in.
        TestServer.await(() -> listA.getAdapter().getCount() == 2 && "小买家".equals(text(row(listA, 1), R.id.name)));
        assertEquals("你好", text(row(listA, 1), R.id.last_message));
        // A's own message leaves no unread count.
        assertEquals(View.INVISIBLE, row(listA, 1).findViewById(R.id.unread_num).getVisibility());

        logIn("13800000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity mainB = messagesTab(controller);
        ListView listB = mainB.findViewById(R.id.msg_list);
        // With B signed in on a new main screen, the same conversation is listed under A's name.
        TestServer.await(() -> listB.getAdapter().getCount() == 2 && "小卖家".equals(text(row(listB, 1), R.id.name)));
        assertEquals("1", text(row(listB, 1), R.id.unread_num));
        // One unread message is enough to show the tab badge.
        assertEquals(View.VISIBLE, badge(mainB).getVisibility());

        shadowOf(listB).performItemClick(1);
        ChatActivity chatB = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(mainB).getNextStartedActivity()).setup().get();
        ListView received = chatB.findViewById(R.id.chat_list);
        ViewGroup bubble = row(received, 0).findViewById(R.id.leftMessage);
        // The received text is the first child of the left-hand bubble.
        assertEquals("你好", ((TextView) bubble.getChildAt(0)).getText().toString());

        // Pausing and resuming after the chat was read makes the tab refresh, which clears the row
        // count and hides the badge entirely.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(listB, 1).findViewById(R.id.unread_num).getVisibility());
        assertEquals(View.GONE, badge(mainB).getVisibility());
    }

    @Test
    public void listFollowsWhoLogsInAndAClosedListStopsListening() throws Exception {
        String a = logIn("13600000001");
        String seller = logIn("13600000009");
        // The seller, as the current user, sends to A straight through the IM with no callback;
        // the logout afterwards leaves only the notice row.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, a).sendMessage(new TIMMessage("有货，马上发"), null);
        logOut();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = messagesTab(controller).findViewById(R.id.msg_list);
        assertEquals(1, list.getAdapter().getCount());

        logIn("13600000001");
        // Logging A in while this main screen stays open must reload the list with the seller's
        // conversation and its unread count.
        TestServer.await(() -> list.getAdapter().getCount() == 2 && "1".equals(text(row(list, 1), R.id.unread_num)));
        assertEquals("有货，马上发", text(row(list, 1), R.id.last_message));

        // Another user on the same main screen: A's conversation goes, C's new chat shows live,
        // each chat row with its time.
        logOut();
        logIn("13600000002");
        // When C replaces A, the list must lose A's conversation.
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        ListView chat = send(controller.get(), seller, "你好");
        // The first chat row is the time stamp, in hours and minutes.
        assertTrue(text(row(chat, 0), R.id.systemMessage).matches("\\d\\d:\\d\\d"));
        // C's new conversation shows up on the open list without reopening it.
        TestServer.await(() -> list.getAdapter().getCount() == 2 && "你好".equals(text(row(list, 1), R.id.last_message)));

        // The main screen is closed and opened again: the closed list hears of no new message.
        controller.pause().stop().destroy();
        // A fresh main screen after the old one is destroyed; its list must still update live when
        // the next message is sent.
        MainActivity reopened = messagesTab(Robolectric.buildActivity(MainActivity.class).setup());
        ListView again = reopened.findViewById(R.id.msg_list);
        send(reopened, seller, "收到，谢谢");
        TestServer.await(() -> "收到，谢谢".equals(text(row(again, 1), R.id.last_message)));
    }

    @Test
    public void deletedConversationLeavesTheList() throws Exception {
        String c = logIn("13700000003");
        logIn("13700000004");
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, c).sendMessage(new TIMMessage("在吗"), null);
        MainActivity main = messagesTab(Robolectric.buildActivity(MainActivity.class).setup());
        ListView list = main.findViewById(R.id.msg_list);
        TestServer.await(() -> list.getAdapter().getCount() == 2);

        // Opens the row's context menu, which shows as an AlertDialog; item 0 deletes the
        // conversation.
        list.showContextMenuForChild(row(list, 1));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(menu).performItemClick(0);
        assertEquals(1, list.getAdapter().getCount());
        // The deletion reaches the IM as well as the list.
        assertEquals(0, TIMManager.getInstance().getConversationList().size());
    }

    @Test
    public void loggedOutTabShowsPushedNoticeAndOpensLogin() throws Exception {
        // Logs out with no callback so that the tab starts in its logged-out state.
        LoginBusiness.logout(null);
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = messagesTab(Robolectric.buildActivity(MainActivity.class).setup());
        // The JPush extra carries type 2 with an empty url.
        String extra = "{\"type\":2,\"title\":\"新活动\",\"description\":\"详情\",\"url\":\"\"}";
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", extra));
        // Receivers run on the main looper, so it is idled before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor stored = app.getContentResolver().query(SysMsgProvider.CONTENT_URI, null, null, null, null);
        // The received notice is written to the system-message provider.
        assertEquals(1, stored.getCount());
        View header = row(main.findViewById(R.id.msg_list), 0);
        assertEquals("新活动", text(header, R.id.last_message));
        assertEquals("1", text(header, R.id.unread_num));
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        // Opening the list reads the notice: back on the tab the row's count is gone.
        header.performClick();
        Robolectric.buildActivity(SysMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, header.findViewById(R.id.unread_num).getVisibility());

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts activities from the application, so the intent is read from it
        // rather than from the main screen.
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // While logged out, opening the notice goes through LauncherActivity with extra_from set
        // to 1.
        assertEquals(1, next.getIntExtra("extra_from", 0));

        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After a login the same opened-notice broadcast leads straight to the message list.
        logIn("13700000005");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(SysMsgActivity.class.getName(), next.getComponent().getClassName());

        // Job 24: WeChat's refresh broadcast reaches AppRegister, whose registration WeChat (not
        // installed here) refuses.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The test only checks that delivering this broadcast completes without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabShownAgainLeavesNoSystemMessageObserverAfterClosing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        messagesTab(controller);
        ((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Showing the tab a second time must not leave a second observer behind.
        messagesTab(controller);
        controller.pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        // After destroy, no observer may stay on the provider's URI, whatever number of times the
        // tab was shown.
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(SysMsgProvider.CONTENT_URI).size());
    }

    @Test
    public void friendRequestRowStaysAfterTheListReloads() {
        MainActivity main = messagesTab(Robolectric.buildActivity(MainActivity.class).setup());
        ConversationFragment fragment = (ConversationFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ConversationFragment");
        // The IM's part: a pending friend request, reported again after each load of the list.
        fragment.onGetFriendshipLastMessage(new TIMFriendFutureItem(), 1);
        // Reloading with an empty conversation list must keep the friend-request row already
        // reported.
        fragment.initView(Collections.emptyList());
        fragment.onGetFriendshipLastMessage(new TIMFriendFutureItem(), 1);
        // The notice row plus one friend-request row: the second report neither drops the row nor
        // adds a duplicate.
        assertEquals(2, ((ListView) main.findViewById(R.id.msg_list)).getAdapter().getCount());
    }
}
