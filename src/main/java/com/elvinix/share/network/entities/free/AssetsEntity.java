/*
 * Holds one resource record that Gson reads from JSON, filling the fields directly by their
 * @SerializedName keys rather than through the setters. The getters and setters only read and
 * write those same seven fields, and toString builds a one-line summary.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

public class AssetsEntity extends Entity {

	@SerializedName("accountKey")
	private String accountKey;

	@SerializedName("accountPwd")
	private String accountPwd;

	@SerializedName("createDate")
	private String createDate;

	@SerializedName("expiredDate")
	private String expiredDate;

	/**
	 * The JSON key resourceId fills a field named id, so getId and setId are its accessors.
	 */
	@SerializedName("resourceId")
	private String id;

	@SerializedName("logoUrl")
	private String logoUrl;

	@SerializedName("resourceName")
	private String name;

	public String getAccountKey() {
		return accountKey;
	}

	public String getAccountPwd() {
		return accountPwd;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public String getId() {
		return id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	public void setAccountPwd(String accountPwd) {
		this.accountPwd = accountPwd;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Appends five of the fields in a fixed order, each followed by a comma and a space, so the
	 * result always ends with ", "; accountKey and logoUrl are left out, and a null field prints
	 * as null.
	 */
	public String toString() {
        String parent = "";
        parent += "name: " + name + ", ";
        parent += "createDate: " + createDate + ", ";
        parent += "expiredDate: " + expiredDate + ", ";
        parent += "accountPwd: " + accountPwd + ", ";
        parent += "id: " + id + ", ";

		return parent;
	}
}
