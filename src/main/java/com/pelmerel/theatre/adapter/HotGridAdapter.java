/*
 * Grid adapter that shows each string in the hot-search bean's data list as a cell title. The
 * count and items are read from the bean on every call, so the grid follows whatever list the bean
 * holds at that moment.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.HotSearchBean;

public class HotGridAdapter extends BaseAdapter{
	LayoutInflater mInflater;
	String test[]={"1","3","5"};
	String test1[]={"7","3","8","4","9","5","10"};
	Context mContext;
	private HotSearchBean hotSearchBean;
	public HotGridAdapter(Context cnt, HotSearchBean hotSearchBean){
		mContext=cnt;
		this.hotSearchBean=hotSearchBean;
		mInflater=LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// A null data list throws here.
		return hotSearchBean.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return hotSearchBean.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;

		// A new cell looks up its three text views once; a recycled cell takes the holder from the
		// tag set below.
		if(convertView==null){
			holder=new ViewHolder();	
			convertView=LayoutInflater.from(mContext).inflate(R.layout.hot_search_grid_item, null);

			holder.tv=(TextView) convertView.findViewById(R.id.tip);
			holder.tv1=(TextView) convertView.findViewById(R.id.tip_dark);
			holder.title=(TextView) convertView.findViewById(R.id.title);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		String Info=hotSearchBean.getData().get(position);
		// Only the title is filled; the two tip views keep what the layout inflates with.
		holder.title.setText(Info.toString());
		// Runs on every call but changes only new views, whose holder is not tagged yet.
		convertView.setTag(holder);
		return convertView;
	}
}
