package com.elvinix.share.im.model;

/**
 * The IM identity (user id and signature) used for the current IM login.
 */
public class ImUserManager {

    private static final ImUserManager instance = new ImUserManager();

    private String id;
    private String userSig;

    public static ImUserManager getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
