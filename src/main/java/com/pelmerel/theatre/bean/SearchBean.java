/*
 * Search paging data: a status code, message, the word searched, and the integers pg, pz and
 * total, each with a plain setter and getter. There is no toString, so logging it prints only the
 * default object form.
 */
package com.pelmerel.theatre.bean;

/**
 * 搜索结果实体类
 * 
 *
 */

public class SearchBean {
	private int code;
	private String message;
	/**
	 * pg and pz are stored as set; nothing here checks them against total.
	 */
	private int pg;
	private int pz;
	private int total;
	/**
	 * The searched word is held as text exactly as it was set.
	 */
	private String word;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPg(int pg) {
		this.pg = pg;
	}

	public void setPz(int pz) {
		this.pz = pz;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getPg() {
		return pg;
	}

	public int getPz() {
		return pz;
	}

	public int getTotal() {
		return total;
	}

	public String getWord() {
		return word;
	}

}
