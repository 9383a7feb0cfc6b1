/*
 * One search hit with text fields, an integer play count and a string id.
 */
package com.pelmerel.theatre.bean;

/**
 * 搜索bean:有标题，导演，时间等
 * 
 *
 */

public class SearchResultBean {
	
	public String img;
	public String name;
	public String type;
	public String time;
	public String produce;
	public int playNum;
	public String id;
	
}
