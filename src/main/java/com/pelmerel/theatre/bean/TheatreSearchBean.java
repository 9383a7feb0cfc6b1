/*
 * Holds one page of category search results: a numeric code and a list of nested DataEntity
 * records, each describing one video by id, title, image, jump type and parameters, play and
 * comment counts, and user name. The outer bean has getters only, while each record can be built
 * or changed through its setters.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 剧场分类搜索结果,每页一组DataEntity;翻过最后一页时data为空列表
 *
 */
public class TheatreSearchBean {
	private int code;
	/**
	 * Null until assigned; DataEntity here resolves to the nested class below, not the home
	 * package's DataEntity used by TheatreHomeBean.
	 */
	private List<DataEntity> data;

	public int getCode() {
		return code;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * A plain record: every field starts at its Java default (0 or null) until set.
	 */
	public static class DataEntity {
		private int vid;
		private String title;
		private String img;
		private String jumpType;
		private String jumpParams;
		private int playCount;
		private int commentCount;
		private String username;

		public void setVid(int vid) {
			this.vid = vid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setJumpType(String jumpType) {
			this.jumpType = jumpType;
		}

		public void setJumpParams(String jumpParams) {
			this.jumpParams = jumpParams;
		}

		public void setPlayCount(int playCount) {
			this.playCount = playCount;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public int getVid() {
			return vid;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getJumpType() {
			return jumpType;
		}

		public String getJumpParams() {
			return jumpParams;
		}

		public int getPlayCount() {
			return playCount;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public String getUsername() {
			return username;
		}
	}
}
