/*
 * Shows a grid of theatre search results for subject 299, nine per page, and loads more pages when
 * the user pulls up at the bottom. loadData builds the first-page URL from the column, year and
 * order filters. onLoadMore asks for the following pages with the same filters, which are kept in
 * filter. Both HTTP callbacks parse the reply into searchBean and pass the result to mHandler:
 * SUCCESE rebuilds the list and adapter, and MORE appends a page. The filter interface method file
 * stores new filter values and starts again from page one.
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
import com.pelmerel.theatre.bean.TheatreSearchBean.DataEntity;
import com.pelmerel.theatre.inter.OnTheatreFile;
import com.pelmerel.theatre.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GraduateFragment extends BaseFragment implements OnTheatreFile,XRefreshView.XRefreshViewListener {
	@ViewInject(R.id.theatre_drama)
	private GridView mTheatre_drama;
	Context mContext;
	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;
	protected static final String TAG = "GraduateFragment";
	/**
	 * Filter values set through file. A value of 0 leaves that parameter out of the request.
	 */
	private int column = 0;
	private int year = 0;
	private String filter;
	private String make_filter;
	private int order = 0;
	/**
	 * Holds the latest parsed reply from either the first page or a load-more, so each successful
	 * response overwrites it before mHandler runs.
	 */
	private TheatreSearchBean searchBean;
	private List<DataEntity> schoolBeanList;
	private TheatreSearchAdapter adapter;
	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView mXrefresh;
	/**
	 * Lets the end-of-data toast show at most once in five seconds. It is cleared when the toast
	 * is shown and set again by a task posted 5000 ms later.
	 */
	private boolean isToast = true;
	/**
	 * Runs the list updates for both requests: SUCCESE rebuilds the list from searchBean, and MORE
	 * appends the page passed in msg.obj. MORE uses adapter and schoolBeanList, which exist only
	 * after a first page was shown, and onLoadMore returns early before that point.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (searchBean != null) {//json数据不为空加载内容
					init();
				}
				break;
			case MORE:
				List<DataEntity> data = (List<DataEntity>) msg.obj;
				if (data != null) {
					// A null page skips the append but still notifies the adapter and stops the
					// load-more footer.
					schoolBeanList.addAll(data);
				}
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();// 通知UI 停止刷新
				break;

			default:
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theatre_drama,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// Only the bottom load-more gesture is enabled, which is why onRefresh can stay empty.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore(); // 通知UI 停止刷新
		loadData();
	}


	/**
	 * Called from SUCCESE. It casts the fragment in fragment_container to TheatreFragment, calls
	 * onFilterImage(1) on it and then rebuilds the grid. When the fragment is detached from its
	 * activity, nothing happens.
	 */
	private void init(){//加载数据
		// 转换成父元素
		if(getActivity()!=null){
			TheatreFragment mTheatreFragment = (TheatreFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
			mTheatreFragment.onFilterImage(1);
			initListView();// 初始化cheast Listview列表
		}
	}

	/**
	 * Parameters are appended in the order column, year, order, each at most once. The needYear
	 * and needOrder flags stop a value that an earlier branch added from being added again. For
	 * example, column=3, year=0, order=2 gives ...&pz=9&column=3&order=2.
	 */
	private void loadData() {//网络加载数据
		String url = "http://www.pelmerel.com/api/theatre/search?subject=299&pg=1&pz=9";

		boolean needYear = true;
		boolean needOrder = true;

		if (column != 0) {
			url = url + "&column=" + column;
			if (year != 0) {
				url = url + "&year=" + year;
				needYear = false;
				if (order != 0) {
					url = url + "&order=" + order;
					needOrder = false;
				}
			}
			if (order != 0 && needOrder) {
				url = url + "&order=" + order;
				needOrder = false;
			}

		}

		if (year != 0 && needYear) {
			url = url + "&year=" + year;
			if (order != 0 && needOrder) {
				url = url + "&order=" + order;
				needOrder = false;
			}
		}

		if (order != 0 && needOrder) {
			url = url + "&order=" + order;
		}
		// A new filter set restarts paging, so the next load-more asks for page 2.
		pg = 1;
		// Keeps everything after "&pz=9". In the example above, filter becomes
		// "&column=3&order=2", which onLoadMore appends to its own URL.
		filter = url.substring(url.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 请求成功后 放在一个字符串里面
				String json = responseInfo.result;
				// 使用谷歌的三方框架gson 解析数据,顺便封装格式;
				searchBean = gson.fromJson(json, TheatreSearchBean.class);
				int code = searchBean.getCode();
				// A nonzero code sends no message, so the grid keeps what it showed before.
				if (code == 0) {// Code为0，json数据请求成功
					mHandler.sendEmptyMessage(SUCCESE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {// 请求失败
				// 提示一个 弹出框
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	private void initListView() {//初始化电影列表
		// A fresh list replaces the previous results, so a reload or a new filter shows only its
		// first page instead of adding to the old one.
		schoolBeanList = new ArrayList<DataEntity>();
		// The null check in the loop condition leaves the list empty when the reply has no data.
		// Each setter writes back the value just read from the same bean, so beans are added as
		// parsed.
		for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {
			DataEntity bean = searchBean.getData().get(i);
			bean.setVid(searchBean.getData().get(i).getVid());
			bean.setTitle(searchBean.getData().get(i).getTitle()); // 设置标题
			bean.setImg(searchBean.getData().get(i).getImg());
			bean.setJumpType(searchBean.getData().get(i).getJumpType());
			bean.setJumpParams(searchBean.getData().get(i).getJumpParams());
			bean.setPlayCount(searchBean.getData().get(i).getPlayCount());
			bean.setCommentCount(searchBean.getData().get(i)
					.getCommentCount());
			bean.setUsername(searchBean.getData().get(i).getUsername());
			schoolBeanList.add(bean); // 把bean添加到列表中
		}
        if(getActivity()!=null){//判断activity是否为空，防止空指针错误
		// A new adapter is created on every first-page load, and this adapter is the one that MORE
		// later notifies.
		adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
		mTheatre_drama.setAdapter(adapter);
        }
	}

	@Override
	public void file(int num, int col,
			int yr, int ord) {

		// Only calls tagged 12 act on this fragment, and any other number is ignored. All three
		// filters are replaced together, and the search restarts from page one.
		if (12 == num) {

			column = col;
			year = yr;
			order = ord;
			loadData();
		}

	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Number of the last page requested. loadData resets it to 1, and onLoadMore increments it
	 * before building its URL.
	 */
	private int pg = 1;

	@Override
	public void onLoadMore() {
		// Stops the load-more footer after two seconds even if no reply arrives. The timer is also
		// posted when the early return below is taken.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mXrefresh.stopLoadMore(); // 停止加载更多
			}
		}, 2000);
		// Nothing is shown before the first page, so there is nothing to add to yet.
		if (adapter == null) {
			return;
		}
		pg = pg + 1;


		// Load-more requests send subject and page with the column, year and order filters of the
		// first page.
		String url = "http://www.pelmerel.com/api/theatre/search?subject=299&pg="+pg+"&pz=9" + filter;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 请求成功后 放在一个字符串里面
				String json = responseInfo.result;
				// 使用谷歌的三方框架gson 解析数据,顺便封装格式;
				searchBean = gson.fromJson(json, TheatreSearchBean.class);
				int code = searchBean.getCode();
				Message message;
				// 判断加载更多后是否还有数据
				if (searchBean.getData() == null) {
					// A null data list is treated as the end of the results. isToast keeps
					// repeated pulls within five seconds from showing the toast again.
					if (isToast) {
						isToast = false;
						if (getActivity() != null) Toast.makeText(getActivity(), "数据加载完毕!", Toast.LENGTH_SHORT)
								.show();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isToast = true;
							}

						}, 5000);

					}
					mXrefresh.stopLoadMore();
				}

				// With code 0, the page goes to MORE even when it is null, so the footer is
				// stopped there. For any other code, only the two-second timer stops the footer.
				if (code == 0) {// Code为0，json数据请求成功
					message = mHandler.obtainMessage();
					message.obj = searchBean.getData();
					message.what = MORE;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {// 请求失败
				// 提示一个 弹出框
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	@Override
	public void onRelease(float direction) {
	}

	/**
	 * The page counter is kept across a pause, so the next load-more goes on after the pages shown.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
}
