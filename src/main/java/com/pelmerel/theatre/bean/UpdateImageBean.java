/*
 * Result with a status code and separate messages for nickname and avatar.
 */
package com.pelmerel.theatre.bean;

public class UpdateImageBean {

	public String nickNameMessage;
	public String avatarMessage;
	public int code;

}
