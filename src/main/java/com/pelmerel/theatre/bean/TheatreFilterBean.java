/*
 * Gson model that keeps only data.vote, a list of entries that each hold a url.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 剧场筛选条件。页面只用到其中的投票平台列表vote,它的url是相对地址。
 *
 */
public class TheatreFilterBean {
	/**
	 * Null when the reply lacks data; check it before calling getVote.
	 */
	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private List<VoteEntity> vote;

		public List<VoteEntity> getVote() {
			return vote;
		}
	}

	public static class VoteEntity {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
