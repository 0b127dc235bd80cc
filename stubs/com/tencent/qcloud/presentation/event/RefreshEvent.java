// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tells its observers when the conversations and profiles need reloading; the in-process IM
 * has nothing to sync, so it never fires.
 */
public class RefreshEvent extends Observable {
    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    /** Returns the config unchanged: there is no listener to add to it. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
