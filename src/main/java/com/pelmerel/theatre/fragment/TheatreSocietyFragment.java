/*
 * Shows search results for one subject in a grid, loading the first page when the fragment opens
 * and a further page each time the user pulls up. loadData builds the query from the three filter
 * fields, resets pg to 1, keeps the filter part of the query in filter and sends a GET. A reply
 * with code 0 is parsed with gson into searchBean and passed to mHandler, which calls init to
 * build a fresh adapter. onLoadMore reuses filter with the next pg, and its rows are appended
 * through the same handler. file() sets new filters and starts again from page 1.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.adapter.TheatreSearchAdapter;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.TheatreSearchBean;
import com.pelmerel.theatre.inter.OnTheatreFile;
import com.pelmerel.theatre.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TheatreSocietyFragment extends BaseFragment implements OnTheatreFile, XRefreshView.XRefreshViewListener {

	protected static final String TAG = "TheatreSocietyFragment";
	/**
	 * Message codes for mHandler: SUCCESE builds the grid from a first page, MORE appends a later
	 * page.
	 */
	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;

	@ViewInject(R.id.theatre_drama)
	private GridView mTheatre_drama;
	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView mXrefresh;

	private String make_filter;
	private TheatreSearchAdapter adapter;
	private List<TheatreSearchBean.DataEntity> schoolBeanList;
	private TheatreSearchBean searchBean;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_theatre_drama, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// Pull-down refresh is turned off and pull-up loading turned on; the work happens in
		// onLoadMore.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		loadData();
	}

	private void init() {
		if (getActivity() == null) {
			return;
		}
		// The fragment in fragment_container must be a TheatreFragment; any other type fails the
		// cast, and a missing one causes a NullPointerException on the next line.
		TheatreFragment fragment = (TheatreFragment) getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		fragment.onFilterImage(1);
		initListView();
	}

	private String filter;
	/**
	 * Set by file(); 0 means the filter is unset, and its parameter is left out of the query.
	 */
	private int filterColumn = 0;
	private int filterYear = 0;
	private int filterOrder = 0;

	// 联网请求
	private void loadData() {
		String path = "http://www.videosite.example/api/theatre/search?subject=298&pg="
				+ "1" + "&pz=9";
		boolean isYear = true; // 判断是否拼接&year的判断变量
		boolean isOrd = true; // 判断是否拼接&order的判断变量
		// Adds each filter that is set exactly once, in the order column, year, order; isYear and
		// isOrd record what is already written. Example: column 5, year 0, order 2 gives
		// "&column=5&order=2".
		if (filterColumn != 0) { // 点击剧类型则选中
			path += "&column=" + filterColumn;
			if (filterYear != 0) {
				path += "&year=" + filterYear;
				isYear = false;
				if (filterOrder != 0) {
					path += "&order=" + filterOrder;
					isOrd = false;
				}
			}
			if (filterOrder != 0 && isOrd) {
				path += "&order=" + filterOrder;
				isOrd = false;
			}
		}
		if (filterYear != 0 && isYear) {
			path += "&year=" + filterYear;
			if (filterOrder != 0 && isOrd) {
				path += "&order=" + filterOrder;
				isOrd = false;
			}
		}
		if (filterOrder != 0 && isOrd) {
			path += "&order=" + filterOrder;
		}
		pg = 1;
		// "&pz=9" is five characters long, so this keeps only the filter suffix, e.g.
		// "&column=5&order=2", which onLoadMore adds to later pages.
		filter = path.substring(path.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String value = responseInfo.result;
						searchBean = gson.fromJson(value,
								TheatreSearchBean.class);
						int code = searchBean.getCode();
						// A reply with any other code is ignored, and the grid stays as it was.
						if (code == 0) {
							mHandler.sendEmptyMessage(SUCCESE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListView() {
		schoolBeanList = new ArrayList<TheatreSearchBean.DataEntity>();

		// A null data list gives an empty list and so an empty grid.
		for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {
			TheatreSearchBean.DataEntity bean = searchBean.getData().get(i);
			// 视频id
			bean.setVid(searchBean.getData().get(i).getVid());
			// 标题
			bean.setTitle(searchBean.getData().get(i).getTitle());
			// 图片
			bean.setImg(searchBean.getData().get(i).getImg());

			bean.setJumpType(searchBean.getData().get(i).getJumpType());

			bean.setJumpParams(searchBean.getData().get(i).getJumpParams());

			bean.setPlayCount(searchBean.getData().get(i).getPlayCount());

			bean.setCommentCount(searchBean.getData().get(i).getCommentCount());

			bean.setUsername(searchBean.getData().get(i).getUsername());

			schoolBeanList.add(bean);
		}
		if (getActivity() == null) {
			return;
		}
		// schoolBeanList, the list passed in here, is the one that MORE later appends to before it
		// notifies this adapter.
		adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
		mTheatre_drama.setAdapter(adapter);
	}

	// 回调
	@Override
	public void file(int num, int column, int year, int order) {
		// Only num 11 applies; any other value leaves the filters and the grid unchanged.
		if (11 == num) {
			filterColumn = column;
			filterYear = year;
			filterOrder = order;
			loadData();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Stops the footer after 2 s whatever happens, including a failed request or the early
		// return below.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mXrefresh.stopLoadMore();
			}
		}, 2000);
		// Nothing is shown before the first page, so there is nothing to add to yet.
		if (adapter == null) {
			return;
		}
		// Page counter goes 2, 3, ... for each pull; the filters of page 1 are sent on these pages.
		pg++;
		String path = "http://www.videosite.example/api/theatre/search?subject=298&pg="
				+ pg + "&pz=9" + filter;
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String value = responseInfo.result;
						searchBean = gson.fromJson(value,
								TheatreSearchBean.class);
						int code = searchBean.getCode();
						// A null data list means there are no more rows; isToast limits the toast
						// to at most one every 5 s.
						if (searchBean.getData() == null) {
							if (isToast) {
								isToast = false;
								if (getActivity() != null) Toast.makeText(getActivity(), "数据加载完毕!",
										Toast.LENGTH_SHORT).show();
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										isToast = true;
									}
								}, 5000);
							}
							mXrefresh.stopLoadMore();
						}
						// Sent even when data is null; the handler then adds nothing but still
						// refreshes and stops loading.
						if (code == 0) {
							Message message = mHandler.obtainMessage();
							message.obj = searchBean.getData();
							message.what = MORE;
							mHandler.sendMessage(message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onRelease(float direction) {
	}

	/**
	 * Number of the last page requested; loadData sets it to 1 and each onLoadMore that has an
	 * adapter raises it by one, with no step back after a failure.
	 */
	private int pg = 1;
	private boolean isToast = true;

	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; both network results and delayed runnables are handled here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (searchBean != null) {
					init();
				}
				break;
			case MORE:
				List<TheatreSearchBean.DataEntity> data = (List<TheatreSearchBean.DataEntity>) msg.obj;
				if (data != null) {
					schoolBeanList.addAll(data);
				}
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;
			}

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

}
