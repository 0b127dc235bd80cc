package com.elvinix.share.im.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.StringUtils;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.base.fragment.BaseFragment;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.dao.SysMsgProvider;
import com.elvinix.share.im.adapter.ConversationAdapter;
import com.elvinix.share.im.model.ConversationItem;
import com.elvinix.share.im.model.CustomMessage;
import com.elvinix.share.im.model.FriendshipMessageItem;
import com.elvinix.share.im.model.GroupManageMessageItem;
import com.elvinix.share.im.model.MessageUtils;
import com.elvinix.share.im.model.NormalConversationItem;
import com.elvinix.share.im.ui.activity.SysMsgActivity;
import com.elvinix.share.im.utils.ChatUtils;
import com.elvinix.share.im.utils.ImInitializer;
import com.elvinix.share.login.LoginActivity;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.personal.session.UserPrefs;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表界面。
 */
public class ConversationFragment extends BaseFragment implements View.OnClickListener, ConversationView, FriendshipMessageView, GroupManageMessageView {
    private ListView conversationList;    // 会话列表
    private ConversationAdapter conversationAdapter;  // 会话列表适配器
    private List<ConversationItem> conversations = new LinkedList<>();  // 会话列表数据
    private ContentObserver sysMsgObserver; // 系统消息变化监听器

    private ConversationPresenter conversationPresenter;
    private FriendshipManagerPresenter friendshipPresenter;
    private GroupManagerPresenter groupPresenter;
    private List<String> peerIds;
    private FriendshipMessageItem friendshipItem;
    private GroupManageMessageItem groupManageItem;

    private View openNotifyLayout;
    private View openNotifyButton;

    private View loginLayout;       //登录提示
    private TextView loginButton;   //跳转登录页面

    private View rootView;

    private final String TAG = "ConversationFragment";

    private TextView nameText;
    private ImageView avatarView;
    private TextView lastMessageText;
    private TextView messageTimeText;
    private TextView unreadNumText;

    /**
     * 初始化View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, adapter and presenters are built only on the first call. Later calls
        // reuse rootView and the list already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conversation, container,false);
            conversationList = (ListView) rootView.findViewById(R.id.msg_list);

            // 状态栏
            rootView.findViewById(R.id.status_bar_view).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getActivity());

            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, null);

            nameText = (TextView) headerView.findViewById(R.id.name);
            avatarView = (ImageView) headerView.findViewById(R.id.avatar);
            lastMessageText = (TextView) headerView.findViewById(R.id.last_message);
            messageTimeText = (TextView) headerView.findViewById(R.id.message_time);
            unreadNumText = (TextView) headerView.findViewById(R.id.unread_num);

            nameText.setText("系统消息");
            lastMessageText.setText(AppVersionStore.getSysMsgContent(getContext()));
            messageTimeText.setText(AppVersionStore.getSysMsgTime(getContext()));
            // There is a single read flag for system messages, so the header shows a fixed count
            // of 1 while it is unread.
            if (!AppVersionStore.isSysMsgRead(getContext())) {
                unreadNumText.setVisibility(View.VISIBLE);
                unreadNumText.setText("1");
            } else {
                unreadNumText.setVisibility(View.GONE);
            }
            avatarView.setImageResource(R.drawable.icon_sysmsg);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("HttpUtil", "to : sysmsg");
                    Intent sysIntent = new Intent(getContext(), SysMsgActivity.class);
                    startActivity(sysIntent);
                }
            });
            // The header is added before setAdapter, as older platform versions require, so the
            // header is in place when the list wraps the adapter.
            conversationList.addHeaderView(headerView);

            conversationAdapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversations);
            conversationList.setAdapter(conversationAdapter);

            conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtils.debug("HttpUtil", "position: " + position);
                    // The list header takes position 0, so conversation rows start at 1.
                    // Subtracting one maps the position into the conversations list. The header
                    // has its own click listener and never reaches this path.
                    conversations.get(position - 1).navToDetail(getActivity());
                }
            });

            friendshipPresenter = new FriendshipManagerPresenter(this);
            groupPresenter = new GroupManagerPresenter(this);
            conversationPresenter = new ConversationPresenter(this);
            // initView calls friendshipPresenter and groupPresenter, so both are built before the
            // conversation load starts.
            conversationPresenter.getConversation();
            registerForContextMenu(conversationList);

            openNotifyLayout = rootView.findViewById(R.id.layout_open_notify);
            openNotifyButton = rootView.findViewById(R.id.btn_open_notify);

            loginLayout = rootView.findViewById(R.id.layout_login);
            loginButton = (TextView) rootView.findViewById(R.id.btn_login);

            openNotifyButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
        }

        conversationAdapter.notifyDataSetChanged();
        updateOpenNotifyVisibility();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_notify:
                // This opens this package's app-details settings page so the user can enable
                // notifications.
                Uri packageURI = Uri.parse("package:com.elvinix.share");
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // Request code 1001 ties this login launch to its branch in onActivityResult.
                startActivityForResult(new Intent(getContext(), LoginActivity.class), 1001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login prompt is hidden only when login returns RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    loginLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestType, String result) {
        super.onRequestSuccess(requestType, result);
        switch (requestType) {
            // Type 1 is the user-info request from fetchUserInfo. It caches the nickname and
            // avatar for that user id, then redraws the rows.
            case 1:
                try {
                    JSONObject jObject = new JSONObject(result);
                    int stateCode = jObject.optInt("statusCode");

                    // optInt yields 0 when statusCode is absent, so such replies are ignored. A
                    // missing "data" object makes getJSONObject throw, which is caught below.
                    if (stateCode == 200) {

                        JSONObject dataObject = jObject.getJSONObject("data");
                        String accountId = dataObject.optString("userId");
                        // An empty userId is skipped, so nothing is cached under an empty key.
                        if (!StringUtils.isEmpty(accountId)) {
                            ChatUtils.saveNickName(getContext(), accountId, dataObject.optString("nickName"));
                            ChatUtils.saveAvatarUrl(getContext(), accountId, dataObject.optString("avatarUrl"));
                            conversationAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 加载会话
     * @param conversations 会话列表
     */
    @Override
    public void initView(List<TIMConversation> conversations) {
        // The list is rebuilt from scratch on each load. System conversations are not listed; the
        // group-management summary row stands for them.
        this.conversations.clear();
        // The summary rows left the list with the rest; the callbacks below make them again.
        friendshipItem = null;
        groupManageItem = null;
        peerIds = new ArrayList<>();
        for (TIMConversation conversation : conversations){
            switch (conversation.getType()){
                case C2C:
                case Group:
                    this.conversations.add(new NormalConversationItem(conversation));
                    peerIds.add(conversation.getPeer());
                    break;
                case System:
                default:
                    break;
            }
        }
        // These requests add or update the friendship and group-management summary rows through
        // the onGet...LastMessage callbacks.
        friendshipPresenter.getFriendshipLastMessage();
        groupPresenter.getGroupManageLastMessage();
    }

    /**
     * 监听系统消息变化，实时更新界面
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is made again each time the tab is shown; the one observer lasts until
        // onDestroy.
        if (sysMsgObserver == null) {
            sysMsgObserver = new SysMsgObserver();
            // With notifyForDescendants set to true, changes to URIs under CONTENT_URI also
            // trigger the observer.
            getActivity().getContentResolver().registerContentObserver(SysMsgProvider.CONTENT_URI, true,sysMsgObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed list no longer hears of messages, logins or system messages.
        MessageEvent.getInstance().deleteObserver(conversationPresenter);
        RefreshEvent.getInstance().deleteObserver(conversationPresenter);
        getActivity().getContentResolver().unregisterContentObserver(sysMsgObserver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // Menu item 1 is only added for NormalConversationItem rows (see onCreateContextMenu), and
        // the cast relies on that. The position is shifted by one for the header, as in the click
        // handler.
        NormalConversationItem conversation = (NormalConversationItem) conversations.get(info.position - 1);
        switch (item.getItemId()){
            case 1:
                // The entry leaves the list only after the presenter reports that the delete
                // succeeded.
                if (conversation != null && conversationPresenter.delConversation(conversation.getType(), conversation.getIdentify())){
                    //会话删除成功，移除会话
                    conversations.remove(conversation);
                    conversationAdapter.notifyDataSetChanged();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Position minus one skips the system-message header. Only normal conversations get a
        // delete entry; friendship and group-management rows get none.
        ConversationItem conversation = conversations.get(info.position - 1);
        if (conversation  instanceof NormalConversationItem){
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.conversation_del));
        }
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> items) {
        // The pending friendship items are not used here; only the summary row is refreshed.
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem item, long unreadCount) {
        // One friendship row is created on the first callback and only updated afterwards, so
        // repeated callbacks never add duplicates.
        if (friendshipItem == null){
            friendshipItem = new FriendshipMessageItem(item);
            conversations.add(friendshipItem);
        }else{
            friendshipItem.setLastMessage(item);
        }
        friendshipItem.setUnreadCount(unreadCount);
        Collections.sort(conversations);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> items) {

    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount) {
        // As with the friendship row, a single group-management row is created once and then
        // updated.
        if (groupManageItem == null){
            groupManageItem = new GroupManageMessageItem(item);
            conversations.add(groupManageItem);
        }else{
            groupManageItem.setLastMessage(item);
        }
        groupManageItem.setUnreadCount(unreadCount);
        Collections.sort(conversations);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login prompt is checked on every resume and shown whenever no user id is stored.
        if (StringUtils.isEmpty(UserPrefs.getUserId(getContext()))) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }

        refresh();
        ImInitializer.getInstance().reset();

    }

    /**
     * 更新会话
     * @param message 新消息
     */
    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the current rows.
        if (message == null){
            conversationAdapter.notifyDataSetChanged();
            return;
        }
        // Messages in a System conversation are group-management notices. Only the summary row is
        // refreshed.
        if (message.getConversation().getType() == TIMConversationType.System){
            //群管理系统消息
            groupPresenter.getGroupManageLastMessage();
            return;
        }
        // Custom messages leave the conversation list unchanged.
        if (MessageUtils.getMessage(message) instanceof CustomMessage){
            return;
        }
        NormalConversationItem conversation = new NormalConversationItem(message.getConversation());
        // An existing entry equal to this conversation replaces the fresh one and is taken out of
        // the list. It is then updated and re-added once, so its state is kept and the list never
        // holds two entries for one conversation.
        Iterator<ConversationItem> iterator = conversations.iterator();
        while (iterator.hasNext()){
            ConversationItem item = iterator.next();
            if (conversation.equals(item)){
                conversation = (NormalConversationItem) item;
                iterator.remove();
                break;
            }
        }
        // A conversation without an identify is not listed.
        if (StringUtils.isEmpty(conversation.getIdentify())){
            return;
        }
        conversation.setLastMessage(MessageUtils.getMessage(message));

        // The nickname is fetched only while none is cached. The reply is handled in
        // onRequestSuccess, which redraws the list.
        if (StringUtils.isEmpty(ChatUtils.getNickName(getContext(), conversation.getIdentify()))) {
            fetchUserInfo(conversation.getIdentify());
        }

        conversations.add(conversation);
        Collections.sort(conversations);
        refresh();
    }

    private void fetchUserInfo(String userId) {
        IdentityHashMap<String,String> urlParams = new IdentityHashMap<>();
        urlParams.put("userId",userId);
        String url = NetworkApi.Endpoints.getUserUrl;
        // Request type 1 routes the reply to the case 1 branch of onRequestSuccess.
        requestHttpData(url, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET_NO_CACHE,
                FProtocol.HttpMethod.POST, urlParams);
    }

    /**
     * 排序并刷新会话列表
     */
    @Override
    public void refresh() {
        Collections.sort(conversations);
        conversationAdapter.notifyDataSetChanged();

        // The badge is hidden only when the unread total of the listed items is zero. This applies
        // only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setMessageBadgeHidden(getUnreadCount() == 0);
        }
    }

    @Override
    public void updateFriendshipMessage() {
        friendshipPresenter.getFriendshipLastMessage();
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for ( ConversationItem conversation : conversations){
            // One redraw covers the whole list, so the loop stops at the first matching group.
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())){
                conversationAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private long getUnreadCount() {
        long unreadCount = 0;
        for ( ConversationItem conversation : conversations) {
           // This sums the per-item unread counts, for example 2 + 0 + 3 = 5, which keeps the
           // badge visible. The system-message header is not in this list and is not counted.
           unreadCount += conversation.getUnreadNum();
        }
        return unreadCount;
    }

    /**
     * 从会话列表中删除指定的会话
     *
     * @param identify 会话的id
     */
    @Override
    public void removeConversation(String identify) {
        Iterator<ConversationItem> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            ConversationItem conversation = iterator.next();
            // Only the first item with this identify is removed.
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                conversationAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public class SysMsgObserver extends ContentObserver {
        public SysMsgObserver() {
            // The Handler binds to the thread that creates the observer, here the main thread
            // during onActivityCreated, so onChange arrives there.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            // getActivity is null once the fragment is detached. Updates are skipped then and
            // while the activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastMessageText.setText(AppVersionStore.getSysMsgContent(getContext()));
                        messageTimeText.setText(AppVersionStore.getSysMsgTime(getContext()));
                        if (!AppVersionStore.isSysMsgRead(getContext())) {
                            unreadNumText.setVisibility(View.VISIBLE);
                            unreadNumText.setText("1");
                        } else {
                            unreadNumText.setVisibility(View.GONE);
                        }

                        // Every change un-hides the badge, whether or not the system message has
                        // been read.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setMessageBadgeHidden(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 更新通知权限状态
     */
    private void updateOpenNotifyVisibility() {
        // The prompt to enable notifications is shown only while notifications are blocked for the
        // app.
        if (NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            openNotifyLayout.setVisibility(View.GONE);
        } else {
            openNotifyLayout.setVisibility(View.VISIBLE);
        }
    }
}
