// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Loads the logged-in user's conversations into a ConversationView and passes it each new
 * message that MessageEvent reports; reloads them when RefreshEvent tells of a login.
 */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent && (data == null || data instanceof TIMMessage)) {
            view.updateMessage((TIMMessage) data);
        } else if (observable instanceof RefreshEvent) {
            // A logout's MessageEvent.clear() dropped this presenter: it listens again.
            MessageEvent.getInstance().addObserver(this);
            getConversation();
        }
    }

    /** Hands the conversations to view.initView, then each one's newest message to view.updateMessage. */
    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation conversation : list) {
            TIMMessage last = conversation.getLastMsg();
            if (last != null) {
                view.updateMessage(last);
            }
        }
    }

    /** Deletes the logged-in user's conversation with a peer; false when there was none. */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }
}
