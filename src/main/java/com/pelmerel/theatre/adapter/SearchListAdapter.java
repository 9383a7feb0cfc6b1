/*
 * List adapter that renders WatchHistoryBean entries, one per row, with image, name, progress and
 * sort read straight from the bean's fields. Rows are recycled, their child views come from the
 * ViewHolder.get helper, and images load through xUtils BitmapUtils.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.WatchHistoryBean;
import com.pelmerel.theatre.utils.ViewHolder;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<WatchHistoryBean> list;
	private BitmapUtils bitmapUtils;
	private Context mContext;

	public SearchListAdapter(Context context, List<WatchHistoryBean> list) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		 
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem returns Object, hence the cast back to the bean type.
		WatchHistoryBean watchBean = (WatchHistoryBean) getItem(position);
		if (convertView == null) {
			// Inflated only when there is no recycled row to reuse.
			convertView = inflater.inflate(R.layout.list_watch_history, null);
		}
		ImageView img = ViewHolder.get(convertView, R.id.watch_iv);
		TextView title = ViewHolder.get(convertView, R.id.title);
		TextView sort = ViewHolder.get(convertView, R.id.sort);
		TextView progress = ViewHolder.get(convertView, R.id.progress);
		bitmapUtils.display(img, watchBean.img);
		title.setText(watchBean.name);
		// Appending "" makes a String whatever the field's type, so setText takes its CharSequence
		// overload and not the int resource-id one.
		progress.setText(watchBean.progress+"");
		sort.setText(watchBean.sort+"");

		return convertView;
	}

}
