/*
 * Shows the locally stored watch history as a swipeable list, or an empty-history layout when
 * nothing is stored. onCreateView loads every WatchHistoryBean row from the xUtils database, picks
 * the layout and sets isNull. For the list layout only, onViewCreated injects the views, registers
 * a receiver for the "watch" action and builds the list through initData. initData copies the rows
 * in reverse into listAdapter, which the adapter, the swipe-menu handler and the tap handler all
 * index by the same position. A swipe deletes one row or every row from both the list and the
 * database, and a tap opens one of two play pages.
 */
package com.pelmerel.theatre.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity2;
import com.pelmerel.theatre.bean.WatchHistoryBean;
import com.pelmerel.theatre.swip.SwipeMenu;
import com.pelmerel.theatre.swip.SwipeMenuCreator;
import com.pelmerel.theatre.swip.SwipeMenuItem;
import com.pelmerel.theatre.swip.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地历史
 */
public class WatchHistoryFragment extends Fragment {
	/**
	 * These views are set only when onViewCreated runs ViewUtils.inject, which happens only when
	 * the list layout was inflated.
	 */
	@ViewInject(R.id.own_history_listview)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.own_history_linear1)
	private LinearLayout linear1;
	@ViewInject(R.id.own_history__text2)
	private TextView clean;
	@ViewInject(R.id.own_history__image)
	private ImageView image;
	@ViewInject(R.id.own_history__text1)
	private TextView text1;
	private MyAdapter adapter;
	/**
	 * Rows as returned by findAll; this stays null if the query throws.
	 */
	private List<WatchHistoryBean> list = null;
	/**
	 * Reversed copy of list; MyAdapter holds this same list object, so removals here appear after
	 * notifyDataSetChanged.
	 */
	private List<WatchHistoryBean> listAdapter = null;
	private BitmapUtils bit;
	private DbUtils db ;
	/**
	 * True when the empty layout was chosen; it gates both registering and unregistering the
	 * receiver, so the two stay paired.
	 */
	private boolean isNull = false;

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		db = DbUtils.create(getActivity());
		try {
			// A DbException is only printed, which leaves list null, so the empty layout is used.
			list = db.findAll(WatchHistoryBean.class);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list == null || list.size() == 0) {
			isNull = true;
			View view = inflater.inflate(R.layout.nohistory_local, container,
					false);
			return view;
		} else {
			View view = inflater.inflate(
					R.layout.fragment_watch_history_local, container, false);
			return view;
		}
	}

	/**
	 * On each "watch" broadcast, re-reads all rows and rebuilds the adapter, swipe menu and
	 * listeners through initData.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				list = db.findAll(WatchHistoryBean.class);
				initData();
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the empty layout was inflated, no receiver is registered and no list is built.
		if (!isNull) {
			IntentFilter filter = new IntentFilter("watch");
			getActivity().registerReceiver(broadcastReceiver, filter);
			// Injection must come before init, because initData calls methods on mListView.
			ViewUtils.inject(this, view);
			bit = new BitmapUtils(getActivity());
			init();
		}
	}

	private void init() {
		initData();
	}

	private void initData() {
		listAdapter = new ArrayList<WatchHistoryBean>();
		// Walks from the last index down, so rows [A, B, C] from findAll are shown as C, B, A.
		for (int i = list.size()-1; i >= 0; i--) {
			listAdapter.add(list.get(i));
		}
		adapter = new MyAdapter(listAdapter);
		mListView.setAdapter(adapter);
		// 滑动菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(14);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				
				// create "clear" item
				SwipeMenuItem clearItem = new SwipeMenuItem(getActivity());
				// set item background
				clearItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				clearItem.setWidth(dp2px(60));
				// set item title
				clearItem.setTitle("清空");
				// set item title fontsize
				clearItem.setTitleSize(14);
				// set item title font color
				clearItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(clearItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				WatchHistoryBean bean = listAdapter.get(position);
				switch (index) {
				case 0:
					// delete must run before remove, because it looks up the row to delete through
					// listAdapter.get(item).
					delete(position);
					listAdapter.remove(position);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					// Removing the list from itself empties it; clean then deletes every
					// WatchHistoryBean row from the database.
					listAdapter.removeAll(listAdapter);
					adapter.notifyDataSetChanged();
					clean();
					break;
				}
				return false;
			}
		});

		// 监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WatchHistoryBean watchHistoryBean = listAdapter.get(position);
				// A nonzero vote opens TheatrePlayPageActivity2 and also passes the vote; zero
				// opens TheatrePlayPageActivity without it.
				if (watchHistoryBean.vote != 0) {
					Intent in = new Intent(getActivity(),
							TheatrePlayPageActivity2.class);
					in.putExtra("jumpParams", watchHistoryBean.cid);
					in.putExtra("type", watchHistoryBean.type);
					in.putExtra("fileId", watchHistoryBean.fileId);
					in.putExtra("progress", watchHistoryBean.progress);
					in.putExtra("own", true);
					in.putExtra("vote",watchHistoryBean.vote);
					getActivity().startActivity(in);
				} else {
					Intent i = new Intent(getActivity(),
							TheatrePlayPageActivity.class);
					i.putExtra("jumpParams", watchHistoryBean.cid);
					i.putExtra("type", watchHistoryBean.type);
					i.putExtra("fileId", watchHistoryBean.fileId);
					i.putExtra("progress", watchHistoryBean.progress);
					i.putExtra("own", true);
					getActivity().startActivity(i);
				}
			}
		});
	}

	private void delete(int item) {
		try {
			db.delete(listAdapter.get(item));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void clean() {
		try {
			db.deleteAll(WatchHistoryBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * dp转px
	 */
	private int dp2px(int dp) {
		// Scales by screen density and truncates; for example, 60 dp at density 1.5 gives 90 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Stores the given list by reference rather than copying it, so it shows whatever listAdapter
	 * currently holds.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<WatchHistoryBean> listHistory;

		public MyAdapter(List<WatchHistoryBean> lists) {
			listHistory = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return listHistory == null ? 0 : listHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return listHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views are looked up once; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.inflate_own_history, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.own_history__image);
				holder.text1 = (TextView) convertView
						.findViewById(R.id.own_history__text1);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.own_history__text2);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WatchHistoryBean watchHistoryBean = listHistory.get(position);
			String img = watchHistoryBean.img;
			String name = watchHistoryBean.name;
			int progress = watchHistoryBean.progress;
			int sort = watchHistoryBean.sort;

			bit.display(holder.image, img);
			holder.text1.setText(name);
			// Treats progress as seconds; for example, 3725 gives hour 1, minute 2 and second 5,
			// shown as 01:02:05.
			int hour = progress / 3600;
			int minute = progress / 60 % 60;
			int second = progress % 60;
			String time = String.format("上次播放到: %02d:%02d:%02d", hour, minute,
					second);
			holder.text2.setText(time);
			convertView.setTag(holder);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView text1;
		TextView text2;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when onViewCreated registered it, which happened only
		// when isNull was false.
		if (!isNull) {
			getActivity().unregisterReceiver(broadcastReceiver);	
		}
		
		
	}
	
}
