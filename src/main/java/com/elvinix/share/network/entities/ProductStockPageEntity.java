/*
 * One page of stock records from a paged JSON response: Gson binds the four page counters and the
 * "list" array to the fields below. The getters return the values as received, with no check that
 * the list size, pageSize and the totals agree.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductStockPageEntity extends Entity {

    @SerializedName("totalCount")
    private int totalCount;

    /**
     * Unlike the other counters, pageSize is a String, so code doing page arithmetic must parse it
     * first.
     */
    @SerializedName("pageSize")
    private String pageSize;

    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("totalPageCount")
    private int totalPageCount;

    /**
     * The "list" key maps here; it stays null, not empty, when the response omits it, so check
     * before iterating.
     */
    @SerializedName("list")
    private List<ProductStockEntity> stockEntityList;

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public List<ProductStockEntity> getStockEntityList() {
        return stockEntityList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setStockEntityList(List<ProductStockEntity> stockEntityList) {
        this.stockEntityList = stockEntityList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }
}
