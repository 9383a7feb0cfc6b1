/*
 * Shows theatre search results for subject 295 in a grid, nine per page, and loads later pages
 * when the user pulls up. loadData builds the first-page URL from the three filter fields and
 * keeps the query text that follows pz=9 in filter. On a zero code it posts SUCCESE, and the
 * Handler calls init, which signals the TheatreFragment in fragment_container and rebuilds the
 * list and adapter. onLoadMore adds filter to the URL for page pg+1 and passes the entries to the
 * Handler as MORE. file() with num 10 replaces the filters and reloads from page 1.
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

/**
 * Shows theatre search results in a grid. Column, year and order filters are applied to the first
 * page and to the pages loaded after it.
 */
public class SongAndDanceFragment extends BaseFragment implements OnTheatreFile, XRefreshView.XRefreshViewListener {
	protected static final String TAG = "SongAndDanceFragment";
	Context mContext;

	@ViewInject(R.id.theatre_drama)
	private GridView mTheatre_drama;

	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView mXrefresh;

	/**
	 * Holds the latest parsed response from either request path. The SUCCESE case and initListView
	 * read it.
	 */
	private TheatreSearchBean searchBean;

	private TheatreSearchAdapter adapter;

	private List<TheatreSearchBean.DataEntity> schoolBeanList;

	/**
	 * Holds the query text after pz=9 for the current first page, such as "&column=3&order=2".
	 * loadData sets it, and every load-more URL reuses it.
	 */
	private String filter;

	private String make_filter;

	/**
	 * A value of zero leaves that parameter out of the URL.
	 */
	private int filterColumn = 0;
	private int filterYear = 0;
	private int filterOrder = 0;

	private boolean isToast = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_theatre_drama, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		loadData();
	}

	private void init() {
		if (getActivity() != null) {
			// 开始加载
			TheatreFragment thea = (TheatreFragment) getActivity().getSupportFragmentManager().findFragmentById(
					R.id.fragment_container);
			thea.onFilterImage(1);
			initListView();
		}
	}

	private void loadData() {
		// These flags record whether year or order has already been appended. Each non-zero filter
		// therefore appears once, always in the order column, year, order.
		boolean filterYearAdd = true;
		boolean filterOrderAdd = true;
		String url = "http://www.stage-app.example/api/theatre/search?subject=295&pg=1&pz=9";
		if (filterColumn != 0) {// 如果栏目排序 加入之外的参数条件呢
			// With column 3, year 0 and order 2, this branch appends &column=3 and skips year. The
			// check below appends &order=2 and clears filterOrderAdd, so the later blocks add
			// nothing, giving ...pz=9&column=3&order=2.
			url += "&column=" + filterColumn;
			if (filterYear != 0) {// 如果 栏目 和 年 参数加入了
				url += "&year=" + filterYear;
				filterYearAdd = false;
				if (filterOrder != 0) {// 如果 栏目、年、 排序条件参数全都加入了
					url += "&order=" + filterOrder;
					filterOrderAdd = false;
				}
			}
			// 判断 栏目 + 年是否加入了，如果没有加入, 判断排序是否加入
			if (filterOrder != 0 && filterOrderAdd) {
				url += "&order=" + filterOrder;
				filterOrderAdd = false;
			}

		}
		// 判断只加入年份
		if (filterYear != 0 && filterYearAdd) {
			// With column 0, year 2015 and order 1, this block appends &year=2015&order=1 and
			// clears filterOrderAdd, so the final order check is skipped.
			url += "&year=" + filterYear;
			// 判断 栏目 + 年是否加入了，如果没有加入, 判断排序是否加入
			if (filterOrder != 0 && filterOrderAdd) {
				url += "&order=" + filterOrder;
				filterOrderAdd = false;
			}

		}
		// 判断值 加入排序
		if (filterOrder != 0 && filterOrderAdd) {
			// filterOrderAdd can still be true here only when column and year are both zero,
			// giving ...pz=9&order=N.
			url += "&order=" + filterOrder;
		}

		pg = 1;
		// indexOf finds the fixed "&pz=9", and adding 5 skips its five characters. filter
		// therefore gets every parameter after it, and nothing when all three filters are zero.
		filter = url.substring(url.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				searchBean = gson.fromJson(result, TheatreSearchBean.class);
				int code = searchBean.getCode();
				if (code == 0) {
					mHandler.sendEmptyMessage(SUCCESE);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;
	/**
	 * Receives results from both request paths. SUCCESE calls init to rebuild the grid, and MORE
	 * appends msg.obj to schoolBeanList.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (searchBean != null) {// 加载数据
					init();
				}
				break;
			case MORE:
				List<TheatreSearchBean.DataEntity> moreList = (List<TheatreSearchBean.DataEntity>) msg.obj;
				if (moreList != null) {
					// schoolBeanList and adapter exist only after init() has run. onLoadMore asks for
					// more only then.
					schoolBeanList.addAll(moreList);
				}
				// Runs even when moreList is null. The footer is stopped so that the next pull can
				// request another page.
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;
			}
		};
	};

	/**
	 * Builds a new list from searchBean, so it must follow a first-page response. Because the null
	 * check is in the loop condition, a missing data array gives an empty grid.
	 */
	private void initListView() {
		schoolBeanList = new ArrayList<TheatreSearchBean.DataEntity>();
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
		// Without an activity no adapter is made. adapter then stays null and onLoadMore returns
		// early.
		if (getActivity() != null) {
			adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
			mTheatre_drama.setAdapter(adapter);
		}
	}

	@Override
	public void file(int num, int column, int year, int order) {
		// Only num 10 is handled. The three values replace the current filters, and loadData turns
		// them into a new URL and filter suffix, starting again at page 1.
		if (10 == num) {
			this.filterColumn = column;
			this.filterYear = year;
			this.filterOrder = order;
			loadData();
		}
	}

	@Override
	public void onRefresh() {
	}

	private int pg = 1;

	@Override
	public void onLoadMore() {
		// Stops the footer after 2 seconds whatever happens to the request, so it does not keep
		// spinning when no response arrives.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mXrefresh.stopLoadMore();
			};
		}, 2000);
		// Nothing is shown before the first page, so there is nothing to add to yet.
		if (adapter == null) {
			return;
		}
		// 进行数据加载
		pg++;
		// Load-more sends the column, year and order parameters of the first page.
		String url = "http://www.stage-app.example/api/theatre/search?subject=295&pg=" + pg + "&pz=9" + filter;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				searchBean = gson.fromJson(result, TheatreSearchBean.class);
				int code = searchBean.getCode();
				// Only a null data array counts as the end here. An empty array goes on to the
				// MORE message and adds nothing. The toast appears at most once per 5 seconds,
				// controlled by isToast.
				if (searchBean.getData() == null) {
					if (isToast) {
						isToast = false;
						if (getActivity() != null) Toast.makeText(getActivity(), "数据加载完毕!", Toast.LENGTH_SHORT).show();
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								isToast = true;
							}
						}, 5000);
					}
					mXrefresh.stopLoadMore();
				}
				// A non-zero code sends no MORE message, so the 2-second timer from onLoadMore is
				// what stops the footer.
				if (code == 0) {
					Message message = mHandler.obtainMessage();
					message.obj = searchBean.getData();
					message.what = MORE;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRelease(float direction) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
