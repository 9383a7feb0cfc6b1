/*
 * Shows the results of one subject's search as a paged grid that can be filtered and extended by
 * pulling up to load more. When the view is created, loadData fetches page one: it turns the
 * column, year and order filters into query parameters and saves them in filter. The parsed reply
 * goes to mHandler, whose SUCCESE branch notifies the containing TheatreFragment and builds the
 * grid adapter. file() replaces the filters and reloads from page one. onLoadMore asks for the
 * next page with the saved filter suffix, and the MORE branch appends those rows to the list given
 * to the adapter. The two request paths share searchBean, pageNumber and filter.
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

public class SongAndDanceOperaFragment extends BaseFragment implements
		OnTheatreFile, XRefreshView.XRefreshViewListener {
	@ViewInject(R.id.theatre_drama)
	private GridView mTheatre_drama;
	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView mXrefresh;

	protected static final String TAG = "SongAndDanceOperaFragment";
	private TheatreSearchBean searchBean;
	private List<TheatreSearchBean.DataEntity> schoolBeanList;
	private TheatreSearchAdapter adapter;
	Context mContext;
	/**
	 * A filter value of zero means its parameter is left out of the query.
	 */
	private int filterColumn = 0;
	private int filterYear = 0;
	private int filterOrder = 0;
	/**
	 * Holds the query suffix of the last first-page request, which onLoadMore reuses for later
	 * pages.
	 */
	private String filter;
	private String make_filter;
	/**
	 * Allows the end-of-data toast only while true, so repeated pulls within five seconds show it
	 * once.
	 */
	private boolean isToast = true;
	/**
	 * Bound to the looper of the thread that builds the fragment, so the HTTP callbacks send their
	 * results here to change the grid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (searchBean != null)
					init();
				break;
			// The adapter exists by now, because onLoadMore sends no request until initListView
			// has created it.
			case MORE:
				List<TheatreSearchBean.DataEntity> data = (List<TheatreSearchBean.DataEntity>) msg.obj;
				if (data != null) {
					schoolBeanList.addAll(data);
				}
				// Runs even when the page brought no data, so the load-more footer still stops.
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;

			default:
				break;
			}
		};

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_theatre_drama, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the @ViewInject fields, so it must run before mXrefresh is used below.
		ViewUtils.inject(this, view);
		// Only pull-up loading is enabled, which leaves onRefresh with nothing to do.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		loadData();
	}

	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;

	private void init() {
		if (getActivity() == null) {
			return;
		} else {
			// Assumes the fragment in fragment_container is a TheatreFragment, or the cast throws.
			TheatreFragment mTheatreFragment = (TheatreFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(
							R.id.fragment_container);
			mTheatreFragment.onFilterImage(1);// 传值过去，改变filter图标颜色
			initListView();
		}

	}

	private void loadData() {
		// These flags record whether year or order is already in the path, so later blocks do not
		// append it twice. With column 5, year 0 and order 2, the first block adds
		// &column=5&order=2 and the last two blocks add nothing.
		boolean needYear = true;
		boolean needOrder = true;
		String path = "http://www.theatre.example/api/theatre/search?subject=282&pg=1&pz=9";
		// 时间有参数，其他无论如何，添加并停止添加
		// 时间不存在，但排序存在，无论kind是否存在，添加排序并停止添加
		if (filterColumn != 0) {
			path = path + "&column=" + filterColumn;
			if (filterYear != 0) {
				path = path + "&year=" + filterYear;
				needYear = false;
				if (filterOrder != 0) {
					path = path + "&order=" + filterOrder;
					needOrder = false;
				}
			}
			if (filterOrder != 0 && needOrder) {
				path = path + "&order=" + filterOrder;
				needOrder = false;
			}
		}
		if (filterYear != 0 && needYear) {
			path = path + "&year=" + filterYear;
			if (filterOrder != 0 && needOrder) {
				path = path + "&order=" + filterOrder;
				needOrder = false;
			}
		}
		if (filterOrder != 0 && needOrder) {
			path = path + "&order=" + filterOrder;
		}

		// The first-page request always asks for pg=1 and rewinds pageNumber, so a filter change
		// starts paging over.
		pageNumber = 1;
		// Takes everything after the fixed &pz=9 (five characters). With column 5 and order 2,
		// filter becomes &column=5&order=2. With no filters it holds nothing, so later pages go
		// unfiltered.
		filter = path.substring(path.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						searchBean = gson.fromJson(json,
								TheatreSearchBean.class);
						int code = searchBean.getCode();
						// Only code 0 updates the grid. Any other code leaves the grid as it was.
						if (code == 0) {
							mHandler.sendEmptyMessage(SUCCESE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The callback can arrive after the fragment has detached, when
						// getActivity is null.
						if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListView() {
		schoolBeanList = new ArrayList<TheatreSearchBean.DataEntity>();
		// The null check is part of the loop condition, so a reply with no data yields an empty
		// grid.
		for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {
			TheatreSearchBean.DataEntity bean = searchBean.getData().get(i);
			bean.setVid(searchBean.getData().get(i).getVid());
			bean.setTitle(searchBean.getData().get(i).getTitle());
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
		} else {
			// This is the only place the adapter is created, and its existence is what lets
			// onLoadMore run.
			adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
			mTheatre_drama.setAdapter(adapter);
		}

	}

	private int pageNumber = 1;

	@Override
	public void file(int num, int column, int year, int order) {
		// Only num 8 concerns this fragment; other values leave the filters unchanged.
		if (8 == num) {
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
		// A fallback that stops the footer after two seconds, because the failure path does not
		// stop it.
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
		// The page count goes up before the request is sent.
		pageNumber = pageNumber + 1;

		// The load-more request carries the filter parameters of the first page.
		String path = "http://www.theatre.example/api/theatre/search?subject=282&pg="
				+ pageNumber + "&pz=9" + filter;

		httpUtils.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						searchBean = gson.fromJson(json,
								TheatreSearchBean.class);
						int code = searchBean.getCode();
						// A reply with null data means there are no further pages.
						if (searchBean.getData() == null) {
							if (isToast) {
								isToast = false;
								if (getActivity() != null) Toast.makeText(getActivity(), "数据加载完毕!",
										Toast.LENGTH_SHORT).show();
								// Re-arms the toast after five seconds.
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										isToast = true;
									}
								}, 5000);
							}
							mXrefresh.stopLoadMore();
						}
						// Even null data is forwarded with code 0, so the handler still refreshes
						// and stops the footer.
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

	/**
	 * Unused, because pull-to-refresh is disabled.
	 */
	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onPause() {

		super.onPause();

	}
}
