/*
 * Gson model of a search reply: a total and a list of Data items, each describing a theatre or a
 * make entry, where some fields are filled for only one kind.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 搜索结果:total等于data的条数。tag为theatre或make;
 * 剧场条目有出品单位productCompany,小创条目没有,改为导演director与主演star。
 *
 */
public class SearchResultModel {
	private int total;
	/**
	 * Null when the reply lacks data, since Gson leaves absent fields unset; total then stays 0.
	 */
	private List<Data> data;

	public int getTotal() {
		return total;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		/**
		 * id and playCount default to 0 when the reply omits them.
		 */
		private int id;
		private String img;
		private String name;
		private int playCount;
		private String productTime;
		/**
		 * Has a getter but no setter, so only Gson's parse fills it.
		 */
		private String tag;
		/**
		 * 不在回复里,由页面从tag填入
		 */
		private String videoType;
		/**
		 * productCompany, director and star are independent; Gson fills whichever the reply has
		 * and leaves the others null.
		 */
		private String productCompany;
		private String director;
		private String star;

		public void setId(int id) {
			this.id = id;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPlayCount(int playCount) {
			this.playCount = playCount;
		}

		public void setProductTime(String productTime) {
			this.productTime = productTime;
		}

		public void setVideoType(String videoType) {
			this.videoType = videoType;
		}

		public void setProductCompany(String productCompany) {
			this.productCompany = productCompany;
		}

		public void setDirector(String director) {
			this.director = director;
		}

		public void setStar(String star) {
			this.star = star;
		}

		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public String getName() {
			return name;
		}

		public int getPlayCount() {
			return playCount;
		}

		public String getProductTime() {
			return productTime;
		}

		public String getTag() {
			return tag;
		}

		public String getVideoType() {
			return videoType;
		}

		public String getProductCompany() {
			return productCompany;
		}

		public String getDirector() {
			return director;
		}

		public String getStar() {
			return star;
		}
	}
}
