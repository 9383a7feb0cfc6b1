/*
 * Lists production search results for subject 227, nine per page, in a ListView with load-more
 * paging at the bottom. loadData requests the first page, optionally narrowed by the conditionsNum
 * value held in filter. onLoadMore requests the following pages with the same value. Replies are
 * parsed into data and passed to mHandler: SUCCESE rebuilds the list and adapter, and MORE appends
 * a page. The filter interface method file changes the condition and reloads from page one.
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
import com.pelmerel.theatre.bean.MakeSchool.Data;
import com.pelmerel.theatre.inter.OnMakeFile;
import com.pelmerel.theatre.refreshview.XRefreshView;
import com.pelmerel.theatre.utils.T;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements  OnMakeFile,XRefreshView.XRefreshViewListener {

	protected static final String TAG = "HistoryFragment";
	protected static final int SUCCESE = 0;
	protected static final int MORE = 1;
	/**
	 * Latest parsed reply from either request. SUCCESE reads it, while MORE receives its page
	 * through msg.obj instead.
	 */
	private MakeSchool data;
	@ViewInject(R.id.list)
	private	ListView mList;
	private MakeSchoolAdapter adapter;
	private List<Data> schoolBeanList;
	@ViewInject(R.id.make_custom_view)
	private XRefreshView mXrefresh;
	private String title;
	/**
	 * Set only through file, and kept for every later load-more until file changes it again.
	 */
	private int filter = 0;
	/**
	 * Limits the end-of-data toast to once per five seconds. A task posted 5000 ms after the toast
	 * sets it back to true.
	 */
	private boolean isToast = true;
	/**
	 * In MORE, the local data shadows the field, so it refers to the page from msg.obj, not the
	 * whole reply. MORE appends to schoolBeanList and notifies adapter, and both are first created
	 * by SUCCESE.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (data != null) {//json数据不为空加载内容
					initListView();// 初始化cheast Listview列表
				}
				break;
			case MORE:
				List<Data> data = (List<Data>) msg.obj;
				// 将此data集合里面添加到 原始数据集合
				if (data != null) {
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
		View view = inflater.inflate(R.layout.fragment_make_school, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// Pull-down refresh is off and onRefresh is empty, so only the bottom load-more is
		// handled.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore(); // 通知UI 停止刷新
		// The parent in fragment_container is cast to MakeFragment and told onFilterImage(1)
		// before the first load. Without an attached activity, neither step runs, and the list
		// stays empty until file triggers a load.
		if(getActivity()!=null){
			MakeFragment makeFragment=(MakeFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			makeFragment.onFilterImage(1);
			loadData();// 列表数据
		}
	}

	private void loadData() {//联网加载json数据

		String url;
		// A filter of 0 means no condition, and the conditionsNum parameter is left out.
		if (filter == 0) {
			url = "http://www.pelmerel.com/api/make/search?subject=227&pg=1&pz=9";
		} else {
			url = "http://www.pelmerel.com/api/make/search?subject=227&pg=1&pz=9&conditionsNum="
					+ filter;
		}

		// Restarting at page 1 makes the next load-more ask for page 2 under the current
		// condition.
		pg = 1;
		// 使用xUtils加载网络数据
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求成功后 放在一个字符串里面
						String json = responseInfo.result;
						// 使用谷歌的三方框架gson 解析数据,顺便封装格式;
						data = gson.fromJson(json, MakeSchool.class);
						// 需要取出code来进行判断
						int code = data.getCode();
						// A nonzero code sends nothing, so the previous list stays on screen.
						if (code == 0) {// Code为0，json数据请求成功
							mHandler.sendEmptyMessage(SUCCESE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {// 请求失败
						// 提示一个 弹出框
						if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void initListView() {//初始化制作列表
		// 把data里面的集合，单独建立一个新的集合过度，方便 加载更多后重新填充数据
		schoolBeanList = new ArrayList<Data>();
		// A null data list leaves schoolBeanList empty. Each setter copies a field of the bean
		// onto itself, so beans are added as parsed.
		for (int i = 0; data.getData() != null && i < data.getData().size(); i++) {
			Data bean = data.getData().get(i);
			bean.setMakeId(data.getData().get(i).getMakeId());
			bean.setImg(data.getData().get(i).getImg()); // img

			bean.setName(data.getData().get(i).getName());

			bean.setSubjectName(data.getData().get(i).getSubjectName());

			bean.setAddTime(data.getData().get(i).getAddTime());

			bean.setMakeType(data.getData().get(i).getMakeType());

			bean.setDirector(data.getData().get(i).getDirector());

			bean.setActor(data.getData().get(i).getActor());

			bean.setOutline(data.getData().get(i).getOutline());

			bean.setGrade(data.getData().get(i).getGrade());

			schoolBeanList.add(bean); // 把bean添加到列表中
		}
        if(getActivity()!=null){//防止空指针 判断getActivity是否等于空
		// 适配mList
		adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
        }
	}

	@Override
	public void file(int pos, int filter_make5_int) {
		// Only calls tagged 5 act on this fragment. The new condition replaces the old one, and
		// the list reloads from page one.
		if (5 == pos) {
			filter = filter_make5_int;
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
		// Stops the footer after two seconds even if the request never answers, including when the
		// early return below is taken.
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
		String url;

		// For example, with filter 3, the second load-more sends
		// ...?subject=227&pz=9&pg=3&conditionsNum=3. The parameter order differs from loadData,
		// but the same values are sent.
		if (filter == 0) {
			url = "http://www.pelmerel.com/api/make/search?subject=227&pg=" + pg
					+ "&pz=9";
		} else {
			url = "http://www.pelmerel.com/api/make/search?subject=227&pz=9&pg="
					+ pg + "&conditionsNum=" + filter;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 请求成功后 放在一个字符串里面
						String json = responseInfo.result;
						// 使用谷歌的三方框架gson 解析数据,顺便封装格式;
						data = gson.fromJson(json, MakeSchool.class);
						// 需要取出code来进行判断
						int code = data.getCode();
						Message message;
						// 判断加载更多后是否还有数据
						if (data.getData() == null || data.getData().size() == 0) {
							// Both a null page and an empty page count as the end of the results.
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

						// An empty page with code 0 still goes to MORE, where appending nothing
						// and notifying stops the footer.
						if (code == 0) {// Code为0，json数据请求成功
							message = mHandler.obtainMessage();
							message.obj = data.getData();
							message.what = MORE;
							mHandler.sendMessage(message);
						} else {
							// Any other code shows a short message through T and leaves the
							// current list unchanged.
							T.show(getActivity(), "搜索内容为空", Toast.LENGTH_SHORT);
							mList.refreshDrawableState();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {// 请求失败
						// 提示一个 弹出框
						if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败",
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
