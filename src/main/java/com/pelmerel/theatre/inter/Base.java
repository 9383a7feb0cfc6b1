package com.pelmerel.theatre.inter;

/**
 * Splits loading into two steps: parse the fetched json, then show the result.
 */
public interface Base {
	/**
	 * 将成功获取的数据交给fragment处理
	* @param json
	 */
	void processData(String json);
	/**
	 * 将处理好的数据回显
	 */
	void bindDataToView();
}
