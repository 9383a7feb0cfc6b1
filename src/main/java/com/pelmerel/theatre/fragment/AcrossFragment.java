/*
 * Shows entries for one fixed subject in a list. After the view is created and its fields are
 * injected, a GET request built from filter is sent through the inherited httpUtils. On success,
 * gson parses the JSON into a MakeSchool, whose entries are gathered into schoolBeanList and bound
 * to mList through a new MakeSchoolAdapter. Each load clears the list and replaces the adapter, so
 * only the latest response is shown.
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

public class AcrossFragment extends BaseFragment {
	protected static final String TAG = "AcrossFragment";
	@ViewInject(R.id.list)
	private ListView mList;
	private MakeSchoolAdapter adapter;

	private MakeSchool data;
	private List<MakeSchool.Data> schoolBeanList = new ArrayList<>();
	private String title;
	/**
	 * Only the exact string "0" drops the condition; any other value, even null, is appended to
	 * the query as text, so "3" gives conditionNum=3.
	 */
	private String filter;

	public AcrossFragment(String tit, String filt) {
		this.title = tit;
		this.filter = filt;
	}

	/**
	 * The system rebuilds a fragment with this constructor; it loads with no condition.
	 */
	public AcrossFragment() {
		this(null, "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_make_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before loadData, since the response fills mList, which is bound only
		// by the @ViewInject pass.
		ViewUtils.inject(this, view);
		loadData();
	}

	// 加载数据
	private void loadData() {
		String url;
		if ("0".equals(filter)) {
			url = "http://www.pelmerel.com/api/make/search?subject=219";
		} else {
			url = "http://www.pelmerel.com/api/make/search?subject=219&conditionNum=" + filter;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				data = gson.fromJson(json, MakeSchool.class);
				initListView();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// getActivity is null once the fragment is detached, and the toast needs a
				// context, so this check guards failures that arrive late.
				if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initListView() {
		// Each bean has its own fields copied back onto itself, so the same objects from the
		// response are added to the list, which each load fills anew.
		schoolBeanList.clear();
		// A null data list ends the loop at once, so the adapter is set with an empty list instead
		// of failing.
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
		initListViewAdapter();
	}

	// 为listView绑定适配器
	private void initListViewAdapter() {
		// Built anew on each load, tied to the current activity and the shared list.
		adapter = new MakeSchoolAdapter(getActivity(), schoolBeanList);
		mList.setAdapter(adapter);
	}

}
