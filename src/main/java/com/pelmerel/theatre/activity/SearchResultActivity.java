/*
 * Runs a keyword search against the HTTP API and lists the results. onCreate takes the word from
 * the "word" extra and calls loadSearch; later searches from the search box set isAgain and
 * again_key before calling it again. loadSearch picks the keyword, URL-encodes it, records it in
 * the search_history preferences through save, then sends a GET. Its success callback parses a
 * SearchResultModel and fills the list through initListView and initListViewAdapter.
 */
package com.pelmerel.theatre.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.adapter.SearchResultAdapter;
import com.pelmerel.theatre.bean.SearchResultModel;
import com.pelmerel.theatre.utils.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的Activity
 */
public class SearchResultActivity extends com.pelmerel.theatre.base.BaseActivity {
	@ViewInject(R.id.bt_search)
	private TextView Bt_seatch;
	@ViewInject(R.id.home_search)
	private EditText Home_search;
	@ViewInject(R.id.ivDeleteText)
	private ImageView Delete;
	@ViewInject(R.id.bt)
	private TextView Bt;
	@ViewInject(R.id.traceroute_rootview)
	private LinearLayout Traceroute_rootview;
	@ViewInject(R.id.list)
	private ListView mList;
	private HttpUtils httpUtils;
	private Gson gson;
	private SearchResultAdapter adapter;
	// 用来存储数据，数据为底层实体类，最外层
	private List<SearchResultModel.Data> searchBeanList = new ArrayList<SearchResultModel.Data>();
	/**
	 * Word passed in by the launching screen.
	 */
	private String once_key;
	/**
	 * Last word typed into this screen's search box.
	 */
	private String again_key;
	/**
	 * Word used by the current request and by save.
	 */
	private String Key_Words;
	private SearchResultModel searchResultmodel = null;
	/**
	 * Starts at 0 so the first search uses once_key; the search button sets it to 1 and nothing
	 * resets it, so every later search uses the box text.
	 */
	private int isAgain = 0;
	protected Context context;
	protected static final String TAG = "SearchResultActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result);

		// 注解绑定
		ViewUtils.inject(this);
		context = SearchResultActivity.this;
		init();
		// getStringExtra returns null when the extra is absent; String.valueOf then puts the text
		// "null" into the URL.
		once_key = getIntent().getStringExtra("word");
		loadSearch();
	}

	// 联网获取数据
	private void loadSearch() {
		hideKeyboard();
		if (isAgain == 0) {
			Key_Words = once_key;
		} else {
			Key_Words = again_key;
		}
		// 创建联网对象
		httpUtils = new HttpUtils();

		String url;
		// UTF-8 is a charset every Java platform must support, so the catch branch, which sends
		// the word unencoded, is not expected to run.
		try {
			url = "http://api.theatre.example/api/search?word=" + URLEncoder.encode(String.valueOf(Key_Words), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			url = "http://api.theatre.example/api/search?word=" + Key_Words;
		}
		// save runs before the request is sent, so the word goes into history whether or not the
		// search succeeds.
		save();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			// 联网成功的回调方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 拿到的Json文本
				String json = responseInfo.result;
				gson = new Gson();
				// 使用Gson将Json文本解析成咱们的Bean对象
				searchResultmodel = gson.fromJson(json, SearchResultModel.class);
				// A zero total only shows a notice; initListView still runs and empties the list.
				if (searchResultmodel.getTotal() == 0) {
					T.show(context, "搜索结果为空", Toast.LENGTH_LONG);
				}
				initListView();
			}

			// 联网失败的方法
			@Override
			public void onFailure(HttpException error, String msg) {
				T.show(context, "联网失败,请检查网络!", Toast.LENGTH_LONG);
			}
		});
	}

	// 设置listview内容
	private void initListView() {
		// 循环读取，填入实例
		if (!searchBeanList.isEmpty()) {
			searchBeanList.clear();
		}
		// The loop bound is the reported total, so the data list must hold at least that many
		// entries.
		for (int i = 0; i < searchResultmodel.getTotal(); i++) {
			// bean is the model's own element, so each setter below writes a field back to itself;
			// only video type changes, taking the tag value.
			SearchResultModel.Data bean = searchResultmodel.getData().get(i);
			bean.setId(searchResultmodel.getData().get(i).getId());//ID
			bean.setImg(searchResultmodel.getData().get(i).getImg());
			bean.setName(searchResultmodel.getData().get(i).getName());
			bean.setPlayCount(searchResultmodel.getData().get(i)
					.getPlayCount());
			bean.setProductTime(searchResultmodel.getData().get(i)
					.getProductTime());
			bean.setVideoType(searchResultmodel.getData().get(i).getTag());//直接先使用Tag
			bean.setProductCompany(searchResultmodel.getData().get(i)
					.getProductCompany());
			bean.setDirector(searchResultmodel.getData().get(i).getDirector());
			bean.setStar(searchResultmodel.getData().get(i).getStar());
			searchBeanList.add(bean);
		}
		initListViewAdapter();
	}

	// 初始化listview的adapter
	private void initListViewAdapter() {
		adapter = new SearchResultAdapter(this,
				searchBeanList);
		// The footer is added only on the first search; later searches reuse it.
		if (mList.getFooterViewsCount() == 0) {
			View footerView=getLayoutInflater().inflate(R.layout.search_listfoot, null);
			mList.addFooterView(footerView);
		}
		// Each search sets a new adapter over the same searchBeanList.
		mList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	// 初始化获取主布局
	private void init() {
		// tv设置为取消
		Bt.setText("取消");
		// 叉号可以清空
		Delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Home_search.setText("");
			}
		});
		// 搜索可以搜索
		Bt_seatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches loadSearch to again_key for this and all later searches.
				isAgain = 1;
				again_key = Home_search.getText().toString();
				loadSearch();
			}
		});
		// 取消 退出
		Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// edittext 变化时，判断
		Home_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					Delete.setVisibility(View.GONE);
					Bt.setVisibility(View.VISIBLE);
					Bt_seatch.setVisibility(View.GONE);
				} else {
					Bt.setVisibility(View.GONE);
					Bt_seatch.setVisibility(View.VISIBLE);
					Delete.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	public void save() {
		SharedPreferences mysp = getSharedPreferences("search_history", MODE_PRIVATE);
		// The default ends with a comma, so an appended word becomes its own element when
		// SearchActivity splits the string.
		String old_text = mysp.getString("history", "示例站,");
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(Key_Words + ",");
		// Example: stored "seed,ab," and word "cd" becomes "seed,ab,cd,"; the write is skipped
		// when "cd," already occurs anywhere in the stored text, and the builder is then
		// discarded.
		if(!old_text.contains(Key_Words+",")){
			SharedPreferences.Editor myeditor = mysp.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit();
		}
	}
}
