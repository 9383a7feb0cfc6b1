/*
 * Describes one box: id, type, header title, jump title, jump type and parameters, a count, and
 * the ItemsEntity list it contains, so DataEntity holds these boxes and each box holds its items.
 */
package com.pelmerel.theatre.bean.home;

import java.util.List;

public class ViewBoxsEntity {

	private String boxId;
	private String boxType;
	private String headerTitle;
	/**
	 * Primitive int that stays 0 until setIphoneCount is called, unlike the String fields, which
	 * stay null.
	 */
	private int iphoneCount;
	private String jumpParams;
	private String jumpTitle;
	private String jumpType;
	/**
	 * Kept as the exact list passed to setItems, so changes made through that list show here too.
	 */
	private List<ItemsEntity> items;

	public void setBoxId(String boxId) {
		this.boxId = boxId;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public void setIphoneCount(int iphoneCount) {
		this.iphoneCount = iphoneCount;
	}

	public void setJumpParams(String jumpParams) {
		this.jumpParams = jumpParams;
	}

	public void setJumpTitle(String jumpTitle) {
		this.jumpTitle = jumpTitle;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setItems(List<ItemsEntity> items) {
		this.items = items;
	}

	public String getBoxId() {
		return boxId;
	}

	public String getBoxType() {
		return boxType;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public int getIphoneCount() {
		return iphoneCount;
	}

	public String getJumpParams() {
		return jumpParams;
	}

	public String getJumpTitle() {
		return jumpTitle;
	}

	public String getJumpType() {
		return jumpType;
	}

	public List<ItemsEntity> getItems() {
		return items;
	}

	/**
	 * Prints all eight fields, with items expanded through each ItemsEntity's own toString.
	 */
	@Override
	public String toString() {
		return "ViewBoxsEntity [boxId=" + boxId + ", boxType=" + boxType + ", headerTitle=" + headerTitle + ", iphoneCount=" + iphoneCount + ", jumpParams=" + jumpParams + ", jumpTitle="
				+ jumpTitle + ", jumpType=" + jumpType + ", items=" + items + "]";
	}

}
