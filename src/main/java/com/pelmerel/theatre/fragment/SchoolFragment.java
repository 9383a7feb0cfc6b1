/*
 * Shows search results for subject 202 in a list, nine per page, and appends the next page when
 * the user pulls up. loadData fetches the first page, either when the view is created or when
 * file() receives a new filter. On a zero code it posts SUCCESE, and the Handler then rebuilds
 * schoolBeanList and a fresh adapter from data. onLoadMore asks for page pg+1 with the same filter
 * and passes the entries to the Handler as a MORE message, which appends them. Both paths share
 * pg, filter and data, and a page can only be appended after loadData has produced an adapter.
 */
package com.pelmerel.theatre.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.adapter.MakeSchoolAdapter;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.MakeSchool;
import com.pelmerel.theatre.inter.OnMakeFile;
import com.pelmerel.theatre.refreshview.XRefreshView;
import com.pelmerel.theatre.utils.T;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment implements OnMakeFile, XRefreshView.XRefreshViewListener {
	protected static final String TAG = "SchoolFragment";

	@ViewInject(R.id.make_custom_view)
	private XRefreshView mXrefresh;

	@ViewInject(R.id.list)
	private ListView mList;

	/**
	 * Holds the most recently parsed response, from either the first-page request or a load-more
	 * request. The SUCCESE case reads it.
	 */
	private MakeSchool data;

	private MakeSchoolAdapter adapter;

	/**
	 * Backs the adapter. Each first-page load replaces it, and MORE messages grow it in place.
	 */
	private List<MakeSchool.Data> schoolBeanList;

	/**
	 * A value of 0 means no filter. Any other value is sent as conditionsNum on every page.
	 */
	private int filter = 0;

	/**
	 * Set false while the end-of-results toast is showing and true again 5 seconds later. Empty
	 * pages in quick succession therefore show one toast.
	 */
	private boolean isToast = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_make_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// Only pull-up loading is turned on, so onRefresh and onRelease are never needed and stay
		// empty.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		// Before the first load, the fragment in fragment_container is cast to MakeFragment and
		// told onFilterImage(1).
		if (getActivity() != null) {
			// 开始加载
			MakeFragment thea = (MakeFragment) getActivity().getSupportFragmentManager().findFragmentById(
					R.id.fragment_container);
			thea.onFilterImage(1);
			loadData();
		}
	}

	private void loadData() {
		String url;
		if (filter == 0) {
			// The first page always asks for pg=1 with 9 items per page, and resets the pg field.
			url = "http://www.stage-app.example/api/make/search?subject=202&pg=1&pz=9";
		} else {
			url = "http://www.stage-app.example/api/make/search?subject=202&pg=1&pz=9&conditionsNum=" + filter;
		}
		pg = 1;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				data = gson.fromJson(result, MakeSchool.class);
				// A non-zero code sends no message, so the list on screen stays as it was.
				int code = data.getCode();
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
	 * Receives results from both request paths. SUCCESE rebuilds the list from data, and MORE
	 * appends msg.obj to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (data != null) {// 加载数据
					initListView();
				}
				break;
			case MORE:
				List<MakeSchool.Data> moreList = (List<MakeSchool.Data>) msg.obj;
				if (moreList != null) {
					// schoolBeanList and adapter are created by initListView. onLoadMore asks for
					// more only after that.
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

	private void initListView() {
		// 使用新的集合来进行数据展示
		schoolBeanList = new ArrayList<MakeSchool.Data>();
		// The null check is part of the loop condition, so a response with no data array gives an
		// empty list instead of an exception.
		for (int i = 0; data.getData() != null && i < data.getData().size(); i++) {
			MakeSchool.Data bean = data.getData().get(i);
			bean.setMakeId(data.getData().get(i).getMakeId());
			bean.setImg(data.getData().get(i).getImg());
			bean.setName(data.getData().get(i).getName());
			bean.setSubjectName(data.getData().get(i).getSubjectName());
			bean.setAddTime(data.getData().get(i).getAddTime());
			bean.setMakeType(data.getData().get(i).getMakeType());
			bean.setDirector(data.getData().get(i).getDirector());
			bean.setActor(data.getData().get(i).getActor());
			bean.setOutline(data.getData().get(i).getOutline());
			bean.setGrade(data.getData().get(i).getGrade());
			schoolBeanList.add(bean);
		}

		// Without an activity the list is built but no adapter is made. adapter then stays null
		// and onLoadMore returns early.
		if (getActivity() != null) {
			// 创建一个展示内容的适配器
			adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
			// 将适配器设置给listview集合
			mList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void file(int num, int filter) {
		// Only num 2 applies the filter. loadData then restarts at page 1 and replaces the list.
		if (2 == num) {
			this.filter = filter;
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
		String url;
		if (filter == 0) {
			// pg holds the last page requested. After loadData sets it to 1, the first pull asks
			// for pg=2, the next for pg=3, and so on.
			url = "http://www.stage-app.example/api/make/search?subject=202&pg=" + pg + "&pz=9";
		} else {
			url = "http://www.stage-app.example/api/make/search?subject=202&pz=9&pg=" + pg + "&conditionsNum=" + filter;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				data = gson.fromJson(result, MakeSchool.class);
				// An empty or missing page shows the end toast, but the code check below still
				// runs. With a zero code a MORE message is sent anyway, and it adds nothing and
				// only refreshes the adapter.
				if (data.getData() == null || data.getData().size() == 0) {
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
				int code = data.getCode();
				if (code == 0) {
					Message message = mHandler.obtainMessage();
					message.obj = data.getData();
					message.what = MORE;
					mHandler.sendMessage(message);
				} else {
					T.show(getActivity(), "搜索内容为空", Toast.LENGTH_SHORT);
					mList.refreshDrawableState();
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
