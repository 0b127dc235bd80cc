/*
 * Wraps one page of card bags: the CardEntity items from "cardBagItems" and the paging counters
 * pageNum, pageSize, totalCount and totalPageCount. pageSize is held as a String while the other
 * counters are ints, so callers comparing them must convert.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardPageEntity extends Entity {
    /**
     * This is null when the response has no "cardBagItems" key, because Gson does not put an empty
     * list in its place.
     */
    @SerializedName("cardBagItems")
    private List<CardEntity> cardEntityList;
    @SerializedName("pageNum")
    private int pageNum;
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public CardPageEntity() {
    }

    public List<CardEntity> getCardEntityList() {
        return cardEntityList;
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

    public void setCardEntityList(List<CardEntity> cardEntityList) {
        this.cardEntityList = cardEntityList;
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

    @Override
    public String toString() {
        // Reports only the counters, not the list, and ends with a separator, for example
        // "totalCount: 25, pageNum: 2, totalPageCount: 3, ".
        String varStr = "";
        varStr += "totalCount: " + totalCount + ", ";
        varStr += "pageNum: " + pageNum + ", ";
        varStr += "totalPageCount: " + totalPageCount + ", ";
        return varStr;
    }
}
