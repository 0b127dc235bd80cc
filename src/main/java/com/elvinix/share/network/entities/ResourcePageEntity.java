/*
 * One page of resources from a paged JSON response, built like ProductStockPageEntity but holding
 * ResourceEntity items. Gson fills the counters and the "list" array. toString reports only the
 * counters, so logging a page never prints its items.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourcePageEntity extends Entity {

    @SerializedName("totalCount")
    private int totalCount;

    /**
     * A String, unlike the int counters beside it, so parse it before any page arithmetic.
     */
    @SerializedName("pageSize")
    private String pageSize;

    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("totalPageCount")
    private int totalPageCount;

    /**
     * Null, not an empty list, when the response lacks a "list" key.
     */
    @SerializedName("list")
    private List<ResourceEntity> resourceEntityList;

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public List<ResourceEntity> getResourceEntityList() {
        return resourceEntityList;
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

    public void setResourceEntityList(List<ResourceEntity> resourceEntityList) {
        this.resourceEntityList = resourceEntityList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    @Override
    public String toString() {
        // Concatenates the three int counters and leaves out pageSize and the list. For example,
        // 42 items on page 2 of 5 give "totalCount: 42, pageNum: 2, totalPageCount: 5, ".
        String totalCount = "totalCount: " + this.totalCount + ", ";
        String pageNum = "pageNum: " + this.pageNum + ", ";
        String totalPageCount = "totalPageCount: " + this.totalPageCount + ", ";

        return totalCount + pageNum + totalPageCount;
    }
}
