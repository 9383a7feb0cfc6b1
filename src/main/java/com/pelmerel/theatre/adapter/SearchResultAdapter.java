/*
 * List adapter for search results of type SearchResultModel.Data. Each row shows image, name, play
 * count, production time and type, plus either the producing company or the star and director.
 * Every getView first resets the optional sections to a default visibility and then adjusts them
 * for the entry. The play button opens the play page with the entry's id and a type of "make" or
 * "theatre" chosen from the video type.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.bean.SearchResultModel;
import com.pelmerel.theatre.utils.ViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SearchResultModel.Data> list;
	private BitmapUtils bitmap;
	private Context mContext;

	public SearchResultAdapter(Context context, List<SearchResultModel.Data> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mContext = context;
		bitmap = new BitmapUtils(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_search_result, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView play_num = ViewHolder.get(convertView, R.id.play_num);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView type = ViewHolder.get(convertView, R.id.type);
		TextView produce = ViewHolder.get(convertView, R.id.produce);
		ImageView tupian = ViewHolder.get(convertView, R.id.gd_iv);
		Button btn_play = ViewHolder.get(convertView, R.id.btn_play);
		ImageView zizhiBiaoqian = ViewHolder.get(convertView, R.id.iv_zizhibiaoqian);
		RelativeLayout layout_danwei = ViewHolder.get(convertView, R.id.layout_danwei);
		RelativeLayout layout_star = ViewHolder.get(convertView, R.id.layout_star);
		RelativeLayout layout_director = ViewHolder.get(convertView, R.id.layout_director);
		TextView actor = ViewHolder.get(convertView, R.id.actor);
		TextView director = ViewHolder.get(convertView, R.id.direct);
		TextView tv_nomore = ViewHolder.get(convertView, R.id.tv_nomore);
		// Reset on each bind, because a recycled row may still carry the visibility set by the
		// other branch below.
		zizhiBiaoqian.setVisibility(View.VISIBLE);
		layout_danwei.setVisibility(View.VISIBLE);
		layout_star.setVisibility(View.GONE);
		layout_director.setVisibility(View.GONE);
		tv_nomore.setVisibility(View.GONE);

		bitmap.display(tupian, list.get(position).getImg());
		name.setText(list.get(position).getName());
		// Counts above 10000 are divided by 10000 and given the 万 suffix, e.g. an integer count of
		// 123456 shows "12万"; exactly 10000 still shows as "10000".
		if (list.get(position).getPlayCount() > 10000) {
			play_num.setText(list.get(position).getPlayCount() / 10000 + "万");
		} else {
			play_num.setText(list.get(position).getPlayCount() + "");
		}
		time.setText(list.get(position).getProductTime());
		type.setText(list.get(position).getVideoType());
		// A null company switches to the star and director sections and keeps zizhiBiaoqian
		// visible; any non-null company, even an empty one, is shown and zizhiBiaoqian is hidden.
		if (list.get(position).getProductCompany() == null) {
			layout_danwei.setVisibility(View.GONE);
			layout_star.setVisibility(View.VISIBLE);
			layout_director.setVisibility(View.VISIBLE);
			actor.setText(list.get(position).getStar());
			director.setText(list.get(position).getDirector());
		} else {
			produce.setText(list.get(position).getProductCompany());
			zizhiBiaoqian.setVisibility(View.GONE);
		}
		if (position == list.size() - 1) {
			tv_nomore.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, so a recycled button always opens the entry at
		// its current position.
		btn_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 播放按钮
				Intent toPlay = new Intent(mContext, TheatrePlayPageActivity.class);
				toPlay.putExtra("jumpParams", list.get(position).getId() + "");
				// Only an exact "make" video type gives type "make"; anything else, null included,
				// gives "theatre", and equals on the literal cannot throw on null.
				if("make".equals(list.get(position).getVideoType())){
					toPlay.putExtra("type", "make");
				}else{
					toPlay.putExtra("type", "theatre");
				}
				mContext.startActivity(toPlay);
			}
		});
		return convertView;
	}

}
