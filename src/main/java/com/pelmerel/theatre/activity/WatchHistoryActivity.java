/*
 * Lists the locally stored watch history in reverse of the order the database returns it. Swipe
 * actions delete one entry or clear all, and tapping an entry opens a play screen. onCreate reads
 * every WatchHistoryBean and chooses an empty-state layout or the list layout; only the list
 * layout goes on to injection, the image loader and init(). initData builds a reversed copy that
 * the adapter shares, so removals from that copy followed by notifyDataSetChanged update the
 * screen, while delete() and clean() apply the same change to the database.
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.pelmerel.theatre.base.BaseActivity;
import com.pelmerel.theatre.bean.WatchHistoryBean;
import com.pelmerel.theatre.swip.SwipeMenu;
import com.pelmerel.theatre.swip.SwipeMenuCreator;
import com.pelmerel.theatre.swip.SwipeMenuItem;
import com.pelmerel.theatre.swip.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryActivity extends BaseActivity {

	@ViewInject(R.id.own_history_listview)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.own_history_linear1)
	private LinearLayout linear1;
	
	@ViewInject(R.id.own_history__image)
	private ImageView image;

	@ViewInject(R.id.own_history__text1)
	private TextView text1;
	@ViewInject(R.id.own_history__text2)
	private TextView clean;

	private MyAdapter adapter;
	private BitmapUtils bit; // 加载图片

	/**
	 * Holds the rows as read from the database; listAdapter is the reversed copy that the adapter
	 * and both listeners index by position.
	 */
	private List<WatchHistoryBean> list = null; // 存放数据库数据
	private List<WatchHistoryBean> listAdapter = null; // 存放显示数据
	private DbUtils db;
	private boolean isNull = false; // 判断是否空
	private ImageView mIv_back = null;

	private List<WatchHistoryBean> watchBeanList = new ArrayList<WatchHistoryBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title栏
		db = DbUtils.create(this);
		try {
			list = db.findAll(WatchHistoryBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			// Runs even if the query threw, so a failed read leaves list null and falls into the
			// empty-state layout.
			if (list == null || list.size() == 0) {
				isNull = true;
				setContentView(R.layout.nohistory);
				
				// The empty layout gets its own back handler here because init() is skipped in
				// this branch.
				mIv_back = (ImageView)findViewById(R.id.iv_back);
				mIv_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
				
			} else {
				setContentView(R.layout.fragment_watch_history);
			}
		}

		// Injection, the image loader and init() run only when the list layout was set.
		if (!isNull) {
			ViewUtils.inject(this);
			bit = new BitmapUtils(this);
			init();
		}

	}

	private void init() {
		initData();
		mIv_back = (ImageView)findViewById(R.id.iv_back);
		mIv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		listAdapter = new ArrayList<WatchHistoryBean>();
		// Copying from the end reverses the order: database rows A, B, C are displayed as C, B, A.
		for (int i = list.size() - 1; i >= 0; i--) {
			listAdapter.add(list.get(i));
		}

		// The adapter keeps this same list object, so later edits to listAdapter show up after
		// notifyDataSetChanged.
		adapter = new MyAdapter(listAdapter);
		mListView.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Every row gets two items in this order, delete at index 0 and clear at index 1,
			// matching the switch in the menu click listener.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						WatchHistoryActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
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

				// create "clear all" item
				SwipeMenuItem clearItem = new SwipeMenuItem(
						WatchHistoryActivity.this);
				// set item background
				clearItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				clearItem.setWidth(dp2px(60));
				// set item title
				clearItem.setTitle("清空");
				clearItem.setTitleSize(14);
				clearItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(clearItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {

						switch (index) {
						case 0:
							// delete() reads the bean at this position, so it has to run before
							// the entry is removed from listAdapter.
							delete(position);
							listAdapter.remove(position);
							adapter.notifyDataSetChanged();
							break;

						case 1:
							// Empties the shown list first, then deletes every stored
							// WatchHistoryBean row.
							listAdapter.removeAll(listAdapter);
							adapter.notifyDataSetChanged();
							clean();
							break;
						}
						return false;
					}
				});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				WatchHistoryBean watchHistoryBean = listAdapter.get(arg2);
				// A non-zero vote selects the second play screen and also passes vote; otherwise
				// the first play screen gets the same extras without it.
				if (watchHistoryBean.vote!=0) {
					Intent in = new Intent(WatchHistoryActivity.this,
							TheatrePlayPageActivity2.class);
					in.putExtra("jumpParams", watchHistoryBean.cid);
					in.putExtra("type", watchHistoryBean.type);
					in.putExtra("fileId", watchHistoryBean.fileId);
					in.putExtra("progress", watchHistoryBean.progress);
					in.putExtra("own", true);
					in.putExtra("vote", watchHistoryBean.vote);
					startActivity(in);
				}else{
				Intent i = new Intent(WatchHistoryActivity.this,
						TheatrePlayPageActivity.class);
				i.putExtra("jumpParams", watchHistoryBean.cid);
				i.putExtra("type", watchHistoryBean.type);
				i.putExtra("fileId", watchHistoryBean.fileId);
				i.putExtra("progress", watchHistoryBean.progress);
				i.putExtra("own", true);
				startActivity(i);}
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

	private int dp2px(int dp) {
		// Converts using the display density: 60 dp at density 2.0 gives 120 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class MyAdapter extends BaseAdapter {

		private List<WatchHistoryBean> listHistory;

		public MyAdapter(List<WatchHistoryBean> lists) {
			listHistory = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return listHistory == null ? 0 : listHistory.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listHistory.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(WatchHistoryActivity.this,
						R.layout.inflate_own_history, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.own_history__image);
				holder.text1 = (TextView) convertView
						.findViewById(R.id.own_history__text1);
				holder.text2 = (TextView) convertView
						.findViewById(R.id.own_history__text2);
			} else {
				// Recycled rows carry the holder that a previous getView call stored as their tag.
				holder = (ViewHolder) convertView.getTag();
			}

			WatchHistoryBean watchHistoryBean = listHistory.get(position);
			String img = watchHistoryBean.img;
			String name = watchHistoryBean.name;
			int progress = watchHistoryBean.progress;
			int sort = watchHistoryBean.sort;

			bit.display(holder.image, img);
			holder.text1.setText(name);

			// 时分秒格式化
			int hour = progress / 3600;
			int minute = progress / 60 % 60;
			int second = progress % 60;

			String time = String.format("%02d:%02d:%02d", new Object[] { hour,
					minute, second });
			holder.text2.setText(time);

			// The tag is set on every call, so new and recycled rows alike keep their holder.
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Caches the three row views found once at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView image;
		TextView text1;
		TextView text2;
	}

}
