/*
 * Models one coupon from JSON: an id, a name, an image URL from "picUrl" and a link from
 * "activeUrl". The setters for the two capitalised fields assign them without "this." because the
 * parameter names differ in case.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

public class CouponEntity extends Entity {
    @SerializedName("picUrl")
    private String CouponImgUrl;
    @SerializedName("activeUrl")
    private String PathUrl;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getCouponImgUrl() {
        return CouponImgUrl;
    }


    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getPathUrl() {
        return PathUrl;
    }

    public void setCouponImgUrl(String couponImgUrl) {
        CouponImgUrl = couponImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathUrl(String pathUrl) {
        PathUrl = pathUrl;
    }
}
