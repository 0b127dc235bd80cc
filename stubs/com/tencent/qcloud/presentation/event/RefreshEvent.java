// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tells its observers when the conversations and profiles need reloading: after each login.
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {
    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    /** Sets itself as the config's refresh listener. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }
}
