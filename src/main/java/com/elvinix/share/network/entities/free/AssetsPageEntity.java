/*
 * One page parsed by Gson; extending Entity puts the status pair beside the list and the paging
 * numbers.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

import java.util.List;

/**
 * One page of the user's prizes and received accounts.
 */
public class AssetsPageEntity extends Entity {

    /**
     * Read from the key "list"; the getter keeps the m in its name, as getmAssetsList.
     */
    @SerializedName("list")
    private List<AssetsEntity> mAssetsList;

    @SerializedName("pageNum")
    private int pageNum;

    /**
     * Both paging ints default to 0 when their keys are missing.
     */
    @SerializedName("totalPageCount")
    private int totalPageCount;

    public List<AssetsEntity> getmAssetsList() {
        return mAssetsList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
