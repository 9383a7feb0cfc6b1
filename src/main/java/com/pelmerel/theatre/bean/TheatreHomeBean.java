/*
 * Wraps a single home DataEntity, read back only through getData.
 */
package com.pelmerel.theatre.bean;

import com.pelmerel.theatre.bean.home.DataEntity;

/**
 * 剧场首页:轮播与各分类宫格
 *
 */
public class TheatreHomeBean {
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

}
