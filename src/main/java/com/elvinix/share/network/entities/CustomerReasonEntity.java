/*
 * Pairs a complaint type id and its message text from the server with a local selection flag.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class CustomerReasonEntity {
    @SerializedName("complaintTypeId")
    private int reasonType;
    @SerializedName("complaintTypeMsg")
    private String reasonContent;
    private boolean isSelected;

    public String getReasonContent() {
        return reasonContent;
    }

    public int getReasonType() {
        return reasonType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setReasonContent(String reasonContent) {
        this.reasonContent = reasonContent;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
