/*
 * Shows the search screen: hot search words fetched over HTTP and past searches read from the
 * search_history preferences, each in its own grid. onCreate and onResume both run init, which
 * rebuilds the history array and wires the listeners, then loadData, whose success callback parses
 * the JSON into hotSearchBean and calls bindDataToView to attach both grid adapters. Tapping a
 * word or the search button opens SearchResultActivity with the word under the "word" extra.
 * HotGridAdapter reads hotSearchBean and assigns the outer mContext and mInflater, and the grid
 * click listeners then use mContext.
 */
package com.pelmerel.theatre.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pelmerel.theatre.adapter.HistoryGridAdapter;
import com.pelmerel.theatre.bean.HotSearchBean;

/**
 * 首页的搜索Activity
 */
public class SearchActivity extends com.pelmerel.theatre.base.BaseActivity {
	@ViewInject(R.id.clear)
	private TextView mClear;
	@ViewInject(R.id.bt_search)
	private TextView mBt_seatch;
	@ViewInject(R.id.home_search)
	private EditText mHome_search;
	@ViewInject(R.id.ivDeleteText)
	private ImageView mDelete;
	@ViewInject(R.id.bt)
	private TextView mBt;
	private HttpUtils httpUtils;
	private Gson gson;
	/**
	 * Set only in loadData's success callback; the hot grid adapter and the hot grid clicks read
	 * it, so they work only after a response has been parsed.
	 */
	private HotSearchBean hotSearchBean;
	@ViewInject(R.id.traceroute_rootview)
	private LinearLayout mTraceroute_rootview;
	@ViewInject(R.id.hot_search)
	private TextView mHot_search;
	@ViewInject(R.id.search_history)
	private TextView mSearch_history;
	/**
	 * Injected from the same id as mClear, so both fields refer to one view: mClear gets the bold
	 * text and this one gets the clear listener.
	 */
	@ViewInject(R.id.clear)
	private TextView tv_clear;
	@ViewInject(R.id.history_search_grid)
	private GridView mHistory_grid;
	@ViewInject(R.id.hot_search_grid)
	private GridView mHot_grid;

	private HotGridAdapter mAdapter;
	/**
	 * Assigned by the HotGridAdapter constructor, not in onCreate, so it stays null until
	 * bindDataToView has run at least once.
	 */
	Context mContext;
	LayoutInflater mInflater;

	/**
	 * Past search words, newest first, without the seeded first entry; the history adapter and the
	 * history click listener both index into this array, so they must be built from the same
	 * instance.
	 */
	private String[] history_arr;

	private Context context;

	private HistoryGridAdapter historyAdapter;

	protected static final String TAG = "SearchActivity";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		// 注解绑定
		ViewUtils.inject(this);

		// 初始化获取主布局
		init();
		// 创建Gson
		gson = new Gson();
		// 加载数据
		loadData();

	}

	/**
	 * Also runs right after onCreate on a first start, so a first launch calls init and loadData
	 * twice; returning from the results screen rereads the history that screen saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
		loadData();
		Log.i("wl", "onResume");
	}

	// 加载数据
	private void loadData() {
		// 创建联网对象
		httpUtils = new HttpUtils();

		// 访问网络
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.theatre.example/api/search/hot",
				new RequestCallBack<String>() {
					// 联网成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 拿到的Json文本
						String json = responseInfo.result;

						// 使用Gson将Json文本解析成咱们的Bean对象
						hotSearchBean = gson.fromJson(json,
								HotSearchBean.class);

						// 绑定到对象的方法
						bindDataToView();
					}

					// 联网失败
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure both grids keep whatever adapters they had, so on a first
						// load they stay empty and hotSearchBean stays null.
						Toast.makeText(SearchActivity.this, "加载数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 绑定数据到控件的方法
	protected void bindDataToView() {
		// Both adapters are recreated on each response, so the history grid shows the array that
		// init last built.
		historyAdapter = new HistoryGridAdapter(this,history_arr);
		mHistory_grid.setAdapter(historyAdapter);
		mAdapter = new HotGridAdapter(this);
		mHot_grid.setAdapter(mAdapter);
		historyAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetChanged();
	}

	// 初始化获取主布局
	private void init() {
		// History is one comma-separated string under "history", written by
		// SearchResultActivity.save; the default value here contains no comma.
		SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
		String orignal_text = sp.getString("history", "示例站 ");
		// split drops trailing empty strings, so a stored value like "seed,ab,cd," yields three
		// elements, not four.
		history_arr = orignal_text.split(",");
		// Example: {seed, ab, cd} becomes {cd, ab}; with the default value, split gives one
		// element and the result is an empty array.
		history_arr = DeleteFist(history_arr);
		// Sends whatever is in the box; the button is only visible when the box holds text.
		mBt_seatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
				intent.putExtra("word", mHome_search.getText().toString());
				startActivity(intent);
			}
		});
		//字体加黑
		TextPaint tp = mClear.getPaint();  
		tp.setFakeBoldText(true);
		TextPaint tp1 = mSearch_history.getPaint();  
		tp1.setFakeBoldText(true);
		TextPaint tp2 = mHot_search.getPaint();  
		tp2.setFakeBoldText(true);
		mHot_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mContext is this activity, set when HotGridAdapter was created; position indexes
				// the same hotSearchBean list the adapter shows.
				Intent intent = new Intent(mContext,SearchResultActivity.class);
				intent.putExtra("word", hotSearchBean.getData().get(position));
				mContext.startActivity(intent);
			}
		});
		mHistory_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,SearchResultActivity.class);
				// Indexes history_arr, the array the history adapter was built from in
				// bindDataToView.
				intent.putExtra("word", history_arr[position]);
				mContext.startActivity(intent);
			}
		});
		tv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanHistory(v);
			}
		});
		// 进入界面 按钮为取消 触摸按钮  出现搜索
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHome_search.setText("");
			}
		});
		mBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索框内容有变化 gone取消 show搜索
		mHome_search.addTextChangedListener(new TextWatcher() {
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
				// An empty box shows only the cancel button; any text swaps it for the search
				// button and the clear icon.
				if (s.length() == 0) {
					mDelete.setVisibility(View.GONE);
					mBt.setVisibility(View.VISIBLE);
					mBt_seatch.setVisibility(View.GONE);
				} else {
					mBt.setVisibility(View.GONE);
					mBt_seatch.setVisibility(View.VISIBLE);
					mDelete.setVisibility(View.VISIBLE);
				}
			}
		});
		// 搜索界面，点击其他位置处，隐藏软键盘
		mTraceroute_rootview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is only set on the root layout, so this id check matches whenever
				// it runs.
				switch (v.getId()) {
				case R.id.traceroute_rootview:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					break;
				}
			}
		});
	}

	// 点击清空按钮
	public void cleanHistory(View v) {
		// Clears every key in the search_history file; init then rereads the default, so
		// history_arr becomes empty, and loadData refetches hot words, whose success rebuilds both
		// grids.
		SharedPreferences sp = getSharedPreferences("search_history", MODE_PRIVATE);
	    Editor editor = sp.edit();
	    editor.clear();    
	    editor.commit();      
		init();
		loadData();
	    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
	}
	
	// 去掉第一个元素，其余倒序返回
	private String[] DeleteFist(String[] source){
		// Needs at least one element, which split always provides; index source.length-i-1 puts
		// the last element at slot 0 and element 1 in the last slot.
		String[] result = new String[source.length-1];
		for (int i = source.length-1; i >= 1; i--) {
			result[source.length-i-1] = source[i];
		}			
		return result;
	}
	/**
	 * Grid adapter over hotSearchBean's data list; creating it also sets the outer mContext and
	 * mInflater.
	 */
	class HotGridAdapter extends BaseAdapter {
		/**
		 * Rank labels for the first five hot words; positions from 5 on are numbered the same way.
		 */
		String[] ranks = { "1", "2", "3","4","5" };
		public HotGridAdapter(Context cnt) {
			mContext = cnt;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Requires hotSearchBean to be parsed; the adapter is only created from
			// bindDataToView, after a successful response.
			return hotSearchBean.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return hotSearchBean.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click listeners use position instead.
			return 0;
		}

		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A new cell is inflated and its views looked up only when there is no recycled view;
			// otherwise the holder stored in the tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_search_grid_item, null);
				holder.tv = (TextView) convertView.findViewById(R.id.tip);
				holder.tv1 = (TextView) convertView.findViewById(R.id.tip_dark);
				holder.title = (TextView) convertView.findViewById(R.id.title);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 String Info = hotSearchBean.getData().get(position);
			// 热词title
			holder.title.setText(Info);
			// Example: position 2 shows "3", and position 7, beyond the labels, shows "8".
			holder.tv.setText(position < ranks.length ? ranks[position] : String.valueOf(position + 1));
			// From the fourth item on, the rank view gets the paiming background; the first three
			// keep the layout's own.
			if(position > 2){
				holder.tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.paiming));
			}
			// Tags the view with its holder so a later call can reuse it through convertView.
			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Caches the text views of one hot-search cell so recycled cells skip findViewById.
	 */
	class ViewHolder {
		TextView title;
		TextView tv;
		TextView tv1;
	}
}
