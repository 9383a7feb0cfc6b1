/*
 * Home page data: a status code and message, plus two lists of nested entries. SliderListEntity
 * items carry an image, a summary and a jump type with its parameters as text. MakeListPageEntity
 * items carry a name, image, outline, a text refresh count and a boxed grade. Every field is
 * private and reached through plain setters and getters that neither copy nor check anything, so a
 * list that was never set comes back as null. toString nests the entries' own toString output, so
 * logging the bean prints each item.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

public class MakeHomeBean {
	private String message;
	private int code;
	/**
	 * The list is stored as given, so later changes to it are seen through the getter.
	 */
	private List<SliderListEntity> sliderList;
	private List<MakeListPageEntity> makeListPage;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setSliderList(List<SliderListEntity> sliderList) {
		this.sliderList = sliderList;
	}

	public void setMakeListPage(List<MakeListPageEntity> makeListPage) {
		this.makeListPage = makeListPage;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	public List<SliderListEntity> getSliderList() {
		return sliderList;
	}

	public List<MakeListPageEntity> getMakeListPage() {
		return makeListPage;
	}

	@Override
	public String toString() {
		return "MakeHomeBean [message=" + message + ", code=" + code
				+ ", sliderList=" + sliderList + ", makeListPage="
				+ makeListPage + "]";
	}

	/**
	 * Static nested type, so it can be created without a MakeHomeBean.
	 */
	public static class SliderListEntity {
		private int id;
		private String img;
		private String summary;
		private String jumpType;
		/**
		 * Jump type and jump parameters are both kept as text.
		 */
		private String jumpParams;

		public void setId(int id) {
			this.id = id;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		
		public void setJumpType(String jumpType) {
			this.jumpType = jumpType;
		}

		public void setJumpParams(String jumpParams) {
			this.jumpParams = jumpParams;
		}

		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public String getSummary() {
			return summary;
		}

		

		public String getJumpType() {
			return jumpType;
		}

		public String getJumpParams() {
			return jumpParams;
		}

		@Override
		public String toString() {
			return "SliderListEntity [id=" + id + ", img=" + img
					+ ", summary=" + summary + ", jumpType=" + jumpType
					+ ", jumpParams=" + jumpParams + "]";
		}

	}

	public static class MakeListPageEntity {
		private int id;
		/**
		 * The refresh count is a String here, not a number.
		 */
		private String refreshNum;
		private String name;
		private String img;
		/**
		 * The grade is a boxed Double and may be null; unboxing it to a double then throws.
		 */
		private Double grade;
		private String outline;

		public void setId(int id) {
			this.id = id;
		}

		public void setRefreshNum(String refreshNum) {
			this.refreshNum = refreshNum;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setGrade(Double grade) {
			this.grade = grade;
		}

		public void setOutline(String outline) {
			this.outline = outline;
		}

		public int getId() {
			return id;
		}

		public String getRefreshNum() {
			return refreshNum;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public Double getGrade() {
			return grade;
		}

		public String getOutline() {
			return outline;
		}

		@Override
		public String toString() {
			return "MakeListPageEntity [id=" + id + ", refreshNum="
					+ refreshNum + ", name=" + name + ", img=" + img
					+ ", grade=" + grade + ", outline=" + outline + "]";
		}

	}

}
