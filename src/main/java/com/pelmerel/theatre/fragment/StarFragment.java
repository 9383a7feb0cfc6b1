/*
 * Shows paged search results in a ListView, with pz fixed at 9, pull-up loading for later pages
 * and an optional numeric condition. onViewCreated sets up the refresh view, switches the host
 * fragment's filter icon and calls loadData for page 1. file() stores a new condition and reloads
 * from page 1. loadData and onLoadMore both parse the reply into the shared field data and post to
 * mHandler. The handler either rebuilds the list and adapter (SUCCESE) or appends a page to the
 * existing list (MORE), so onLoadMore depends on a successful first load.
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

public class StarFragment extends BaseFragment implements OnMakeFile,XRefreshView.XRefreshViewListener{
	@ViewInject(R.id.make_custom_view)
	private XRefreshView mXrefresh;
	protected static final String TAG = "SuspenseFragment";
	/**
	 * Message codes for mHandler: SUCCESE replaces the list with a first page, and MORE appends
	 * the page carried in msg.obj.
	 */
	protected static final int SUCCESE = 0;
	private MakeSchool data;
	@ViewInject(R.id.list)
	private ListView mList;
	private MakeSchoolAdapter adapter;
	private List<MakeSchool.Data> schoolBeanList;
	/**
	 * Sent as conditionsNum; 0 means no condition, and the parameter is then left out of the
	 * query.
	 */
	private int filter;
	protected static final int MORE = 1;
	private String title;
	/**
	 * False while the end-of-data toast is up and true again 5 s later, so several empty replies
	 * within that window show one toast.
	 */
	private boolean isToast=true;
	/**
	 * Next page for load-more; loadData always asks for page 1 and sets it back to 1.
	 */
	private int pg = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_make_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		if (getActivity() != null) {
			// Requires the fragment in fragment_container to be a MakeFragment, or the cast
			// throws.
			MakeFragment thea = (MakeFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(
							R.id.fragment_container);
			thea.onFilterImage(1);// 筛选图标变换
			loadData();
		}

	}

	private void loadData() {
		String url = null;
		// With filter 0 the query has pg=1&pz=9; with filter 3 it has pz=9&pg=1&conditionsNum=3,
		// so it is always page 1.
		if (filter == 0) {
			url = "http://www.showcase.example/api/make/search?subject=165" + "&pg="
					+ 1 + "&pz=9";
		} else {
			url = "http://www.showcase.example/api/make/search?subject=165" + "&pz="
					+ 9 + "&pg=" + 1 + "&conditionsNum=" + filter;
		}

		// Resetting here makes the next onLoadMore ask for page 2 of the new query rather than
		// continuing the old count.
		pg = 1;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json, MakeSchool.class);
				// Only code 0 reaches the handler; any other code leaves the shown list as it was.
				if (data.getCode() == 0) {
					mHandler.sendEmptyMessage(SUCCESE);
				} else {
					mList.refreshDrawableState();// 刷新空布局
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (StarFragment.this.getActivity() != null) Toast.makeText(StarFragment.this.getActivity(), "加载数据失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that constructed the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (data != null) {
					initListView();
				}
				break;
			case MORE:
				// This local shadows the field data and holds the page from msg.obj; a null page
				// skips addAll but still notifies and stops the footer.
				List<MakeSchool.Data> data = (List<MakeSchool.Data>) msg.obj;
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

	private void initListView() {
		// Each call makes a new list and, further down, a new adapter, so a reload drops pages
		// added by load-more; a null data list gives an empty list.
		schoolBeanList = new ArrayList<MakeSchool.Data>();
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
		// Without an activity the list is built but never shown, and adapter keeps its old value.
		if (getActivity() != null) {
			adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
			mList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void file(int num, int conditions) {
		// Only num 1 is acted on; other values leave filter and the list unchanged.
		if (1 == num) {
			filter = conditions;
			loadData();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Stops the loading footer after 2000 ms whatever the request does, including when the
		// method returns early below.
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

		// After page 1 is shown, the first load-more asks for pg 2 and the next for pg 3.
		++pg;
		String url;
		if (filter == 0) {
			url = "http://www.showcase.example/api/make/search?subject=165" + "&pg="
					+ pg + "&pz=9";
		} else {
			url = "http://www.showcase.example/api/make/search?subject=165" + "&pz="
					+ 9 + "&pg=" + pg + "&conditionsNum=" + filter;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json, MakeSchool.class);
				
				// A null or empty page means no more entries: the footer stops at once.
				if (data.getData() == null
						|| data.getData().size() == 0) {
					if(isToast){
						isToast=false;
						if (StarFragment.this.getActivity() != null) Toast.makeText(StarFragment.this.getActivity(), "数据加载完毕!",
								Toast.LENGTH_SHORT).show();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isToast=true;
							}
						}, 5000);
					}
					
					mXrefresh.stopLoadMore();
				}
				// With code 0 the page goes to the handler even when empty, and MORE then only
				// refreshes and stops the footer.
				if (data.getCode() == 0) {
					Message message = mHandler.obtainMessage();
					message.obj = data.getData();
					message.what = MORE;
					mHandler.sendMessage(message);
				} else {
					T.show(getActivity(), "搜索内容为空", Toast.LENGTH_SHORT);
					mList.refreshDrawableState();// 刷新空布局
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (StarFragment.this.getActivity() != null) Toast.makeText(StarFragment.this.getActivity(), "加载数据失败",
						Toast.LENGTH_SHORT).show();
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
