/*
 * Public fields for an upload reply: a numeric error code and two address strings.
 */
package com.pelmerel.theatre.bean;

/**
 * 头像上传结果:error为0表示成功,url用于更新资料,downloadUrl用于显示
 *
 */
public class UpImageBean {
	public int error;
	public String url;
	public String downloadUrl;
}
