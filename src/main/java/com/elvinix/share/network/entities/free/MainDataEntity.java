/*
 * Gathers four parts of one JSON payload: banners, categories, the hour schedule and resources,
 * each bound by Gson to its @SerializedName key. The accessors keep the m prefix of the field
 * names, as in getmHourEntity, and pass the references through.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

import java.util.List;

public class MainDataEntity extends Entity {

    @SerializedName("banners")
    private List<FreeBannerEntity> mBannerEntityList;

    @SerializedName("category")
    private List<CategoryEntity> mCategoryEntityList;

    /**
     * The times key holds a single HourEntity, with its own timestamp and slot list, not a list of
     * them.
     */
    @SerializedName("times")
    private HourEntity mHourEntity;

    @SerializedName("resources")
    private List<ResourceEntity> mResourceEntityList;

    public List<FreeBannerEntity> getmBannerEntityList() {
        return mBannerEntityList;
    }

    public List<CategoryEntity> getmCategoryEntityList() {
        return mCategoryEntityList;
    }

    public HourEntity getmHourEntity() {
        return mHourEntity;
    }

    public List<ResourceEntity> getmResourceEntityList() {
        return mResourceEntityList;
    }

    public void setmBannerEntityList(List<FreeBannerEntity> mBannerEntityList) {
        this.mBannerEntityList = mBannerEntityList;
    }

    public void setmCategoryEntityList(List<CategoryEntity> mCategoryEntityList) {
        this.mCategoryEntityList = mCategoryEntityList;
    }

    public void setmHourEntity(HourEntity mHourEntity) {
        this.mHourEntity = mHourEntity;
    }

    public void setmResourceEntityList(List<ResourceEntity> mResourceEntityList) {
        this.mResourceEntityList = mResourceEntityList;
    }
}
