/*
 * Central string constants: endpoint URLs built by prefixing HOST to API paths, plus plain key
 * strings. Endpoints that end in "?" or "=" expect the caller to append query parameters, for
 * example a course id after "cid="; the others are used as they stand. Every member is public
 * static final, and the class has no methods.
 */
package com.pelmerel.theatre.utils;

/**
 * Describe:网络标头常量
 *
 */
public final class Constants {
	//host
	public static final String HOST = "https://www.theatre-api.example/";
	
	/**
	 * These are key names, not URLs, so they do not include HOST.
	 */
	public static final String USER = "user";
	public static final String USER_INFO = "user_info";
	
	
	//点赞
	public static final String LIKE = HOST + "api/up?";
	//搜索界面热词搜索
	public static final String HOT_SEARCH = HOST + "api/search/hot";
	
	//课程点评
	public static final String COMMENT = HOST + "api/theatre/comments/add?";
	
	//厅首页数据
	public static final String THEATRE_HOME = HOST + "api/theatre/home";
	
	//厅课程详情
	public static final String THEATRE_DEATIL = HOST + "api/theatre/course?cid=";
	
	//厅课程评论
	public static final String THEATRE_COMMENT = HOST + "api/theatre/comments?cid=";
	
	//厅课程搜索
	public static final String THEATRE_SEARCH = HOST + "api/theatre/search";
	
	//筛选条件数据
	public static final String THEATRE_FILTER = HOST + "api/theatre/filters";
	
	//播放直播流地址
	public static final String GET_VIDEO = HOST + "api/theatre/getQcloudVideoUrl?";
	//座驾登陆
	public static final String LOGIN = HOST + "api/user/login";
	
	
	//座驾注册
	public static final String REGIST = HOST + "api/user/register?";
	
	//获取手机验证码
	public static final String INFOYZ = HOST + "api/user/getMobileValidataCode?";
	
	//找回密码
	public static final String FINDPW = HOST + "api/user/retrieve/pwd?";
	
	
	//座驾退出登录
	public static final String LOGOUT = HOST + "api/user/exit";
	
	
	//座驾搜索
	public static final String SEARCH = HOST + "api/search?word=";
	
	
	//查询投票信息
	public static final String VOTE = HOST + "api/vote/courseInfo?";
	
	
	//投票操作
	public static final String TOUPIAO = HOST + "api/vote/doVote?";
	
	//小创课首页信息
	public static final String MAKE_HOME = HOST + "api/make/home";
	//小创接口课程通用
	public static final String MAKE_SEARCH = HOST + "api/make/search";
	//筛选条件配置
	public static final String make_filter = HOST +  "api/make/filters";
	//筛选条件配置
	public static final String MAKE_FILTER = HOST +  "api/make/filters";
	
	/********************************************课程**********************************************/
	//课程详情
	public static final String MAKE_DEATIL = HOST +  "api/make/info?mid=";
	//小创课评论
	public static final String MAKE_COMMENT = HOST + "api/make/comments?mid=";
	
	//小创课程提交
	public static final String MAKE = HOST + "api/make/comments/add?";
	
	// 首页猜你喜欢，热门推荐(小创接口)
	public static final String MAKE_FRAGMENT = HOST + "api/make/search";
	
	
	//数据收藏
	public static final String COLLECTURL = HOST + "api/user/fav/add?";
	//获取收藏列表
	public static final String COLLECTLIST =  HOST + "api/user/fav/list?";
	//获取指定用户的收藏列表
	public static final String COLLECTURLLIST =  HOST + "api/user/fav/list?uid=";
	//删除指定用户的某项收藏
	public static final String DELETECOLLECT = HOST + "api/user/fav/del?";
	/**********************************************缓存文件***********************************************/
	//用来判断当前是否是第一次进入
	public static final String IS_FIRST = "is_first";
	//用来判断是否已经进去过引导页了
	public static final String HAS_ENTER_GUIDE = "has_enter_guide";
	
	/**
	 * The stored values are abbreviated (TheatreOnce holds "tOnce", MakeOnce holds "mOnce"), so
	 * lookups must use the constant rather than retyping the field name.
	 */
	public static final String TheatreOnce = "tOnce";
	public static final String MakeOnce = "mOnce";
	public static final String IS_LOGIN = "is_login";
	public static final String IS_SKIP = "is_skip";
	/**
	 * DOWN is the only upper-case value here; keys are case-sensitive strings, so "down" would not
	 * match it.
	 */
	public static final String DOWN = "DOWN";
	public static final String IS_RETURN = "is_return";
	public static final String IS_RETURNLOGIN = "is_returnlogin";
	public static final String IS_LIANXU = "is_lianxu";
	public static final String PG = "pg";
	public static final String IS_LIKE = "is_like";
	public static final String COOKIE = "cookie";
	public static final String ISCONTINUE = "iscontinue";
	/**
	 * ISVOTED holds "voted", without the "is" prefix that the neighbouring keys carry.
	 */
	public static final String ISVOTED = "voted";
	public static final String ISREMIND = "isremind";
	//文件存储目录常量
	public static final String IMAGESAVEPATH = "imagesavepath";
	//头像缓存路径
	public static final String NICKSAVEPATH = "nicksavepath";

	/**
	 * Like the two entries above it, this holds a key name rather than a directory path.
	 */
	public static final String CATERYIMAGESAVEPATH = "cateryimagesavepath";
	//头像上传后返回链接地址
	public static final String IMAGELOACALSAVEPATH = "imagelocalsavepath";
	/**
	 * The value "uid" is also the query parameter name that COLLECTURLLIST ends with.
	 */
	public static final String UID = "uid";
	
	/**
	 * This holds only the key name; no password value is stored in this class.
	 */
	public static final String PASSWORD = "password";
	/**
	 * This is a full URL written out in full rather than built from HOST, on a different host name
	 * and over plain http, so changing HOST does not change this entry or UPDATEIMAGE.
	 */
	public static final String LOADIMAGE = "http://image.theatre-api.example/image/upload?base=eduplat&param=customer";
	public static final String UPDATEIMAGE = "http://www.theatre-api.example/api/user/update/infos";
	/**
	 * THEATREA through THEATREC and the two item entries below are plain key strings that are
	 * unrelated to the URL constants.
	 */
	public static final String THEATREA = "theatrea";
	public static final String THEATREB = "theatreb";
	public static final String THEATREC = "theatrec";
	public static final String THEATREITEM = "theatreitem";
	public static final String MAKEITEM = "makeitem";
}
