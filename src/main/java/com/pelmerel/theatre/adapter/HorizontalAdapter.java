/*
 * List adapter for a row of text tabs in which the position passed to setSelect shows selected
 * text and a coloured bar. Each cell is inflated once, and its ViewHolder injects the child views
 * and stores itself as the view's tag. getView then reads the holder back from the tag for new and
 * recycled cells alike and sets fixed pixel widths and margins per position.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;

public class HorizontalAdapter extends BaseAdapter {
	private Context content;
	private String[] names;
	/**
	 * Selected position; it starts at 0, so the first tab is selected until setSelect is called.
	 */
	private int item;

	public HorizontalAdapter(Context content, String[] names) {
		this.content = content;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View constainView, ViewGroup parent) {
		ViewHolder holder = null;
		if (constainView == null) {
			constainView = View.inflate(content,
					R.layout.inflate_horizontal_tabs, null);
			holder = new ViewHolder(constainView);
		}
		// Also works for a freshly inflated view, because the ViewHolder constructor has already
		// set itself as the tag.
		holder = (ViewHolder) constainView.getTag();
		holder.text.setText(names[position]);
		// The cast assumes the RelativeLayout's parent in the inflated layout is a LinearLayout;
		// any other parent type throws ClassCastException.
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) holder.rela
				.getLayoutParams();
		// Position 1 is 900 px wide and every other position 180 px; only position 2 gets a 30 px
		// left margin.
		if (1 == position) {
			ll.width = 900;
		} else {
			ll.width = 180;
		}
		if (2 == position) {
			ll.leftMargin = 30;
		} else {
			ll.leftMargin = 0;
		}
		holder.rela.setLayoutParams(ll);
		// The same params object goes to both views, so the bar always matches the cell's width
		// and margin.
		holder.view.setLayoutParams(ll);
		if (item == position) {
			holder.text.setSelected(true);
			holder.view.setBackgroundResource(R.color.play_num);
		} else {
			holder.text.setSelected(false);
			holder.view.setBackgroundResource(R.color.transparent);
		}
		return constainView;
	}

	/**
	 * Only stores the index; rows change only on their next getView, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelect(int item) {
		this.item = item;
	};

	public class ViewHolder {
		@ViewInject(R.id.horizontal_text)
		TextView text;
		@ViewInject(R.id.horizontal_view)
		View view;
		@ViewInject(R.id.horizontal_relative)
		RelativeLayout rela;
		View constainView;

		public ViewHolder(View constainView) {
			this.constainView = constainView;
			ViewUtils.inject(this, constainView);
			// Storing the holder as the tag lets getView recover it when the view is recycled.
			constainView.setTag(this);
		}
	}
}
