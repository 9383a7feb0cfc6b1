/*
 * Groups three text views of an item so they are looked up once.
 */
package com.pelmerel.theatre.adapter;

import android.widget.TextView;

/**
 * 将view的的findviewbyid操作提取到这里，加快页面的加载和流畅度
 * 
 *
 */

class ViewHolder {
	
	TextView tv;
	TextView tv1;
    TextView title;
}
