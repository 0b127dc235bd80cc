/*
 * Holds one page of card code entries together with data about the card bag: an old-platform flag,
 * an official web URL and a usage intro URL. The entries are kept as an ArrayList of
 * CardPwdEntity. The paging counters have the same shapes as in CardPageEntity, with pageSize as a
 * String and the rest as ints.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CardPwdPageEntity extends Entity {
    /**
     * This field is package-private and uses the concrete ArrayList type. It is null when
     * "cardBagCardItems" is missing.
     */
    @SerializedName("cardBagCardItems")
    ArrayList<CardPwdEntity> cardPwdList;
    @SerializedName("oldFlag")
    private boolean isOldPlatformRes;
    /**
     * Filled from "activeUrl", while the field keeps its own spelling, officalWebUrl.
     */
    @SerializedName("activeUrl")
    private String officalWebUrl;
    @SerializedName("pageNum")
    private int pageNum;
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;
    /**
     * Holds a single String from "userCaseUrl", despite the plural field name.
     */
    @SerializedName("userCaseUrl")
    private String usingIntroUrls;

    public ArrayList<CardPwdEntity> getCardPwdList() {
        return cardPwdList;
    }

    public String getOfficalWebUrl() {
        return officalWebUrl;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public String getUsingIntroUrls() {
        return usingIntroUrls;
    }

    public boolean isOldPlatformRes() {
        return isOldPlatformRes;
    }

    public void setCardPwdList(ArrayList<CardPwdEntity> cardPwdList) {
        this.cardPwdList = cardPwdList;
    }

    public void setOfficalWebUrl(String officalWebUrl) {
        this.officalWebUrl = officalWebUrl;
    }

    public void setOldPlatformRes(boolean oldPlatformRes) {
        isOldPlatformRes = oldPlatformRes;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void setUsingIntroUrls(String usingIntroUrls) {
        this.usingIntroUrls = usingIntroUrls;
    }
}
