/*
 * Holds one page of a paged resource listing. Gson fills the paging counters and the list of
 * ResourceEntity items from the annotated keys, and the accessors only expose them.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

import java.util.List;

public class FreeResourcePageEntity extends Entity {

    /**
     * Unlike the other paging values this is a String, so callers must parse it for arithmetic;
     * Gson reads either a JSON number or a JSON string into it.
     */
    @SerializedName("pageSize")
    private String pageSize;

    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("totalPageCount")
    private int totalPageCount;

    /**
     * Read from the key list; if that key is absent the field stays null, not an empty list.
     */
    @SerializedName("list")
    private List<ResourceEntity> resourceList;

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public List<ResourceEntity> getResourceList() {
        return resourceList;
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

    public void setResourceList(List<ResourceEntity> resourceList) {
        this.resourceList = resourceList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }
}
