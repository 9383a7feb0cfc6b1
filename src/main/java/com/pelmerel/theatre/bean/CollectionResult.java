/*
 * A page of collected entries with a status code, a message and the counters pg, pz and total.
 */
package com.pelmerel.theatre.bean;

import java.util.List;

/**
 * 收藏结果的实体类
 * 
 *
 */

public class CollectionResult {
	public int code;
	public String message;
	public int pg;
	public int pz;
	public int total;
	public List<CollectionEntryBean> data;

}
