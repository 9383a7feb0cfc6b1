/*
 * Shows entries for one subject in a list that loads further pages when pulled up. loadData
 * fetches the first page and posts SUCCESE to mHandler, which rebuilds schoolBeanList and the
 * adapter. onLoadMore raises pg, fetches the next page and posts MORE, whose handler appends the
 * entries and stops the loading view. A filter set through file reloads from the first page. The
 * data field is shared by both requests and holds whichever response arrived last.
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

/**
 * 趣味题材
 */
public class AmuseFragment extends BaseFragment implements OnMakeFile, XRefreshView.XRefreshViewListener {
	protected static final String TAG = "AmuseFragment";
	private String title;
	/**
	 * 0 means no condition; any other value is added as conditionsNum. It is set only through
	 * file.
	 */
	private int filter = 0;
	@ViewInject(R.id.list)
	private ListView mList;
	@ViewInject(R.id.make_custom_view)
	private XRefreshView mXrefresh;
	private MakeSchool data;
	private List<MakeSchool.Data> schoolBeanList;
	private MakeSchoolAdapter adapter;
	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;
	/**
	 * Goes false for five seconds after the end-of-data toast, so repeated pulls past the last
	 * page within that window raise only one toast.
	 */
	private boolean isToast = true;
	/**
	 * The no-argument Handler uses the looper of the thread that builds the fragment; both success
	 * callbacks hand their results here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SUCCESE:
				if (data != null) {
					initListView();
				}
				break;
			case MORE:
				// The local name hides the data field; msg.obj is the page list, which may be null
				// when the response had none.
				List<MakeSchool.Data> data = (List<MakeSchool.Data>) msg.obj;
				if (data != null) {
					schoolBeanList.addAll(data);
				}
				// Runs even for a null or empty page, so the loading view is stopped in every MORE
				// case.
				adapter.notifyDataSetChanged();
				mXrefresh.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Number of the last page requested; loadData resets it to 1 and each onLoadMore adds one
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
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();
		if (getActivity() != null) {
			// Looks up the fragment in fragment_container and casts it to MakeFragment, so that
			// container must hold a MakeFragment here or the cast fails.
			MakeFragment thea = (MakeFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			thea.onFilterImage(1);
			loadData();
		}
	}

	// 加载数据
	private void loadData() {
		String url;
		if (filter == 0) {
			// pz=9 sets the page size. pg is fixed at 1 here, and the pg field starts again at 1.
			url = "http://www.pelmerel.com/api/make/search?subject=208&pg=1&pz=9";
		} else {
			url = "http://www.pelmerel.com/api/make/search?subject=208&pg=1&pz=9&conditionsNum=" + filter;
		}
		// Resets paging so that after a new filter the next load-more asks for page 2 again.
		pg = 1;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json, MakeSchool.class);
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
		schoolBeanList = new ArrayList<>();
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
		if (getActivity() != null) {
			adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
			mList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void file(int num, int filter) {
		// Only num 3 is acted on: file(3, 5) sets filter to 5 and reloads page 1 with
		// conditionsNum=5, while other num values are ignored.
		if (3 == num) {
			this.filter = filter;
			loadData();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Scheduled before anything else, so the loading view stops after two seconds even if the
		// request fails or never returns.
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
		// Example: after the first page pg is 1, so the first pull asks for pg=2 and the next for
		// pg=3.
		pg++;
		String url;
		if (filter == 0) {
			url = "http://www.pelmerel.com/api/make/search?subject=208&pg=" + pg + "&pz=9";
		} else {
			url = "http://www.pelmerel.com/api/make/search?subject=208&pz=9&pg=" + pg + "&conditionsNum=" + filter;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json, MakeSchool.class);

				if (null == data.getData() || data.getData().size() == 0) {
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
				// A code of 0 still posts MORE for an empty page, so the handler only refreshes
				// the list and stops loading.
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

	public void onPause() {
		super.onPause();
	}

}
