/*
 * Feeds a list of search entries into a grid, one inflated item layout per entry. getView reuses
 * recycled item views through a ViewHolder kept in the view's tag. It fills the image, play count
 * and title from the entry at that position, and makes the image open the play page with that
 * entry's jump parameters. The list passed in is held rather than copied, so getCount and getView
 * always read its current contents.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.bean.TheatreSearchBean;

import java.util.List;

/**
 * GrideView的适配器
 *
 */

public class TheatreSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TheatreSearchBean.DataEntity> list;
	private BitmapUtils bitmap;
	private Context context;

	public TheatreSearchAdapter(Context context, List<TheatreSearchBean.DataEntity> list) {
		this.context = context;
		this.list = list;
		// One BitmapUtils, built from the adapter's context, loads the image for every item.
		bitmap = new BitmapUtils(context);
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The list must not be null; an empty list gives an empty grid.
		return list.size();
	}
	
	public Object getItem(int position) {
		
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.gridview_drama_item, null);

			holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
			holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);
		} else {
			// A recycled view already carries the holder that was set as its tag at the end of an
			// earlier call.
			holder = (ViewHolder) convertView.getTag();
		}

		bitmap.display(holder.gd_iv, list.get(position).getImg());
		holder.tv_num.setText(list.get(position).getPlayCount()+"");
		holder.gd_tv2.setText(list.get(position).getTitle());
		
		// A new listener is set on every bind and captures this call's position, so a recycled
		// view opens the entry it now shows, not the one it first held.
		holder.gd_iv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", list.get(position).getJumpParams());
				intent.putExtra("type", "theatre");
				context.startActivity(intent);
			}
		});

		convertView.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		ImageView gd_iv;
		TextView tv_num, tv_time;
		TextView gd_tv1;
		TextView gd_tv2;// 标题
	}
}
