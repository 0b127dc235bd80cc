/*
 * Holds one page of coupons read from JSON: the CouponEntity items under the key "list", plus
 * pageNum, pageSize, totalCount and totalPageCount. pageSize is a String, while the other counters
 * are ints.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponPageEntity extends Entity {
    /**
     * The JSON key is the generic "list", not "couponList", and the field is null when that key is
     * missing.
     */
    @SerializedName("list")
    private List<CouponEntity> couponList;
    @SerializedName("pageNum")
    private int pageNum;
    @SerializedName("pageSize")
    private String pageSize;
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * The int counters default to 0 when their keys are absent, so a page count of 0 can mean
     * either no pages or no key.
     */
    @SerializedName("totalPageCount")
    private int totalPageCount;


    public List<CouponEntity> getCouponList() {
        return couponList;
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

    public void setCouponList(List<CouponEntity> couponList) {
        this.couponList = couponList;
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
