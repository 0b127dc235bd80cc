/*
 * Holds a resource description and one comma-joined string of instruction image addresses, which
 * getIntroImgUrl turns into a list on each call.
 */
package com.elvinix.share.network.entities.free;

import com.google.gson.annotations.SerializedName;
import com.elvinix.share.network.entities.Entity;

import java.util.ArrayList;
import java.util.List;

public class UsingIntroEntity extends Entity {

	/**
	 * 资源说明
	 */
	@SerializedName("resourceDesc")
	private String introDesc;

	/**
	 * 使用说明图片
	 */
    @SerializedName("instructionsUrl")
	private String introImgUrl;

	public String getIntroDesc() {
		return introDesc;
	}

	/**
	 * Returns null when no address string was read. Otherwise it builds a new list from
	 * split(","), so "a,b," gives [a, b] because split drops trailing empty pieces, and spaces
	 * around commas are kept.
	 */
	public List<String> getIntroImgUrl() {
		List<String> imgUrlList = null;
		if (introImgUrl != null) {
			imgUrlList = new ArrayList<>();
			String[] array = introImgUrl.split(",");
			for (String url : array) {
				imgUrlList.add(url);
			}
		}
		return imgUrlList;
	}

	public void setIntroDesc(String introDesc) {
		this.introDesc = introDesc;
	}

	public void setIntroImgUrl(String introImgUrl) {
		this.introImgUrl = introImgUrl;
	}
}
