package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 首页剧场下的实体bean
 * 
 *
 */
public class TheatreDeatilsBean {
	/**
	 * Stays null until setData is called, so callers check it before reading info or the lists.
	 */
	private DataEntity data;
	private String message;
	private int code;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public DataEntity getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "TheatreDeatilsBean [data=" + data + ", message=" + message
				+ ", code=" + code + "]";
	}

	/**
	 * Static nested type, so it can be created without an outer bean.
	 */
	public static class DataEntity {
		/**
		 * Two boolean flags whose getters use the get prefix, getIsUp and getIsok, rather than is.
		 */
		private boolean isUp;
		private boolean isok;
		/**
		 * A single info object and two lists, all null until set.
		 */
		private InfoEntity info;
		private List<RecommendEntity> recommend;
		private List<PlayListEntity> playList;

		public void setIsUp(boolean isUp) {
			this.isUp = isUp;
		}

		public void setIsok(boolean isok) {
			this.isok = isok;
		}

		public void setInfo(InfoEntity info) {
			this.info = info;
		}

		public void setRecommend(List<RecommendEntity> recommend) {
			this.recommend = recommend;
		}

		public void setPlayList(List<PlayListEntity> playList) {
			this.playList = playList;
		}

		/**
		 * Returns the primitive flag, so an unset value reads as false.
		 */
		public boolean getIsUp() {
			return isUp;
		}

		public boolean getIsok() {
			return isok;
		}

		public InfoEntity getInfo() {
			return info;
		}

		public List<RecommendEntity> getRecommend() {
			return recommend;
		}

		public List<PlayListEntity> getPlayList() {
			return playList;
		}

		@Override
		public String toString() {
			return "DataEntity [isUp=" + isUp + ", isok=" + isok + ", info="
					+ info + ", recommend=" + recommend + ", playList="
					+ playList + "]";
		}

		/**
		 * The main item's details: counts, text fields and a boxed favourite flag.
		 */
		public static class InfoEntity {
			private int id;
			private int praiseCount;
			private String time;
			/**
			 * playCount is text here, while RecommendEntity keeps it as an int.
			 */
			private String playCount;
			/**
			 * A boxed Boolean, so it may be null; using it directly in a condition then throws.
			 */
			private Boolean isFav;
			private String subject;
			private String name;
			private String shareUrl;
			private String img;
			/**
			 * A String field; it is not an Android Context.
			 */
			private String context;
			private String producer;
			//点赞
			private int isVote; 
			private String voteName;
			private String voteNum;
			
			public int getIsVote() {
				return isVote;
			}

			public void setIsVote(int isVote) {
				this.isVote = isVote;
			}

			public String getVoteName() {
				return voteName;
			}

			public void setVoteName(String voteName) {
				this.voteName = voteName;
			}

			public String getVoteNum() {
				return voteNum;
			}

			public void setVoteNum(String voteNum) {
				this.voteNum = voteNum;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setPraiseCount(int praiseCount) {
				this.praiseCount = praiseCount;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public void setPlayCount(String playCount) {
				this.playCount = playCount;
			}

			public void setIsFav(Boolean isFav) {
				this.isFav = isFav;
			}

			public void setSubject(String subject) {
				this.subject = subject;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setShareUrl(String shareUrl) {
				this.shareUrl = shareUrl;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setContext(String context) {
				this.context = context;
			}

			public void setProducer(String producer) {
				this.producer = producer;
			}

			public int getId() {
				return id;
			}

			public int getPraiseCount() {
				return praiseCount;
			}

			public String getTime() {
				return time;
			}

			public String getPlayCount() {
				return playCount;
			}

			public Boolean getIsFav() {
				return isFav;
			}

			public String getSubject() {
				return subject;
			}

			public String getName() {
				return name;
			}

			public String getShareUrl() {
				return shareUrl;
			}

			public String getImg() {
				return img;
			}

			public String getContext() {
				return context;
			}

			public String getProducer() {
				return producer;
			}

			/**
			 * The output covers the fields from id to producer and leaves out isVote, voteName and
			 * voteNum.
			 */
			@Override
			public String toString() {
				return "InfoEntity [id=" + id + ", praiseCount=" + praiseCount
						+ ", time=" + time + ", playCount=" + playCount
						+ ", isFav=" + isFav + ", subject=" + subject
						+ ", name=" + name + ", shareUrl=" + shareUrl
						+ ", img=" + img + ", context=" + context
						+ ", producer=" + producer + "]";
			}

		}

		/**
		 * A recommended item with an integer play count and a cid.
		 */
		public static class RecommendEntity {
			private int playCount;
			private String name;
			private String img;
			private int cid;
			

			public void setPlayCount(int playCount) {
				this.playCount = playCount;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setCid(int cid) {
				this.cid = cid;
			}

			public int getPlayCount() {
				return playCount;
			}

			public String getName() {
				return name;
			}

			public String getImg() {
				return img;
			}

			public int getCid() {
				return cid;
			}

			@Override
			public String toString() {
				return "RecommendEntity [playCount=" + playCount + ", name="
						+ name + ", img=" + img + ", cid=" + cid + "]";
			}

		}

		/**
		 * One entry of the play list: a text fileId, integer flags and ids, and a sort value.
		 */
		public static class PlayListEntity {
			private String fileId;
			/**
			 * isFree is an int, not a boolean, so its meaning depends on the values it is given.
			 */
			private int isFree;
			private String name;
			private String img;
			private int vid;
			private int cid;
			private int sort;

			public void setFileId(String fileId) {
				this.fileId = fileId;
			}

			public void setIsFree(int isFree) {
				this.isFree = isFree;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setVid(int vid) {
				this.vid = vid;
			}
			/**
			 * sort is read and written here, but toString does not print it.
			 */
			public int getSort() {
				return sort;
			}

			public void setSort(int sort) {
				this.sort = sort;
			}

			public void setCid(int cid) {
				this.cid = cid;
			}

			public String getFileId() {
				return fileId;
			}

			public int getIsFree() {
				return isFree;
			}

			public String getName() {
				return name;
			}

			public String getImg() {
				return img;
			}

			public int getVid() {
				return vid;
			}

			public int getCid() {
				return cid;
			}

			@Override
			public String toString() {
				return "PlayListEntity [fileId=" + fileId + ", isFree="
						+ isFree + ", name=" + name + ", img=" + img
						+ ", vid=" + vid + ", cid=" + cid + "]";
			}

		}
	}
}
