/*
 * Gson model of a result reply with a code, a message and, in data, the user's uid, nickname and
 * avatar.
 */
package com.pelmerel.theatre.bean;

/**
 * 注册、找回密码与登录的结果
 *
 */
public class RegistResultBean {
	public int code;
	public String message;
	public Data data;

	public Data getData() {
		return data;
	}

	/**
	 * 用户信息
	 */
	public static class Data {
		public String uid;
		public String nickName;
		public String avatar;
	}
}
