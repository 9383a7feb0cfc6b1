/*
 * Data for one comment, with every field, including id and commentNum, kept as text.
 */
package com.pelmerel.theatre.bean;

/**
 * 评论的bean
 * 
 *
 */
public class Comment {
	public String head;
	public String name;
	public String content;
	public String time;
	public String commentNum;
	public String id;
	
}
