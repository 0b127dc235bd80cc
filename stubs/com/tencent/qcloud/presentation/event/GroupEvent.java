// Stand-in for the presentation module of Tencent's IM 3.x demo, never published: thin wrappers over
// the IM SDK, here over the in-process IM of com.tencent.imsdk (see TIMManager).
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tells its observers of group changes; the in-process IM keeps no groups, so it never fires.
 */
public class GroupEvent extends Observable {
    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /** Returns the config unchanged: there is no listener to add to it. */
    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
