/*
 * Shows search results as a paged list inside an XRefreshView that allows only pull-up loading.
 * After view injection it calls onFilterImage(1) on the MakeFragment in fragment_container and
 * fetches page 1. The callback parses the JSON into the shared data field and posts SUCCESE, so
 * the handler rebuilds list and adapter. Each pull-up raises pg, fetches the next page and sends
 * its items in a MORE message that the handler appends. A file call with type 4 stores a new
 * filter and restarts from page 1.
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

public class ClipFragment extends BaseFragment implements OnMakeFile, XRefreshView.XRefreshViewListener {

	protected static final String TAG = "SchoolFragment";
	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;
	@ViewInject(R.id.list)
	private ListView mList; // 视频列表

	@ViewInject(R.id.make_custom_view)
	private XRefreshView mXrefresh; // 自定义控件
	private String title;
	/**
	 * Zero sends requests without a conditionsNum parameter; any other value is appended as
	 * conditionsNum to both first-page and later-page requests.
	 */
	private int filter = 0;
	private MakeSchoolAdapter adapter;
	/**
	 * Last parsed response, written by both request callbacks and read by initListView when
	 * SUCCESE arrives.
	 */
	private MakeSchool data;
	private List<MakeSchool.Data> schoolBeanList;
	private boolean isToast = true; // 是否允许弹出“加载完毕”提示，防止重复弹出
	// 使用Handler来更新UI
	private Handler mHandler = new Handler() {
		// The network callbacks post here, so list and adapter changes run on the looper of the
		// thread that created the fragment.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (data != null) {
					initListView();
				}
				break;
			case MORE:
				// This local shadows the data field and holds only the new page's items, which may
				// be null; the adapter is still notified and the footer stopped either way.
				List<MakeSchool.Data> data = (List<MakeSchool.Data>) msg.obj;
				if (data != null) {
					schoolBeanList.addAll(data);
				}
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;
			}
		}
	};
	/**
	 * Number of the last requested page; loadData resets it to 1 and each onLoadMore raises it
	 * before building its URL.
	 */
	private int pg = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_make_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		mXrefresh.setPullRefreshEnable(false);// 设置是否可以进行下拉刷新
		mXrefresh.setPullLoadEnable(true);// 设置是否可以进行上拉加载更多
		mXrefresh.setXRefreshViewListener(this);// 设置上下拉加载监听
		mXrefresh.stopLoadMore();// 停止加载

		// Skipped while detached; assumes the fragment in fragment_container is a MakeFragment.
		if (getActivity() != null) {
			MakeFragment thea = (MakeFragment) getActivity().getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
			thea.onFilterImage(1);
			loadData();// 加载数据
		}
	}

	private void loadData() {

		String url;
		if (filter == 0) {
			url = "http://www.stage-service.example/api/make/search?subject=210&pg=1&pz=9";
		} else {
			url = "http://www.stage-service.example/api/make/search?subject=210&pg=1&pz=9&conditionsNum=" + filter;
		}
		// Resetting here means the next pull-up asks for page 2 under the current filter, e.g.
		// after filtering with 3 it sends pg=2 with conditionsNum=3.
		pg = 1;
		// ①：请求网络数据
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// ②：解析请求的数据
				data = gson.fromJson(json, MakeSchool.class);
				// A non-zero code posts nothing, so the shown list stays as it was.
				if (data.getCode() == 0) {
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

		// A fresh list and adapter replace any earlier ones, so a reload after a filter change
		// drops appended pages; MORE later appends to this same list, and a null data list leaves
		// it empty.
		schoolBeanList = new ArrayList<MakeSchool.Data>();
		for (int i = 0; data.getData() != null && i < data.getData().size(); i++) {
			// 初始化数据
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

		if (getActivity() != null) {
			adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
			mList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新数据
	 */
	@Override
	public void file(int type, int condition) {
		// Only type 4 is handled; other types are ignored.
		if (4 == type) {
			filter = condition;
			loadData();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Scheduled before the early return, so the load-more footer is stopped after two seconds
		// even when no request is sent.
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

		pg++;
		String url;
		if (filter == 0) {
			url = "http://www.stage-service.example/api/make/search?subject=210&pg=" + pg + "&pz=9";
		} else {
			url = "http://www.stage-service.example/api/make/search?subject=210&pz=9&pg="+pg+"&conditionsNum=" + filter;
		}

		// ①：请求网络数据
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// ②：解析请求的数据
				data = gson.fromJson(json, MakeSchool.class);

				// An empty or missing page means no more results; the toast appears at most once
				// per five seconds because isToast is cleared here and restored by a delayed task.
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
					mXrefresh.stopLoadMore();// 停止加载
				}
				// Code 0 posts MORE even for an empty page, which lets the handler refresh and
				// stop loading; other codes show a notice instead.
				if (data.getCode() == 0) {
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

}
