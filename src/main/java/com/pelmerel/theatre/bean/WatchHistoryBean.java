/*
 * A watch history row stored in table t_watchhistory, keyed by cid, with name, fileId, progress,
 * sort, type, image, play time and vote. Two constructors fill it; the shorter one does not set
 * vote.
 */
package com.pelmerel.theatre.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 播放历史实体类
 * 
 */

@Table(name = "t_watchhistory")
// 表特征：名字
public class WatchHistoryBean {
	/**
	 * cid is a String key kept in column id, so one row is held per cid.
	 */
	@Id(column = "id")// 设置主键，并且指定列的名字是"id"
	public String cid;
	public String name;
	public String fileId;
	public int progress;// 相应进度
	public int sort;// 电影集数
	public String type;
	
	public String img;
	/**
	 * playTime is a long and is stored exactly as passed in.
	 */
	public long playTime;
	public int vote;

	public WatchHistoryBean() {
	}

	/**
	 * The nine-argument form sets every field, including vote.
	 */
	public WatchHistoryBean(String cid, String name, int progress,
			String fileId, int sort,String type,String img, long playTime,int vote) {
		this.cid = cid;
		this.name = name;
		this.progress = progress;
		this.fileId = fileId;
		this.sort = sort;
		this.type = type;
		this.img = img;
		this.playTime = playTime;
		this.vote = vote;
	}
	
	
	/**
	 * The eight-argument form does not touch vote, so it stays at its default of 0.
	 */
	public WatchHistoryBean(String cid, String name, int progress,
			String fileId, int sort,String type,String img, long playTime) {
		this.cid = cid;
		this.img = img;
		this.name = name;
		this.progress = progress;
		this.fileId = fileId;
		this.sort = sort;
		this.type = type;
		this.img = img;
		this.playTime = playTime;
	}
}
