/*
 * Carries a user id and three flags read from one JSON response. Gson fills the four fields by
 * their serialized keys; a missing boolean stays false and a missing userId stays null.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

public class FreeInitDataEntity extends Entity {

	@SerializedName("hasPrize")
	private boolean hasPrize;

	@SerializedName("isReceive")
	private boolean isReceive;

	@SerializedName("userId")
	private String userId;

	@SerializedName("userState")
	private boolean userState;

	public String getUserId() {
		return userId;
	}

	/**
	 * The name is "is" plus the field name, which gives isHasPrize.
	 */
	public boolean isHasPrize() {
		return hasPrize;
	}

	public boolean isReceive() {
		return isReceive;
	}

	public boolean isUserState() {
		return userState;
	}

	public void setHasPrize(boolean hasPrize) {
		this.hasPrize = hasPrize;
	}

	public void setReceive(boolean isReceive) {
		this.isReceive = isReceive;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserState(boolean userState) {
		this.userState = userState;
	}
}
