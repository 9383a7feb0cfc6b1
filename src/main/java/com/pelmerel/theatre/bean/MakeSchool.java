/*
 * Gson model of one page of the make category list: a status code plus Data items, each describing
 * one entry. All Data fields are strings except the int makeId.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 小创分类列表,每页一组Data;翻过最后一页时data为空列表
 *
 */
public class MakeSchool {
	private int code;
	/**
	 * Null when the reply has no data key, since Gson leaves absent fields unset, so check for
	 * null as well as empty.
	 */
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * Its setters and getters are plain field access with no checks.
	 */
	public static class Data {
		/**
		 * Defaults to 0 when the reply omits it.
		 */
		private int makeId;
		private String img;
		private String name;
		private String subjectName;
		private String addTime;
		private String makeType;
		private String director;
		private String actor;
		/**
		 * 简介,可能带html标签
		 */
		private String outline;
		/**
		 * 评分,作为文字显示
		 */
		private String grade;

		public void setMakeId(int makeId) {
			this.makeId = makeId;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSubjectName(String subjectName) {
			this.subjectName = subjectName;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public void setMakeType(String makeType) {
			this.makeType = makeType;
		}

		public void setDirector(String director) {
			this.director = director;
		}

		public void setActor(String actor) {
			this.actor = actor;
		}

		public void setOutline(String outline) {
			this.outline = outline;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public int getMakeId() {
			return makeId;
		}

		public String getImg() {
			return img;
		}

		public String getName() {
			return name;
		}

		public String getSubjectName() {
			return subjectName;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getMakeType() {
			return makeType;
		}

		public String getDirector() {
			return director;
		}

		public String getActor() {
			return actor;
		}

		public String getOutline() {
			return outline;
		}

		public String getGrade() {
			return grade;
		}
	}
}
