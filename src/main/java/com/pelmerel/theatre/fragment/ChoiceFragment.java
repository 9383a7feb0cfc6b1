/*
 * Fetches the home-page JSON with an xUtils GET, parses it with Gson into one shared bean, and
 * fills an auto-advancing image pager, its dot indicators and summary text, and six grids, one per
 * view box. If the request fails, it falls back to the JSON that the last successful request
 * cached under the same URL key. Every adapter and listener reads the shared theatrehomeBean
 * field, so none of them can show anything until a load has set it; while it is null, the grid
 * adapters report zero items. onResume starts a Handler loop that moves the pager every 3000 ms,
 * and onPause removes all pending callbacks, so the two must stay paired. Taps on grids and slides
 * open play-page activities, passing the item's jumpParams as extras.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity2;
import com.pelmerel.theatre.activity.WebActivity;
import com.pelmerel.theatre.bean.TheatreHomeBean;
import com.pelmerel.theatre.bean.home.ItemsEntity;
import com.pelmerel.theatre.bean.home.SliderEntity;
import com.pelmerel.theatre.bean.home.ViewBoxsEntity;
import com.pelmerel.theatre.inter.OnTheatreFile;
import com.pelmerel.theatre.utils.CacheUtils;
import com.pelmerel.theatre.utils.T;
import com.pelmerel.theatre.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选Fragment
 * 轮播图与描述文字、指示点联动，各分类以宫格显示，数据从网络请求获取
 */

@SuppressWarnings("deprecation")
public class ChoiceFragment extends Fragment  implements ViewPager.OnPageChangeListener, OnTheatreFile{
	protected static final String TAG = "ChoiceFragment";

	//设置一个图片集合
	private List<ImageView> images = new ArrayList<ImageView>();

	//定义Handler
	private Handler mHandler = new Handler();

	//设置一个图片集合
	private List<View> views;

	//对应的PagerAdapter
	private MyPagerAdapter PGAdapter;
	/**
	 * Header titles. mHead0 shows view box 5, while mHead through mHead4 show boxes 0 to 4. The
	 * grids below use the same box order.
	 */
	@ViewInject(R.id.headerTitle0)
	private TextView mHead0;
	@ViewInject(R.id.headerTitle)
	private TextView mHead;
	@ViewInject(R.id.headerTitle1)
	private TextView mHead1;
	@ViewInject(R.id.headerTitle2)
	private TextView mHead2;
	@ViewInject(R.id.headerTitle3)
	private TextView mHead3;
	@ViewInject(R.id.headerTitle4)
	private TextView mHead4;
	/**
	 * Holds one dot per slider entry. Child i is highlighted when page i is current.
	 */
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;

	private Context context;
	/**
	 * The adapters are kept as fields so the click listeners can call getItem on the same adapter
	 * that filled each grid.
	 */
	private ListAdapter myAdapter;
	private ListAdapter myAdapter0;
	private ListAdapter myAdapter1;
	private ListAdapter myAdapter2;
	private ListAdapter myAdapter3;
	private ListAdapter myAdapter4;

	@ViewInject(R.id.gridview0)
	private MyGridView gridview0;
	@ViewInject(R.id.gridview)
	private MyGridView gridview;
	@ViewInject(R.id.gridview1)
	private MyGridView gridview1;
	@ViewInject(R.id.gridview2)
	private MyGridView gridview2;
	@ViewInject(R.id.gridview3)
	private MyGridView gridview3;
	@ViewInject(R.id.gridview4)
	private MyGridView gridview4;

	/**
	 * The last parsed response. It is null until the first success or cache read, and each later
	 * load replaces it.
	 */
	private com.pelmerel.theatre.bean.TheatreHomeBean theatrehomeBean;
	/**
	 * A new instance is created on every loadData call.
	 */
	private HttpUtils httpUtils;
	private Gson gson;
	private BitmapUtils bitmapUtils;


	@ViewInject(R.id.vp_home)
	private ViewPager vp_home;
	/**
	 * Shared by all six adapters. Each adapter constructor overwrites both fields, so getView
	 * inflates with the context of whichever adapter was built last. initGridview passes every
	 * adapter the same activity.
	 */
	LayoutInflater mInflater;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed, so the root's layout_ attributes have nothing to resolve against.
		// The fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_theatre_choice, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This must run before init, because it fills every @ViewInject field that the load
		// callbacks later touch.
		ViewUtils.inject(this, view);
		// The cache read and write use this captured context, not getActivity().
		context = getActivity();
		init();
	}

	/**
	 * Each resume posts one new advance task. onPause clears the handler, so repeated resume/pause
	 * cycles do not stack parallel loops.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//图片轮播
		startSwich();
	}

	@Override
	public void onPause() {
		super.onPause();
		//清除handler消息和回调
		stopSwich();
	}

	/**
	 * Order matters: gson and bitmapUtils must exist before loadData, because its callbacks use
	 * both.
	 */
	private void init() {
		//回调 调头部方法 别删
		@SuppressWarnings("resource")
		TheatreFragment theatrefragment = (TheatreFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The cast assumes the activity's fragment_container holds a TheatreFragment. Another
		// fragment type there throws ClassCastException, and an empty container throws
		// NullPointerException.
		theatrefragment.onFilterImage(0);

		gson = new Gson();

		//图片加载工具Xutil
		bitmapUtils = new BitmapUtils(getActivity());
		//加载数据
		loadData();
	}
	//加载数据
	public void loadData() {
		//xUtils框架
		httpUtils = new HttpUtils();
		// The same string is also the cache key, for both saveJsonData and readJsonData.
		String url = "https://www.stage.example/api/theatre/home";
		// Both callbacks write to views directly through bindDataToView.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//响应成功
				//获取的json数据
				String json = responseInfo.result;
				// The bean is replaced and bound before caching, so a failed cache write only
				// prints a stack trace and the screen is already filled.
				theatrehomeBean = gson.fromJson(json, TheatreHomeBean.class);
				bindDataToView();
				//储存数据
				try {
					// Stores the raw JSON, not the bean, so the failure path can parse it again
					// later.
					CacheUtils.saveJsonData(context, url, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				//请求失败
				if (getActivity() != null) T.show(getActivity(), "加载数据失败", Toast.LENGTH_SHORT);
				//读取缓存数据
				try {
					// TextUtils.isEmpty treats both null and "" as empty. When no cache exists,
					// nothing is bound and the views keep their current contents.
					String json = CacheUtils.readJsonData(context, url);
					if (!TextUtils.isEmpty(json)) {
						// Unlike the success path, parsing and binding here sit inside the try, so
						// an exception from them is printed instead of thrown.
						theatrehomeBean = gson.fromJson(json, TheatreHomeBean.class);
						bindDataToView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	//绑定数据到视图
	public void bindDataToView() {
		//绑定ViewPager
		initViewPager();

		//点
		initpoint();
		//		文字和头部
		initView();
		// This runs after initView and initViewPager, which already index into the bean, so all
		// three assume the same fully parsed response.
		initGridview();
		// onPageSelected only fires when the page changes, so the first slide's summary is set
		// here by hand. An empty slider list leaves tv_info1 untouched.
		if (!theatrehomeBean.getData().getSlider().isEmpty()) tv_info1.setText(theatrehomeBean.getData().getSlider().get(0).getSummary());

	}

	//文字和头部
	private void initView() {
		//绑定各分类头部文字
		ViewBoxsEntity headerInfo0 = theatrehomeBean.getData().getViewBoxs().get(5);
		// mHead0 takes box 5 and the others take boxes 0 to 4, so the response needs at least six
		// view boxes or get throws IndexOutOfBoundsException.
		mHead0.setText(headerInfo0.getHeaderTitle());
		ViewBoxsEntity headerInfo = theatrehomeBean.getData().getViewBoxs().get(0);
		mHead.setText(headerInfo.getHeaderTitle());
		ViewBoxsEntity headerInfo1 = theatrehomeBean.getData().getViewBoxs().get(1);
		mHead1.setText(headerInfo1.getHeaderTitle());
		ViewBoxsEntity headerInfo2 = theatrehomeBean.getData().getViewBoxs().get(2);
		mHead2.setText(headerInfo2.getHeaderTitle());
		ViewBoxsEntity headerInfo3 = theatrehomeBean.getData().getViewBoxs().get(3);
		mHead3.setText(headerInfo3.getHeaderTitle());
		ViewBoxsEntity headerInfo4 = theatrehomeBean.getData().getViewBoxs().get(4);
		mHead4.setText(headerInfo4.getHeaderTitle());
	}
	private void initGridview() {
		// When the fragment is detached, all grid setup is skipped and the grids keep their
		// earlier adapters and listeners.
		if(getActivity()!=null){
		// Fresh adapters are built on every bind, so a reload replaces each grid's adapter instead
		// of notifying the old one.
		myAdapter0 =new MyAdapter0(getActivity());
		myAdapter =new MyAdapter(getActivity());
		myAdapter1 =new MyAdapter1(getActivity());
		myAdapter2 =new MyAdapter2(getActivity());
		myAdapter3 =new MyAdapter3(getActivity());
		myAdapter4 =new MyAdapter4(getActivity());
		gridview0.setAdapter(myAdapter0);
		gridview.setAdapter(myAdapter);
		gridview1.setAdapter(myAdapter1);
		gridview2.setAdapter(myAdapter2);
		gridview3.setAdapter(myAdapter3);
		gridview4.setAdapter(myAdapter4);

		// This grid's items come from view box 5.
		gridview0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity2.class);
				// The tapped item is read straight from view box 5, the same list getView renders.
				// Its voteId goes out as "vote" and its jumpParams as "jumpParams", to
				// TheatrePlayPageActivity2.
				intent.putExtra("vote", theatrehomeBean.getData().getViewBoxs().get(5).getItems().get(position).getVoteId());
				intent.putExtra("jumpParams", theatrehomeBean.getData().getViewBoxs().get(5).getItems().get(position).getJumpParams());
				getActivity().startActivity(intent);
			}

		});
		// Box 0 grid. position indexes the box's items list directly, because getCount returns
		// that list's size. The item's jumpParams and type "theatre" go to
		// TheatrePlayPageActivity.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				ItemsEntity itemInfo = (ItemsEntity) myAdapter.getItem(position);
				String iconUrl = itemInfo.getImg();

				String jumpParams = itemInfo.getJumpParams();


				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", jumpParams);
				intent.putExtra("type", "theatre");
				getActivity().startActivity(intent);
			}
		});
		// Box 1 grid, handled the same way through myAdapter1.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				ItemsEntity itemInfo = (ItemsEntity) myAdapter1.getItem(position);
				String iconUrl = itemInfo.getImg();

				String jumpParams = itemInfo.getJumpParams();


				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", jumpParams);
				intent.putExtra("type", "theatre");
				getActivity().startActivity(intent);
			}
		});
		// Box 2 grid, handled the same way through myAdapter2.
		gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				ItemsEntity itemInfo = (ItemsEntity) myAdapter2.getItem(position);
				String iconUrl = itemInfo.getImg();

				String jumpParams = itemInfo.getJumpParams();


				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", jumpParams);
				intent.putExtra("type", "theatre");
				getActivity().startActivity(intent);
			}
		});
		// Box 3 grid, handled the same way through myAdapter3.
		gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				ItemsEntity itemInfo = (ItemsEntity) myAdapter3.getItem(position);
				String iconUrl = itemInfo.getImg();

				String jumpParams = itemInfo.getJumpParams();


				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", jumpParams);
				intent.putExtra("type", "theatre");
				getActivity().startActivity(intent);
			}
		});
		// Box 4 grid, handled the same way through myAdapter4.
		gridview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				ItemsEntity itemInfo = (ItemsEntity) myAdapter4.getItem(position);
				String iconUrl = itemInfo.getImg();

				String jumpParams = itemInfo.getJumpParams();


				Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
				intent.putExtra("jumpParams", jumpParams);
				intent.putExtra("type", "theatre");
				getActivity().startActivity(intent);
			}
		});
		}
	}
	/**
	 * Shows the summary of the current slide. Both bindDataToView and onPageSelected set it.
	 */
	@ViewInject(R.id.tv_info1)
	private TextView tv_info1;
	//设置ViewPager的显示
	private void initViewPager() {
		// One ImageView is built per slider entry, in slider order, so page index equals slider
		// index. onPageSelected relies on this to look up summaries.
		views = new ArrayList<View>();

		for(final SliderEntity sliderInfo : theatrehomeBean.getData().getSlider()){
			// If the fragment detaches mid-loop, the method returns before a new adapter is set,
			// so the pager keeps its earlier adapter.
			if(getActivity()==null){
				return;
			}
			ImageView view = new ImageView(getActivity());
			//充满屏幕，宽、高
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// BitmapUtils fetches the image by URL and sets it on the view when it arrives.
			bitmapUtils.display(view, sliderInfo.getImg());
			view.setOnClickListener(new View.OnClickListener(){

				// The check compares this entry by reference with slider index 4 of the current
				// bean. That entry opens WebActivity with its url and returns early; every other
				// slide falls through to the play page.
				@Override
				public void onClick(View arg0) {
					//第5张轮播图打开网页
					if(sliderInfo == theatrehomeBean.getData().getSlider().get(4)){
						Intent intent = new Intent(getActivity(), WebActivity.class);
						intent.putExtra("url", 	theatrehomeBean.getData().getSlider().get(4).getUrl());
						getActivity().startActivity(intent);
						return;
					}

					//传递意图 	jumpParams 跳转参数
					String jumpParams = sliderInfo.getJumpParams();
					// Slides other than the fifth open TheatrePlayPageActivity with type
					// "theatre", the same way the box 0 to 4 grids do.
					Intent intent = new Intent(getActivity(),TheatrePlayPageActivity.class);
					intent.putExtra("jumpParams", jumpParams);
					intent.putExtra("type", "theatre");
					getActivity().startActivity(intent);
				}});
			//进行图片集合添加
			views.add(view);
		}

		// The adapter is created only after views is filled, because its getCount reads
		// views.size().
		PGAdapter = new MyPagerAdapter();
		vp_home.setAdapter(PGAdapter);
		//设置监听器
		vp_home.setOnPageChangeListener(this);
	}


	//点
	private void  initpoint()
	{
		//根据集合大小来确定
		for (int i = 0 ;i <  theatrehomeBean.getData().getSlider().size();i ++){
			//设置宽高 和 点的间隔
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(10,10);
			// Each dot is 10×10 with a 10 right margin. LayoutParams takes raw pixels, so the
			// dots' size on screen depends on density.
			params.rightMargin = 10;
			// When the fragment is detached, the dots added so far stay and the first one is still
			// marked red below.
			if(getActivity()==null){
				return;
			}
			//实例
			View view = new View(getActivity());

			view.setBackgroundResource(R.drawable.point_gray_bg);//默认点

			// Children are appended in slider order, so child i pairs with page i.
			ll_point.addView(view, params);
		}


		//默认点为第一个 选中状态
		if (ll_point.getChildCount() > 0) ll_point.getChildAt(0).setBackgroundResource(R.drawable.point_red_bg);
	}

	/**
	 * Grid adapter for view box 5. getCount returns 0 while the bean is null, so the grid stays
	 * empty before data arrives.
	 */
	class MyAdapter0 extends  BaseAdapter{
		public MyAdapter0(Context context) {
			super();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean == null ? 0 : theatrehomeBean.getData().getViewBoxs().get(5).getItems().size();
		}

		@Override
		public Object getItem(int postion) {
			return theatrehomeBean.getData().getViewBoxs().get(0).getItems().get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		/**
		 * View-holder pattern: child lookups run only when a cell is first inflated. Recycled
		 * cells get their holder back from the tag.
		 */
		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder0 holder;
			if (convertView == null) {
				holder = new ViewHolder0();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder0) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(5).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			// Setting the tag after every bind also covers freshly inflated cells. Recycled cells
			// already carry this same holder.
			convertView.setTag(holder);
			return convertView;
		}

	}
	/**
	 * Caches the child views of one grid cell so they are not looked up again on recycle.
	 */
	static class ViewHolder0{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}
	/**
	 * Grid adapter for view box 0. getItem and getView read the same list, which the box 0 click
	 * listener depends on.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean!= null ? theatrehomeBean.getData().getViewBoxs().get(0).getItems().size() : 0;
		}

		@Override
		public Object getItem(int postion) {
			return theatrehomeBean.getData().getViewBoxs().get(0).getItems().get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(0).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holder for box 0 cells. Its fields match ViewHolder0.
	 */
	static class ViewHolder{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}

	/**
	 * Grid adapter for view box 1, with the same null guard and holder reuse.
	 */
	class MyAdapter1 extends BaseAdapter {

		public MyAdapter1(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean == null ? 0 : theatrehomeBean.getData().getViewBoxs().get(1).getItems().size();

		}

		@Override
		public Object getItem(int postion) {
			return theatrehomeBean.getData().getViewBoxs().get(1).getItems().get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(1).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holder for box 1 cells.
	 */
	static class ViewHolder1{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}
	/**
	 * Grid adapter for view box 2.
	 */
	class MyAdapter2 extends BaseAdapter {

		public MyAdapter2(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean == null ? 0 : theatrehomeBean.getData().getViewBoxs().get(2).getItems().size();
		}

		@Override
		public Object getItem(int postion) {
			return theatrehomeBean.getData().getViewBoxs().get(2).getItems().get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(2).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holder for box 2 cells.
	 */
	static class ViewHolder2{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}
	/**
	 * Grid adapter for view box 3.
	 */
	class MyAdapter3 extends BaseAdapter {

		public MyAdapter3(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean == null ? 0 : theatrehomeBean.getData().getViewBoxs().get(3).getItems().size();
		}

		@Override
		public Object getItem(int postion) {
			return	theatrehomeBean.getData().getViewBoxs().get(3).getItems().get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder3 holder;
			if (convertView == null) {
				holder = new ViewHolder3();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder3) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(3).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holder for box 3 cells.
	 */
	static class ViewHolder3{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}
	/**
	 * Grid adapter for view box 4.
	 */
	class MyAdapter4 extends BaseAdapter {

		public MyAdapter4(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return theatrehomeBean == null ? 0 : theatrehomeBean.getData().getViewBoxs().get(4).getItems().size();
		}

		@Override
		public Object getItem(int postion) {
			return theatrehomeBean.getData().getViewBoxs().get(4).getItems().get(postion);
		}


		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			ViewHolder4 holder;
			if (convertView == null) {
				holder = new ViewHolder4();
				//加载资源
				convertView = mInflater.inflate(R.layout. gditem_theatre_home,null);

				holder.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				holder.iv_bf = (ImageView) convertView.findViewById(R.id.iv_bf);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				holder.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);

			} else {
				holder = (ViewHolder4) convertView.getTag();
			}
			//Item对象
			ItemsEntity item = theatrehomeBean.getData().getViewBoxs().get(4).getItems().get(postion);
			//图片加载
			bitmapUtils.display(holder.gd_iv, item.getImg());
			holder.tv_num.setText(item.getPlayCount());
			holder.gd_tv1.setText(item.getUsername());
			holder.gd_tv2.setText(item.getTitle());

			convertView.setTag(holder);
			return convertView;
		}
	}
	/**
	 * Holder for box 4 cells.
	 */
	static class ViewHolder4{
		ImageView iv_bf,gd_iv;
		TextView tv_num,gd_tv1,gd_tv2;
	}

	//ViewPager点监听器

	@Override
	public void onPageScrollStateChanged(int arg0) {
		//滚动过程监听
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//移动监听

	}

	/**
	 * The summary comes from the slider list at the selected index, which works because pages
	 * follow slider order. Each dot i turns red when i equals the pager's current item and gray
	 * otherwise. For example, with 5 dots and current item 2, only child 2 is red.
	 */
	@Override
	public void onPageSelected(int currentPageIndex) {
		//处理描述信息，与页面对应
		tv_info1.setText(theatrehomeBean.getData().getSlider().get(currentPageIndex).getSummary());
		int childCount =  ll_point.getChildCount();
		for(int i = 0;i < childCount;i ++){
			//设置点的状态和变化
			int currentItem = vp_home.getCurrentItem();
			if(i == currentItem){
				//设置选中
				ll_point.getChildAt(i).setBackgroundResource(R.drawable.point_red_bg);
			}else{
				//设置默认
				ll_point.getChildAt(i).setBackgroundResource(R.drawable.point_gray_bg);
			}
		}
	}

	//ViewPager的适配 内部类
	private class MyPagerAdapter extends PagerAdapter{

		//设置ViewPager的显示个数
		@Override
		public int getCount() {
			// The count follows views, so it changes only when initViewPager rebuilds the list and
			// sets a new adapter.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so the key returned by instantiateItem is the
			// view and an identity check is enough.
			return arg0==arg1;
		}

		//初始化数据，添加视图对象数据
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			//conteiner 父容器 ,position 当前条目对象
			View v = views.get(position);
			// The view is added to vp_home, which is the container passed in here. An ImageView
			// can have only one parent, so each instantiateItem must be matched by its destroyItem
			// before that position is instantiated again.
			vp_home.addView(v);
			return  v;
		}
		//销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same pre-built view. It stays in views for reuse when its page is
			// instantiated again.
			View v = views.get(position);
			vp_home.removeView(v);
		}
	}

	//图片轮播 内部类
	private class MySwichTask implements Runnable
	{
		/**
		 * PGAdapter is null until the first bind, so until then each run only reschedules itself.
		 */
		@Override
		public void run() {
			//数据未加载完成时跳过切换
			if(PGAdapter != null){
				//先要设置ViewPager的图片切换
				int item = vp_home.getCurrentItem();
				// Wraps from the last page to the first. With 5 slides, item 4 goes to 0 and item
				// 1 goes to 2.
				if(item == PGAdapter.getCount()-1)
				{
					item = 0;
				}else{
					item++;
				}
				vp_home.setCurrentItem(item);
			}
			// Reposts itself on every run, so the loop continues until stopSwich clears the
			// handler.
			mHandler.postDelayed(new MySwichTask(), 3000);
		}

	}

	//图片轮播方法
	public void startSwich()
	{
		//发消息
		mHandler.postDelayed(new MySwichTask(), 3000);
	}
	/**
	 * Passing null removes every pending callback and message on mHandler, which here only holds
	 * switch tasks.
	 */
	public void stopSwich(){
		//清除所有的Handler中的消息和回调
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Implements OnTheatreFile with an empty body, so calls routed here change nothing on this
	 * screen.
	 */
	@Override
	public void file(int num, int column, int year,
	                 int order) {
	}
}
