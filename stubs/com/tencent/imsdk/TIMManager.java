// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process IM: login of one user at a time, and every user's conversations kept in memory
 * for the life of the process, keyed by owner and peer. A message from A to B is placed in A's
 * conversation with B and, unread, in B's conversation with A, which B sees after logging in.
 * Callbacks and message listeners are called on the main looper.
 */
public class TIMManager {
    private static final String TAG = "TIMManager";
    private static final int ERR_EMPTY_IDENTIFIER = 1;
    private static final int ERR_EMPTY_SIGNATURE = 2;
    private static final int ERR_NOT_LOGGED_IN = 3;
    private static final TIMManager instance = new TIMManager();

    /** owner → (type/peer → conversation), in order of creation. */
    private final Map<String, Map<String, TIMConversation>> store = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMLogLevel logLevel = TIMLogLevel.OFF;
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, TIMSdkConfig config) {
        logLevel = config.effectiveLogLevel();
    }

    /**
     * Messages reach the store directly, so no offline push ever arrives and the listener is
     * never called; it is taken for the callers' sake.
     */
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** Adds a listener told of each new message in the logged-in user's conversations. */
    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * Logs the user in when both the identifier and the signature are non-empty; otherwise the
     * callback gets an error and the logged-in user stays as it was.
     */
    public synchronized void login(String identifier, String userSig, final TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            error(callback, ERR_EMPTY_IDENTIFIER, "identifier is empty");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            error(callback, ERR_EMPTY_SIGNATURE, "user signature is empty");
            return;
        }
        loginUser = identifier;
        log("login " + identifier);
        final TIMConnListener connListener = userConfig.getConnectionListener();
        final TIMRefreshListener refreshListener = userConfig.getRefreshListener();
        post(new Runnable() {
            @Override
            public void run() {
                if (connListener != null) {
                    connListener.onConnected();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    /** Logs the current user out; the stored conversations stay for the next login. */
    public synchronized void logout(final TIMCallBack callback) {
        log("logout " + loginUser);
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The logged-in user's identifier, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversations; empty when nobody is logged in. */
    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> own = loginUser == null ? null : store.get(loginUser);
        return own == null ? new ArrayList<TIMConversation>() : new ArrayList<>(own.values());
    }

    /** The logged-in user's conversation with a peer, made when new; null when nobody is logged in. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return loginUser == null ? null : conversationOf(loginUser, type, peer);
    }

    /** Drops the logged-in user's conversation with a peer and its messages; false when there was none. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = loginUser == null ? null : store.get(loginUser);
        return own != null && own.remove(key(type, peer)) != null;
    }

    synchronized void send(TIMConversation conversation, final TIMMessage message, final TIMCallBack callback) {
        String sender = conversation.getOwner();
        if (!sender.equals(loginUser)) {
            error(callback, ERR_NOT_LOGGED_IN, "not logged in as " + sender);
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        message.place(conversation, sender, now, true);
        conversation.add(message, false);
        String peer = conversation.getPeer();
        if (conversation.getType() == TIMConversationType.C2C && !peer.equals(sender)) {
            TIMConversation received = conversationOf(peer, TIMConversationType.C2C, sender);
            TIMMessage copy = new TIMMessage(message.getText());
            copy.place(received, sender, now, false);
            received.add(copy, true);
        }
        log("message from " + sender + " to " + peer);
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> messages = Collections.singletonList(message);
                for (TIMMessageListener listener : messageListeners) {
                    listener.onNewMessages(messages);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    private TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = store.get(owner);
        if (own == null) {
            own = new LinkedHashMap<>();
            store.put(owner, own);
        }
        TIMConversation conversation = own.get(key(type, peer));
        if (conversation == null) {
            conversation = new TIMConversation(owner, type, peer);
            own.put(key(type, peer), conversation);
        }
        return conversation;
    }

    private static String key(TIMConversationType type, String peer) {
        return type + "/" + peer;
    }

    private void error(final TIMCallBack callback, final int code, final String desc) {
        log("error " + code + ": " + desc);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    private void log(String text) {
        if (logLevel.compareTo(TIMLogLevel.INFO) >= 0) {
            Log.i(TAG, text);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
