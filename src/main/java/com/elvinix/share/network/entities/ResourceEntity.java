/*
 * One listed resource, parsed from JSON by Gson: name, logo, two prices, sale count, type and
 * status codes, and label names. Several Java names differ from their keys ("official" to
 * officialPrice, "price" to realePrice, "userName" to shareUserName). Renaming a field therefore
 * leaves the mapping intact, but editing an annotation string changes which key fills it. toString
 * gives a partial one-line summary for logging.
 */
package com.elvinix.share.network.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Kept as the raw string from "dieHours"; nothing here parses it into a number or duration.
     */
    @SerializedName("dieHours")
    private String dieHours;

    @SerializedName("expireDateS")
    private String expireDateS;

    @SerializedName("logoUrl")
    private String logoUrl;

    /**
     * Both prices are ints taken as the server sends them; no unit conversion or formatting
     * happens in this class.
     */
    @SerializedName("official")
    private int officialPrice;

    @SerializedName("price")
    private int realePrice;

    /**
     * Filled from the "userName" key, while UserEntity takes its own user name from "nickName", so
     * the two entities read names from different keys.
     */
    @SerializedName("userName")
    private String shareUserName;

    /**
     * A String rather than an int, so parse it before sorting or summing sale counts.
     */
    @SerializedName("saleNum")
    private String saleNum;

    @SerializedName("resourceType")
    private int resourceType;

    @SerializedName("resourceStatus")
    private int resourceStatus;

    /**
     * Null when the response has no "labelNames" key, and empty only when the server sends an
     * empty array.
     */
    @SerializedName("labelNames")
    private List<String> labelNames;


    public String getDieHours() {
        return dieHours;
    }

    public String getExpireDateS() {
        return expireDateS;
    }

    public String getId() {
        return id;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public int getOfficialPrice() {
        return officialPrice;
    }

    public int getRealePrice() {
        return realePrice;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getShareUserName() {
        return shareUserName;
    }

    public void setDieHours(String dieHours) {
        this.dieHours = dieHours;
    }

    public void setExpireDateS(String expireDateS) {
        this.expireDateS = expireDateS;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficialPrice(int officialPrice) {
        this.officialPrice = officialPrice;
    }

    public void setRealePrice(int realePrice) {
        this.realePrice = realePrice;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setShareUserName(String shareUserName) {
        this.shareUserName = shareUserName;
    }

    @Override
    public String toString() {
        // Builds a comma-separated summary of seven fields. logoUrl, officialPrice, dieHours,
        // resourceStatus and labelNames are left out, so they are missing from any logged output.
        // A null string prints as "null", and each piece ends with ", ", giving output such as
        // "name: A, id: 7, shareUserName: null, ...".
        String name = "name: " + this.name + ", ";
        String id = "id: " + this.id + ", ";
        String shareUserName = "shareUserName: " + this.shareUserName + ", ";
        String saleNum = "saleNum: " + this.saleNum + ", ";
        String realePrice = "realePrice: " + this.realePrice + ", ";
        String resourceType = "resourceType: " + this.resourceType + ", ";
        String expireDateS = "expireDateS: " + this.expireDateS + ", ";

        return name + id + shareUserName + saleNum + realePrice + resourceType + expireDateS;
    }
}
