/*
 * Holds the hot search words parsed from a reply's data array.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 热门搜索词:data按播放量从高到低排列
 *
 */
public class HotSearchBean {
	private List<String> data;

	public List<String> getData() {
		return data;
	}

}
