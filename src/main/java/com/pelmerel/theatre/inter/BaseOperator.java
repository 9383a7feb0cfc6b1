/*
 * Extends Base with title setters, a search-bar hook and adding a view.
 */
package com.pelmerel.theatre.inter;

import android.view.View;

public interface BaseOperator extends Base{
	/**
	 * 设置主题
	 */
	void setTitle();
	/**
	 * 搜索栏
	 */
	void setSearch();
	void addView(View view);
	void setTitle(int size);
	void setTitle(String str);
	
}
