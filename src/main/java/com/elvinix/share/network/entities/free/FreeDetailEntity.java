/*
 * Holds the detail record for one resource as Gson reads it from JSON, with each field bound to
 * the key in its @SerializedName. Gson writes the fields directly, so accessor names such as
 * getvCode or setUp have no effect on which keys are read. Keys missing from the JSON leave
 * strings null, resourceType at 0 and isUp false.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

public class FreeDetailEntity extends Entity {

    @SerializedName("resourceId")
    private String resourceId;

    @SerializedName("resourceName")
    private String resourceName;

    /**
     * “resourceType” : 1, 资源类型
     */
    @SerializedName("resourceType")
    private int resourceType;

    @SerializedName("accountKey")
    private String accountKey;

    @SerializedName("accountPwd")
    private String accountPwd;

    /**
     * All phone numbers arrive as one string, and nothing here splits them.
     */
    @SerializedName("phones")
    private String phones;

    @SerializedName("userResourceId")
    private String userResourceId;

    /**
     * “dateS” : “有效期一年”，,
     */
    @SerializedName("dateS")
    private String dateS;

    @SerializedName("vCode")
    private String vCode;

    /**
     * Because the field is named isUp, its accessors are isUp and setUp. The JSON key comes from
     * the annotation, so renaming the field does not change it.
     */
    @SerializedName("isUp")
    private boolean isUp;

    public String getAccountKey() {
        return accountKey;
    }

    public String getAccountPwd() {
        return accountPwd;
    }

    public String getDateS() {
        return dateS;
    }

    public String getPhones() {
        return phones;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUserResourceId() {
        return userResourceId;
    }

    /**
     * The getter keeps the field's lower-case v, giving getvCode rather than getVCode.
     */
    public String getvCode() {
        return vCode;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setAccountPwd(String accountPwd) {
        this.accountPwd = accountPwd;
    }

    public void setDateS(String dateS) {
        this.dateS = dateS;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }

    public void setUserResourceId(String userResourceId) {
        this.userResourceId = userResourceId;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }
}
