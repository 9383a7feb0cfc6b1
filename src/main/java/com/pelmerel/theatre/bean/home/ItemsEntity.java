/*
 * Carries one item's image, jump type and parameters, play count, title, user name, vote id and a
 * list of MarksEntity, each stored by its setter and returned unchanged by its getter.
 */
package com.pelmerel.theatre.bean.home;

import java.util.List;

public class ItemsEntity {

	private String img;
	private String jumpParams;
	private String jumpType;
	private List<MarksEntity> marks;
	/**
	 * Play count is kept as a String, so no numeric parsing or range check happens here.
	 */
	private String playCount;
	private String title;
	private String username;
	/**
	 * A primitive int, so it reads 0 until setVoteId is called.
	 */
	private int voteId;

	public void setImg(String img) {
		this.img = img;
	}

	public void setJumpParams(String jumpParams) {
		this.jumpParams = jumpParams;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getPlayCount() {
		return playCount;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public void setMarks(List<MarksEntity> marks) {
		this.marks = marks;
	}

	public List<MarksEntity> getMarks() {
		return marks;
	}

	
	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	/**
	 * Prints every field except voteId; marks appear through the list's own toString, or as null
	 * when never set.
	 */
	@Override
	public String toString() {
		return "ItemsEntity [img=" + img + ", jumpParams=" + jumpParams + ", jumpType=" + jumpType + ", marks=" + marks + ", playCount=" + playCount + ", title=" + title + ", username=" + username + "]";
	}

}
