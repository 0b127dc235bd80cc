package com.elvinix.share.network.entities;

import android.graphics.drawable.Drawable;

/**
 * One share target of the share grid, built locally.
 */
public class ShareEntity {
    private String name;
    private Drawable logo;

    public ShareEntity(String name, Drawable logo) {
        this.name = name;
        this.logo = logo;
    }

    public Drawable getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }
}
