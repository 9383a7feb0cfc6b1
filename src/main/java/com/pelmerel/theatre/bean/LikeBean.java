/*
 * Result carrying only a status code and a message.
 */
package com.pelmerel.theatre.bean;

/**
 * 点赞和回复评论的javabean
 * 
 *
 */

public class LikeBean {
	public int code;
	public String message;
}
