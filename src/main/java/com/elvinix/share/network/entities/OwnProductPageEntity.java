/*
 * Wraps one page of OwnProductEntity items with the paging counters returned alongside them,
 * filled by Gson from the annotated keys.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OwnProductPageEntity extends Entity {
    /**
     * Reads the generic "list" key, the same one IncomePageEntity maps to incomeList, so the item
     * type decoded depends only on which page class the response is parsed into.
     */
    @SerializedName("list")
    private List<OwnProductEntity> ownProductList;
    @SerializedName("pageNum")
    private int pageNum;
    /**
     * Stored as text, not as a number like the neighbouring counters; getPageSize returns it
     * unchanged.
     */
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public List<OwnProductEntity> getOwnProductList() {
        return ownProductList;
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

    public void setOwnProductList(List<OwnProductEntity> ownProductList) {
        this.ownProductList = ownProductList;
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
}
