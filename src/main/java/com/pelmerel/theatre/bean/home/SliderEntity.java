/*
 * Stores id, image, url, summary and a jump type with its parameters as strings, each set and read
 * through its own setter and getter with no checks.
 */
package com.pelmerel.theatre.bean.home;

/**
 * 轮播广告
 *
 */
public class SliderEntity {
	private String id;
	private String img;
	private String jumpParams;
	private String url;
	
	private String jumpType;
	private String summary;

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setJumpParams(String jumpParams) {
		this.jumpParams = jumpParams;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getJumpParams() {
		return jumpParams;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * url is left out of this text; the other five fields appear, with null printed for any that
	 * was never set.
	 */
	@Override
	public String toString() {
		return "SliderEntity [id=" + id + ", img=" + img + ", jumpParams=" + jumpParams + ", jumpType=" + jumpType + ", summary=" + summary + "]";
	}

}
