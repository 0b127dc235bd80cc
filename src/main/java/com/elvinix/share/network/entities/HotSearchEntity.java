/*
 * Holds one word that Gson reads from the value key; it has no setter.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One hot search word.
 */
public class HotSearchEntity {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
