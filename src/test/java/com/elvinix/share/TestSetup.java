package com.elvinix.share;

import android.app.Application;

import com.elvinix.share.personal.session.UserPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.RuntimeEnvironment;

import server.Store;

/**
 * Set-up shared by screen tests: Fresco started as InitializeService starts it, and a signed-in user.
 */
public final class TestSetup {

    /** Starts Fresco, which screens with SimpleDraweeViews need before they inflate. */
    public static void fresco() {
        Application app = RuntimeEnvironment.getApplication();
        // A device gives every app a native library folder; Robolectric leaves it null.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        Fresco.initialize(app);
    }

    /** A new user of the server with a session, saved in the app as logging in saves it. */
    public static Store.User signIn() {
        Store store = TestServer.get().store();
        Store.User user = new Store.User();
        String token;
        synchronized (store) {
            user.userId = store.newId();
            user.nickName = "用户" + user.userId;
            store.users.add(user);
            token = store.hex();
            store.sessions.put(token, user.userId);
        }
        UserPrefs.setUserId(RuntimeEnvironment.getApplication(), user.userId);
        UserPrefs.setToken(RuntimeEnvironment.getApplication(), token);
        return user;
    }
}
