/*
 * Status code and message wrapping a data object; its non-static inner class needs an enclosing
 * VideoPathBean.
 */
package com.pelmerel.theatre.bean;

/**
 * 视频的清晰度
 * 
 *
 */

public class VideoPathBean {
	public int code;
	public String message;
	public VideoEntryData data;

	/**
	 * 清晰度
	 * 
	 *
	 */
	public class VideoEntryData {
		public String shouji;
		public String bq;
		public String cq;
		public String gq;

	}

}
