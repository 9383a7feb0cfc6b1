/*
 * Shows a grid of search results for one subject, fetched nine at a time, and queries again when
 * new filter values arrive through file(). loadData builds the first-page request from the three
 * filter fields, keeps the filter part of the query in filter, and stores the parsed reply in
 * searchBean. A reply code of 0 posts SUCCESE, so the handler rebuilds the list and adapter.
 * onLoadMore asks for the following pages with the same filter part, and the handler's MORE case
 * appends each page to that list.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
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
import com.pelmerel.theatre.bean.TheatreSearchBean.DataEntity;
import com.pelmerel.theatre.inter.OnTheatreFile;
import com.pelmerel.theatre.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PlaySongFragment extends BaseFragment implements OnTheatreFile,
		XRefreshView.XRefreshViewListener {
	@ViewInject(R.id.theatre_drama)
	private GridView mTheatre_drama;
	Context mContext;
	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView mXrefresh;
	private TheatreSearchBean searchBean;
	/**
	 * Filter values for column, year and order; 0 means that parameter is left out of the query.
	 */
	private int fi = 0;
	private int fi2 = 0;
	private int fi3 = 0;
	private List<DataEntity> schoolBeanList;
	protected static final int SUCCESE = 0;
	protected static final String TAG = "PlaySongFragment";

	protected static final int MORE = 1;
	private TheatreSearchAdapter adapter;
	private String filter;
	private String make_filter;

	/**
	 * Cleared while the end-of-data toast is showing and set again 5 seconds later, so repeated
	 * pulls past the end show it at most once per 5 seconds.
	 */
	private boolean isToast = true;

	/**
	 * The request callbacks put their reply in searchBean or in the message and hand it here, so
	 * the list and adapter are changed only in these two cases.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESE:

				if (searchBean != null) {
					init();
				}

				break;
			// Sent only from onLoadMore, which returns before any request while adapter is null,
			// so adapter and schoolBeanList are already set here. A null page adds nothing but
			// still refreshes the adapter and stops the footer.
			case MORE:
				@SuppressWarnings("unchecked")
				List<DataEntity> data = (List<DataEntity>) msg.obj;
				if (data != null) {
					schoolBeanList.addAll(data);
				}
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Page number of the last request; loadData resets it to 1 and each onLoadMore that gets past
	 * the adapter check raises it by one.
	 */
	private int pg = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_theatre_drama, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the @ViewInject fields, so it must run before mXrefresh is used below.
		ViewUtils.inject(this, view);
		// Only pull-up loading is enabled; onRefresh does nothing.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		loadData();

	}

	/**
	 * Requires the fragment in fragment_container to be a TheatreFragment; with no activity
	 * attached, nothing is done.
	 */
	private void init() {
		if (getActivity() != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			TheatreFragment mContent = (TheatreFragment) fm
					.findFragmentById(R.id.fragment_container);
			mContent.onFilterImage(1);

			initListView();
		}
	}

	private void loadData() {
		// f2 and f3 mark year and order as already appended, so the later checks add each at most
		// once. Example: fi=3, fi2=0, fi3=5 adds column, skips the year block, adds order in the
		// check after it and clears f3, so the URL ends "&column=3&order=5". With fi=0, fi2=4,
		// fi3=1 only the second block runs and gives "&year=4&order=1".
		boolean f2 = true;
		boolean f3 = true;
		String url = "http://www.theatre.example/api/theatre/search?subject=210&pg=1&pz=9";
		// 只拼接非0的筛选参数，顺序为 column、year、order
		if (fi != 0) {
			url += "&column=" + fi;// 每次过滤后，再次获取值

			if (fi2 != 0) {
				url += "&year=" + fi2;
				f2 = false;
				if (fi3 != 0) {
					url += "&order=" + fi3;
					f3 = false;
				}

			}

			if (fi3 != 0 && f3) {
				url += "&order=" + fi3;
				f3 = false;
			}

		}
		if (fi2 != 0 && f2) {
			url += "&year=" + fi2;
			if (fi3 != 0 && f3) {
				url += "&order=" + fi3;
				f3 = false;
			}
		}

		if (fi3 != 0 && f3) {
			url += "&order=" + fi3;
		}

		pg = 1;
		// Keeps everything after "&pz=9", that is only the appended filters, or an empty string
		// when all three are 0; onLoadMore adds it to every later page.
		filter = url.substring(url.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// Replaces searchBean; a nonzero code leaves the grid as it was.
				searchBean = gson.fromJson(json, TheatreSearchBean.class);
				int code = searchBean.getCode();
				if (code == 0) {
					mHandler.sendEmptyMessage(SUCCESE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void initListView() {
		// A new list and adapter are made for each first page, so a filter change replaces the
		// shown items instead of adding to them. Null data gives an empty grid.
		schoolBeanList = new ArrayList<DataEntity>();
		for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {

			DataEntity bean = searchBean.getData().get(i);

			bean.setVid(searchBean.getData().get(i).getVid());
			bean.setTitle(searchBean.getData().get(i).getTitle());
			bean.setImg(searchBean.getData().get(i).getImg());
			bean.setJumpType(searchBean.getData().get(i).getJumpType());
			bean.setJumpParams(searchBean.getData().get(i).getJumpParams());
			bean.setPlayCount(searchBean.getData().get(i).getPlayCount());
			bean.setCommentCount(searchBean.getData().get(i).getCommentCount());
			bean.setUsername(searchBean.getData().get(i).getUsername());

			schoolBeanList.add(bean);// 将 条目数据添加 集合。

		}
		if (getActivity() != null) {
			adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
			mTheatre_drama.setAdapter(adapter);

		}

	}

	@Override
	public void onRefresh() {
		
		
	}

	@Override
	public void onLoadMore() {
		// Stops the footer after 2 seconds whatever happens to the request, so it also ends on
		// failure and when no request is sent.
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

		// Incremented before the request, so the first load-more asks for page 2. The filters of
		// page 1 are sent again.
		pg++;

		String url = "http://www.theatre.example/api/theatre/search?subject=210&pg=" + pg
				+ "&pz=9" + filter;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				searchBean = gson.fromJson(json, TheatreSearchBean.class);
				int code = searchBean.getCode();
				// Null data is taken as the end of the results.
				if (searchBean.getData() == null) {// 判断加载完毕。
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
				// Also sent when data is null; the handler then adds nothing but still refreshes.
				if (code == 0) {
					Message message = mHandler.obtainMessage();
					message.obj = searchBean.getData();
					message.what = MORE;
					mHandler.sendMessage(message);

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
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

	@Override
	public void file(int num, int column, int year, int order) {

		// Only num 2 is handled; any other value leaves the filters and the list unchanged.
		if (2 == num) {
			fi = column;// 取出参数
			fi2 = year;
			fi3 = order;
			// Starts again from page 1 with the new filters.
			loadData();
		}

	}

}
