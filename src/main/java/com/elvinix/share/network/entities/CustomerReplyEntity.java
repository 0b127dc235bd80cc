/*
 * Holds one reply in a complaint thread as decoded by Gson. Item images arrive as a single
 * comma-separated string and are split into a list only when read.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerReplyEntity {
    /**
     * Keeps the raw itemImageUrl text exactly as received or as passed to setItemImageUrls, which
     * takes the joined string, not a list.
     */
    @SerializedName("itemImageUrl")
    private String itemImageUrls;
    @SerializedName("itemMessage")
    private String itemMessage;
    @SerializedName("itemState")
    private int itemState;
    @SerializedName("replyMessage")
    private String replyMessage;
    @SerializedName("replyTime")
    private String replyTime;
    @SerializedName("replyType")
    private int replyType;

    /**
     * Builds a new list on each call, so changes to it do not touch the field, and returns null
     * rather than an empty list when no string is stored. For example, "a.png,b.png" gives [a.png,
     * b.png]. Spaces are kept, so "a, b" yields "a" and " b", and String.split drops the trailing
     * empty piece left by a final comma.
     */
    public List<String> getItemImageUrls() {
        List<String> urlList = null;
        if (itemImageUrls != null) {
            urlList = new ArrayList<>();
            String[] urls = itemImageUrls.split(",");
            for (String imgUrl : urls) {
                urlList.add(imgUrl);
            }
        }
        return urlList;
    }

    public String getItemMessage() {
        return itemMessage;
    }

    public int getItemState() {
        return itemState;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setItemImageUrls(String itemImageUrls) {
        this.itemImageUrls = itemImageUrls;
    }

    public void setItemMessage(String itemMessage) {
        this.itemMessage = itemMessage;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }
}
