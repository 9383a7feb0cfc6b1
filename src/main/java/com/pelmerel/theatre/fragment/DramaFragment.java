/*
 * Lists the search results of one subject from the theatre search API in a grid and loads further
 * pages as the user pulls up. After injection, loadData builds the first-page URL from the filter
 * fields, records the filter suffix and sets pg back to 1. A reply with code 0 triggers SUCCESE in
 * mHandler, which calls init to build the list and its adapter. Each onLoadMore fetches the next
 * page with that suffix and posts it as MORE to be appended. file swaps in new filters and reloads
 * page 1, and searchBean is overwritten by every reply.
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

public class DramaFragment extends BaseFragment implements OnTheatreFile, XRefreshView.XRefreshViewListener {

	protected static final String        TAG     = "DramaFragment";
	Context                              mContext;
	private List<DataEntity>             schoolBeanList;
	private TheatreSearchAdapter         adapter;
	private String                       make_filter;
	@ViewInject(R.id.theatre_drama)
	private GridView                     mTheatre_drama;
	@ViewInject(R.id.theatre_custom_view)
	private XRefreshView                 mXrefresh;
	/**
	 * What mHandler switches on: SUCCESE after a first page with code 0, MORE with a later page's
	 * items in obj.
	 */
	protected static final int           SUCCESE = 0;
	protected static final int           MORE    = 1;
	private String                       filter;
	private TheatreSearchBean            searchBean;
	/**
	 * Set by file; a zero keeps that parameter out of the URL.
	 */
	private int                          filterColumn = 0;
	private int                          filterYear = 0;
	private int                          filterOrder = 0;
	/**
	 * Holds the end-of-data toast back for five seconds after it shows.
	 */
	private boolean isToast = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_theatre_drama, container,
				false);

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this,view);
		// Only pull-up loading is enabled; this fragment is the listener for it.
		mXrefresh.setPullRefreshEnable(false);
		mXrefresh.setPullLoadEnable(true);
		mXrefresh.setXRefreshViewListener(this);
		mXrefresh.stopLoadMore();		
		// Called once the views are injected, because the reply is shown in the injected grid.
		loadData();		
	}
	
	/**
	 * Has no Looper argument, so messages run on the thread that creates the fragment; the list
	 * and adapter change only here after a request.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				if (searchBean != null) {
					// SUCCESE is only sent for code 0, so a non-null reply is enough to build the
					// grid.
					init();					
				}
				break;
			case MORE:
				List<DataEntity> data = (List<DataEntity>) msg.obj;
				// A null page adds nothing, but the adapter is notified and the footer stopped
				// anyway.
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
	 * Leaves once detached. Needs a TheatreFragment in fragment_container for the cast, and calls
	 * its onFilterImage(1) before filling the grid.
	 */
	private void init() {
		if(getActivity()==null){
			return;
		}
	    TheatreFragment fragment = (TheatreFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	    fragment.onFilterImage(1);	    
	    initListView();
	}
	
	private void loadData() {
		// First page of subject 249, nine per page. The checks below add column, year and order in
		// that fixed order, each at most once and only when nonzero. Example: column 1, year 2,
		// order 3 gives &column=1&year=2&order=3; column 0, year 0, order 5 gives &order=5.
		String sub ="http://www.stageapp.example/api/theatre/search?subject="+249+"&pg="+1 +"&pz="+9;
		boolean year = true;
		boolean order = true;
		if (filterColumn != 0) {
			sub += "&column=" +filterColumn;
			if (filterYear != 0) {
				sub += "&year=" +filterYear;
				year = false;
				if (filterOrder != 0) {
					sub += "&order=" +filterOrder;
					order = false;
				}
			}
			if (filterOrder != 0 && order) {
				sub += "&order=" +filterOrder;
				order = false;
			}
		}
		if (filterYear != 0 && year) {
			sub += "&year=" +filterYear;
			if (filterOrder != 0 && order) {
				sub += "&order=" +filterOrder;
				order = false;
			}
		}
		if (filterOrder != 0 && order) {
			sub += "&order=" +filterOrder;
		}
		
		// Each new filter restarts paging, so the next pull asks for page 2.
		pg = 1;
		// The suffix after &pz=9 holds just the filter parameters; adding 5 skips that marker.
		filter = sub.substring(sub.indexOf("&pz=9") + 5);
		httpUtils.send(HttpRequest.HttpMethod.GET, sub, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// Stored before the code check, so a reply with another code replaces searchBean
				// without sending anything.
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

	/**
	 * Starts a new list from the first page, so items from earlier pages go away. The setters copy
	 * each field onto the same entity it was read from; null data leaves the list empty.
	 */
	private void initListView() {
		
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
			schoolBeanList.add(bean);
		}
		// Detachment is checked after the list is built, so the adapter is only made while
		// attached.
		if (getActivity()==null) {
			return;
		}
		adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
		mTheatre_drama.setAdapter(adapter);
	}

	/**
	 * Reacts only when num is 6 and ignores every other value; all three filters are replaced, and
	 * zero turns one off.
	 */
	@Override
	public void file(int num, int col, int yr, int ord) {
		if (6 == num) {
			filterColumn = col;
			filterYear = yr;
			filterOrder = ord;
			loadData();
		}
	}

	/**
	 * The page last requested; loadData sets it to 1 and onLoadMore raises it before each request.
	 */
	private int pg = 1;
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRelease(float direction) {
		
	}

	@Override
	public void onLoadMore() {
		// Ends the footer after 2000 ms even if no reply arrives.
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
		// The counter increases before the request is sent, so a failed page is skipped next time.
		// Further pages carry the filters of page 1.
		pg++;
		// The stored filter suffix follows the page size unchanged.
		String sub ="http://www.stageapp.example/api/theatre/search?subject="+249+"&pg="+pg +"&pz="+9 + filter;
		httpUtils.send(HttpRequest.HttpMethod.GET, sub, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// This page's reply replaces the first page's in searchBean.
				searchBean = gson.fromJson(json, TheatreSearchBean.class);
				int code = searchBean.getCode();
				// No data means no more results: the footer stops, and with code 0 a null list
				// still goes to mHandler.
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
				// The handler, not this callback, appends the items and refreshes the grid.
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
	public void onPause() {
		super.onPause();
	}

}
