/*
 * A collected item stored in table t_collection, with title, image, subtitle, type and an integer
 * cid.
 */
package com.pelmerel.theatre.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 收藏的实体类
 * 
 *
 */
@Table(name = "t_collection")
public class CollectionEntryBean {
	/**
	 * The title is the primary key, stored in column id and not generated, so it must be set
	 * before saving, and two entries with the same title share one key.
	 */
	@Id(column = "id")
	@NoAutoIncrement
	public String title;
	public String img;
	public String subtitle;
	public String type;
	public int cid;

	public CollectionEntryBean() {
	}

	public CollectionEntryBean(String title, String img, String subtitle,
			String type, int cid) {
		super();
		this.title = title;
		this.img = img;
		this.subtitle = subtitle;
		this.type = type;
		this.cid = cid;
	}

	@Override
	public String toString() {
		return "CollectionEntry [title=" + title + ", img=" + img
				+ ", subtitle=" + subtitle + ", type=" + type + ", cid=" + cid
				+ "]";
	}

}
