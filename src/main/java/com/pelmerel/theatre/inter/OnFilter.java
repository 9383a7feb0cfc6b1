package com.pelmerel.theatre.inter;

/**
 * Called with the index of the chosen category filter image.
 */
public interface OnFilter {
	/**
	 * 分类筛选图片index
	* @param index
	 */
	public void onFilterImage(int index);
}
