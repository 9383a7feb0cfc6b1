/*
 * Sends one fixed search request when the view is created and shows every returned entry in a
 * ListView through MakeSchoolAdapter. The request callback parses the reply into data and calls
 * initListView directly. initListView refills the single shared list and then sets a new adapter.
 * There is no paging, and the reply's code is not checked before the list is filled.
 */
package com.pelmerel.theatre.fragment;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

public class SuspenseFragment extends BaseFragment  {
	protected static final String TAG = "SuspenseFragment";
	private MakeSchool data;
	@ViewInject(R.id.list)
	private ListView mList;
	private MakeSchoolAdapter adapter;
	/**
	 * Created once and filled anew by each load.
	 */
	private List<MakeSchool.Data> schoolBeanList=new ArrayList<>();
	private String title;
	private String filter;
	/**
	 * Keeps the given title and filter; the no-argument constructor leaves both null.
	 */
	public SuspenseFragment(String title,String filter) {
		super();
		this.title = title;
		this.filter=filter;
	}

	/**
	 * The system rebuilds a fragment after process death with this constructor.
	 */
	public SuspenseFragment() {
		super();
	}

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
		// Runs on each view creation, so every new view sends the request again.
		loadData();
	}

	private void loadData() {
		String url="http://www.showcase.example/api/make/search?subject=226";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json,MakeSchool.class);	
				initListView();
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				if (SuspenseFragment.this.getActivity() != null) Toast.makeText(SuspenseFragment.this.getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	private void initListView() {
			// Clearing first keeps entries from an earlier load out; a null data list leaves the
			// list empty.
			schoolBeanList.clear();
			for (int i = 0; data.getData() != null && i < data.getData().size(); i++) {
				MakeSchool.Data bean =data.getData().get(i);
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
			initListViewAdapter();
		
	}

	private void initListViewAdapter() {
		// A new adapter over the same list object replaces the previous one on every load.
		adapter= new MakeSchoolAdapter(getActivity(), schoolBeanList);
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

}
