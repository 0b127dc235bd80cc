/*
 * Carries a single banner image address, which Gson reads from the bannerUrl key.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;

public class FreeBannerEntity {

	@SerializedName("bannerUrl")
	private String bannerUrl;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
}
