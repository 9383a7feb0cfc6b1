/*
 * Adapts an array of words to single-line TextViews, one per position, and reuses any recycled
 * view; a null array gives zero items.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The saved search keywords, one TextView each, for the history grid of SearchActivity.
 */
public class HistoryGridAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mWords;

	public HistoryGridAdapter(Context context, String[] words) {
		mContext = context;
		mWords = words;
	}

	@Override
	public int getCount() {
		return mWords == null ? 0 : mWords.length;
	}

	@Override
	public Object getItem(int position) {
		return mWords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is treated as a TextView made here, so a reused view only gets new text.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setSingleLine(true);
			// 8dp of padding converted to pixels, e.g. density 2.0 gives 16 px on each side.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(mWords[position]);
		return tv;
	}
}
