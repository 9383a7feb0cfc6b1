/*
 * Lists the user's saved favourites from a local database and lets each one be opened or swiped
 * away. onCreateView reads the login flag and, when logged in, loads every CollectionEntryBean
 * row; with no login or no rows it inflates the empty layout and sets isNull so onViewCreated
 * skips setup. Otherwise initData binds an adapter to that same findAll list, adds one swipe
 * delete item and opens TheatrePlayPageActivity on tap. Deleting removes the row locally and asks
 * the server to drop the favourite. onLoadMore fetches the next server page, counted in shared
 * preferences, and the handler appends it to the list and stores it in the database.
 */
package com.pelmerel.theatre.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.bean.CollectionEntryBean;
import com.pelmerel.theatre.bean.CollectionResult;
import com.pelmerel.theatre.bean.LikeBean;
import com.pelmerel.theatre.refreshview.XRefreshView;
import com.pelmerel.theatre.swip.SwipeMenu;
import com.pelmerel.theatre.swip.SwipeMenuCreator;
import com.pelmerel.theatre.swip.SwipeMenuItem;
import com.pelmerel.theatre.swip.SwipeMenuListView;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;

import java.util.List;

public class CollectFragment extends Fragment implements XRefreshView.XRefreshViewListener {

	private static final int NULL = 1;
	private static final int MORE = 2;
	private BitmapUtils bitmapUtils;// 实例化BitmapUtils
	private HttpUtils httpUtils;// 实例化HttpUtils
	@ViewInject(R.id.own_collection_listview)
	private SwipeMenuListView mListView;
	/**
	 * Null until the database read succeeds; the adapter holds this same list, so adds and removes
	 * here show after notifyDataSetChanged.
	 */
	private List<CollectionEntryBean> findAll = null;// 存放数据库中的收藏记录
	private MyAdapter adapter;

	/**
	 * Set when the empty layout was inflated, so onViewCreated skips init and mListView is not
	 * used.
	 */
	private boolean isNull = false;
	private Gson gson;
	/**
	 * Created only for logged-in users in onCreateView; delete and the MORE handler both use it.
	 */
	private DbUtils db;

	// 实例化 Handler
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MORE:
				// The page is appended to the shown list before it is saved, so a failed save
				// leaves the items visible but not stored.
				List<CollectionEntryBean> colList = (List<CollectionEntryBean>) msg.obj;
				findAll.addAll(colList);
				adapter.notifyDataSetChanged();
				try {
					db.saveAll(colList);
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			// Sent by onLoadMore when the server returns an empty page.
			case NULL:// 空

				SystemUtils.showToast(getActivity(), "加载完毕!", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Read first because the layout choice depends on both the login flag and the stored
		// favourites.
		final boolean isLogin = SPUtils.getBoolean(getActivity(), "is_login", false);
		if (isLogin) {
			db = DbUtils.create(getActivity());
			try {
				findAll = db.findAll(CollectionEntryBean.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// A failed database read leaves findAll null and falls into the empty layout, as does a
		// logged-in user with zero rows.
		if (!isLogin || findAll == null || findAll.size() == 0) {
			isNull = true;
			return inflater.inflate(R.layout.nocollection, container, false);
		} else {
			return inflater.inflate(R.layout.fragment_collect, container, false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		if (!isNull) {
			init();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// gson, httpUtils and bitmapUtils exist only after this runs, so getView, delete and
		// onLoadMore depend on it.
		gson = new Gson();
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(getActivity());

		adapter = new MyAdapter(findAll);
		mListView.setAdapter(adapter);

		// 实例化并设置侧滑删除的菜单项
		// STEP 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds the single delete item; its width is 60 dp turned into pixels by dp2px.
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
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. OnMenuItemClickListener
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item.
				switch (index) {
				case 0:
					delete(position);
					// delete must run first because it reads the entry at the same position before
					// it is removed here.
					findAll.remove(position);
					adapter.notifyDataSetChanged();
					break;
				}
				return false;
			}
		});

		// 设置listview的条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position matches findAll because the adapter wraps the same list.
				CollectionEntryBean collectionBean = findAll.get(position);
				Intent i = new Intent(getActivity(), TheatrePlayPageActivity.class);
				// cid is passed as a string, and own is always false from this screen.
				i.putExtra("jumpParams", collectionBean.cid + "");
				i.putExtra("type", collectionBean.type);
				i.putExtra("own", false);
				getActivity().startActivity(i);
			}
		});
	}

	/**
	 * 删除取消收藏
	 * 
	 * @param item
	 */
	private void delete(int item) {

		CollectionEntryBean collection = findAll.get(item);
		try {
			// The local row goes first, before the request; if the request fails, the row stays
			// deleted locally and the server is not asked again.
			db.delete(collection);
		} catch (DbException e) {
			e.printStackTrace();
		}

		String uid = SPUtils.getString(getActivity(), "uid", null);// 取uid
		// 取消收藏url
		String url = "http://www.stage-service.example/api/user/fav/del?id=" + collection.cid + "&uid=" + uid + "&type="
				+ collection.type;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String delete = responseInfo.result;
				// Code 0 counts as removed; either way the result is only logged.
				LikeBean result = gson.fromJson(delete, LikeBean.class);
				int code = result.code;
				if (code == 0) {
					Log.i("jia", "删除成功");
				} else {
					Log.i("jia", "删除失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("jia", "删除异常");
			}
		});
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels using the screen density, e.g. 60 dp at density 2.0
		// gives 120 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class MyAdapter extends BaseAdapter {

		private List<CollectionEntryBean> listCollection;

		public MyAdapter(List<CollectionEntryBean> lists) {
			this.listCollection = lists;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return listCollection == null ? 0 : listCollection.size();
		}

		@Override
		public Object getItem(int position) {
			return listCollection.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows get a fresh holder; reused rows take the holder from their tag, which is
			// set on every call before returning.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listview_inflate_ownsc_jc_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.listview_inflate_own_image);
				holder.text1 = (TextView) convertView.findViewById(R.id.listview_inflate_ownzz_text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.listview_inflate_ownzz_text2);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CollectionEntryBean collectionBean = listCollection.get(position);
			String img = collectionBean.img;
			String name = collectionBean.title;
			String subtitle = collectionBean.subtitle;
			bitmapUtils.display(holder.image, img);
			holder.text1.setText(name);
			holder.text2.setText(subtitle);
			// 让listview缓存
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
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		String uid = SPUtils.getString(getActivity(), "uid", null);
		// Paging needs a uid; without one nothing is requested and the stored page count stays
		// unchanged.
		if (uid == null) {
			return;
		}
		// The page count lives in shared preferences under pg with a default of 1, so the first
		// pull asks for page 2; it is saved before the request, so a failed request still advances
		// it.
		int pg = SPUtils.getInt(getActivity(), "pg", 1);// 取pg值，判断页数和更多
		pg++;// 累计加一
		SPUtils.saveInt(getActivity(), "pg", pg);// 存到SP中

		String url = "http://www.stage-service.example/api/user/fav/list?uid=" + uid + "&pg=" + pg + "&pz=10";

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				CollectionResult collectionGson = gson.fromJson(result, CollectionResult.class);
				List<CollectionEntryBean> collectionList = collectionGson.data;
				// An empty page posts NULL to show the finished toast; otherwise the list travels
				// in a MORE message so the append runs on the handler's thread.
				if (collectionList.size() == 0) {
					mHandler.sendEmptyMessage(NULL);
				} else {
					Message message = mHandler.obtainMessage();
					message.obj = collectionList;
					message.what = MORE;
					mHandler.sendMessage(message);
				}
			}

			// Failures are ignored, and the already advanced page count is not rolled back.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	@Override
	public void onRelease(float direction) {
	}
}
