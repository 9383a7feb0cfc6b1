/*
 * Fetches the "make" home page as JSON over HTTP GET and parses it with Gson into MakeHomeBean. If
 * the request fails, it falls back to the copy cached under the same URL. A main-thread Handler
 * then builds a top image carousel with indicator dots and a grid of entries, and tapping either
 * opens TheatrePlayPageActivity with jumpParams and type "make". The adapters and the page
 * listener all read the shared makehomeBean, so views are bound only after a parse has set it. The
 * same Handler runs a 3000 ms auto-advance chain that onResume starts and onPause cancels.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pelmerel.theatre.bean.MakeHomeBean;
import com.pelmerel.theatre.inter.OnMakeFile;
import com.pelmerel.theatre.utils.CacheUtils;
import com.pelmerel.theatre.utils.T;
import com.pelmerel.theatre.view.HorizontalScrollViewPager;
import com.pelmerel.theatre.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：二次元制作固定fragment/精选页面
 */
public class MakeChoiceFragment extends Fragment implements ViewPager.OnPageChangeListener,OnMakeFile {
	/**
	 * Set from getActivity() in onViewCreated and used as the key holder for reading and writing
	 * the JSON cache.
	 */
	protected Context context;

	protected static final String TAG = "MakeChoiceFragment";

	private HttpUtils httpUtils;

	@ViewInject(R.id.make_choice)
	private MyGridView mMake_choice;

	/**
	 * The only message code handleMessage acts on; it is sent once a parsed bean is available.
	 */
	protected static final int SUCCESE = 0;
	/**
	 * Holds one ImageView per slider entry, in the same order as getSliderList(), so a pager
	 * position indexes both lists alike.
	 */
	private List<View> views;
	private List<ImageView> images = new ArrayList<ImageView>();

	@ViewInject(R.id.vp_home)
	private HorizontalScrollViewPager vp_home;// 可以左右滑动的viewpager

	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;

	@ViewInject(R.id.tv_info1)
	private TextView tv_info1;

	private MyPagerAdapter PGAdapter;
	@ViewInject(R.id.tv_update)
	private TextView tv_update;
	private Gson gson;
	/**
	 * Replaced by every successful parse, whether it comes from the network or from the cache.
	 */
	private MakeHomeBean makehomeBean;
	private BitmapUtils bitmapUtils;
	private MyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_make_choice, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills every @ViewInject field from the inflated view; it must run before init, because
		// binding later touches those fields.
		ViewUtils.inject(this, view);
		context = getActivity();
		init();

	}

	/**
	 * Casts the fragment in R.id.fragment_container to MakeFragment, so another fragment type
	 * there throws ClassCastException.
	 */
	private void init() {
		// 初始化筛选按钮
		Fragment fragment = getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
	    ((MakeFragment) fragment).onFilterImage(0);
		// 创建解析json数据的对象
		gson = new Gson();
		// 创建如访问网络且展示图片的工具类
		bitmapUtils = new BitmapUtils(getActivity());

		loadData();
	}

	/**
	 * 描述：请求网络获取数据
	 */
	private void loadData() {
		// Each call creates a new HttpUtils instance.
		httpUtils = new HttpUtils();
		// url写死的地址
		String url = "http://www.theatre-app.example/api/make/home";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 访问网络成功，保存json字符串
				String json = responseInfo.result;
				// Gson returns null for empty input; then no message is sent, though the raw text
				// is still cached below.
				makehomeBean = gson.fromJson(json, MakeHomeBean.class);
				if (makehomeBean != null) {
					// 当解析成功时则发消息
					mHandler.sendEmptyMessage(SUCCESE);

				}
				// The cache is keyed by the request URL, which is the same key the failure path
				// reads back.
				try {
					// 访问网络成功，写入本地json文件
					CacheUtils.saveJsonData(context, url, json);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 访问网络失败，弹吐司
				if (getActivity() != null) T.show(getActivity(), "加载数据失败", Toast.LENGTH_SHORT);
				// 从本地文件中读取json
				try {
					// Only a non-empty cached string is parsed, and its result is sent on without
					// a null check.
					String readJsonData = CacheUtils.readJsonData(context, url);
					// 当有缓存数据时候
					if (!TextUtils.isEmpty(readJsonData)) {
						makehomeBean = gson.fromJson(readJsonData, MakeHomeBean.class);
						mHandler.sendEmptyMessage(SUCCESE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 描述：解析成功后请求显示的所有控件
	 */
	protected void bindDataToView() {
		// 顶部viewpager控件
		initViewPager();
		// 顶部红色的点
		initpoint();
		// 底部大的GridView控件
		initGridview();
		// 在viewpager初始化完成时来设置第一张的信息
		if (!makehomeBean.getSliderList().isEmpty()) tv_info1.setText(makehomeBean.getSliderList().get(0).getSummary());

	}

	/**
	 * 描述：初始化请求getGridview的网络信息
	 */
	private void initGridview() {
		// If the fragment is detached, the grid is left without an adapter or click listener.
		if (getActivity() != null) {

			// 创建适配器
			mAdapter = new MyAdapter(getActivity());
			// 设置适配器
			mMake_choice.setAdapter(mAdapter);
			// 设置每个条目的点击事件
			mMake_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 1.获取点击条目
					MakeHomeBean.MakeListPageEntity bean = (MakeHomeBean.MakeListPageEntity) mAdapter
							.getItem(position);
					// 2.获取剧照url
					String imageUrl = bean.getImg();
					// 3.获取jumpparams
					String jumpParams = bean.getId() + "";
					// Grid entries pass their numeric id, converted to a string, as jumpParams.
					Intent i = new Intent(getActivity(),
							TheatrePlayPageActivity.class);
					i.putExtra("jumpParams", jumpParams);
					i.putExtra("type", "make");
					getActivity().startActivity(i);

				}

			});
		} else {
			return;
		}

	}

	/**
	 * 描述：设置顶部viewpager的查看器
	 */
	private void initViewPager() {
		// 创建要查看的view对象集合
		views = new ArrayList<View>();
		// 遍历出所有的vp展示的信息
		for (final MakeHomeBean.SliderListEntity listInfo : makehomeBean
				.getSliderList()) {
			ImageView view = null;
			if (getActivity() == null) {
				// This return leaves the whole method, so no pager adapter is set and PGAdapter
				// stays null; the switch task then keeps waiting.
				return;
			} else {
				view = new ImageView(getActivity());
			}
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// 把每一张的url对应的图片都放在view上并显示
			 bitmapUtils.display(view, listInfo.getImg());
			// 把创建的view添加到集合中
			views.add(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 跳转到播放页面
					Intent play = new Intent(getActivity(),
							TheatrePlayPageActivity.class);


					// Carousel entries pass their own jumpParams value rather than an id.
					play.putExtra("jumpParams", listInfo.getJumpParams());
					play.putExtra("type", "make");
					getActivity().startActivity(play);

				}
			});

		}
		// 创建适配器对象,并设置给vp
		 PGAdapter = new MyPagerAdapter();
		// The adapter reads views, which must already be filled by the loop above.
		vp_home.setAdapter(PGAdapter);
		// 设置viewpager用红点显示的每页的位置关系
		vp_home.setOnPageChangeListener(this);

	}

	/**
	 * 描述：给顶部viewpager添加红色的小点
	 */
	private void initpoint() {
		// Appends one 10×10 px dot with a 10 px right margin per slider entry, so the dot index
		// matches the page index.
		for (MakeHomeBean.SliderListEntity entity : makehomeBean
				.getSliderList()) {
			// 设置布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			// 设置小的间距
			params.rightMargin = 10;

			View view = null;
			if (getActivity() == null) {
				return;
			} else {
				view = new View(getActivity());
				// 给所有的点设置成灰色
				view.setBackgroundResource(R.drawable.point_gray_bg);
			}

			// 把自定义的view添加到ll
			ll_point.addView(view, params);

		}
		// 给第一个设置成红色
		if (ll_point.getChildCount() > 0) ll_point.getChildAt(0).setBackgroundResource(R.drawable.point_red_bg);
	}

	// 消息处理机制
	private Handler mHandler = new Handler() {

		// Runs on the looper of the thread that created the fragment; codes other than SUCCESE are
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESE:
				bindDataToView();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 创建viewpager的适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * One page per slider image, e.g. 4 entries give 4 pages and 4 dots.
		 */
		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, so identity comparison is enough.
			return view == object;
		}

		// 把item当前myviewpager的取出来
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// vp_home is the pager that calls this adapter, so adding to it is the same as adding
			// to container.
			View view = views.get(position);
			vp_home.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that instantiateItem added, looked up by the same position.
			View view = views.get(position);
			vp_home.removeView(view);
		}
	}

	/**
	 * viewpager的滑页监听
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		
	}

	/** 
	 * 描述：当某一项被选中后
	 * @param currentPageIndex
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
	 */
	@Override
	public void onPageSelected(int currentPageIndex) {
		// viewpager的滑动监听
		// 把现在所有的点都改成灰色背景
		int childCount = ll_point.getChildCount();
		//动态改变文案
		tv_info1.setText(makehomeBean.getSliderList().get(currentPageIndex).getSummary());
		// Recolors by vp_home.getCurrentItem(); e.g. selecting page 2 of 4 makes dot 2 red and
		// dots 0, 1 and 3 gray.
		for (int i = 0; i < childCount; i++) {
			// 获取每个小点的位置
			int item = vp_home.getCurrentItem();
			// 如果i等于被点中的位置就改成红色
			if (i == item) {
				ll_point.getChildAt(i).setBackgroundResource(
						R.drawable.point_red_bg);
			} else {
				ll_point.getChildAt(i).setBackgroundResource(
						R.drawable.point_gray_bg);

			}

		}

	}

	/**
	 * 描述：当滑动的状态改变时
	 * 
	 * @param state
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged
	 *      (int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

		
	}

	// GridView适配器使用的上下文和布局填充器
	Context mContext;
	/**
	 * These outer fields are set by MyAdapter's constructor and read by getView.
	 */
	LayoutInflater mInflater;

	/**
	 * 创建GridView的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {

			// The grid size follows the parsed list, so the bean must be set before this adapter
			// is attached.
			return makehomeBean.getMakeListPage().size();
		}

		@Override
		public Object getItem(int position) {

			return makehomeBean.getMakeListPage().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder hold;

			// Inflates a cell and looks up its child views only when no recycled view is given;
			// the holder is attached as the tag further down so recycled cells can reuse it.
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_make_item,
						null);
				
				hold.gd_iv = (ImageView) convertView.findViewById(R.id.gd_iv);
				hold.tv_score = (TextView) convertView
						.findViewById(R.id.tv_score);
				hold.tv_update = (TextView) convertView
						.findViewById(R.id.tv_update);
				hold.gd_tv1 = (TextView) convertView.findViewById(R.id.gd_tv1);
				hold.gd_tv2 = (TextView) convertView.findViewById(R.id.gd_tv2);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}

			MakeHomeBean.MakeListPageEntity pageInfo = makehomeBean.getMakeListPage().get(
					position);
			hold.gd_iv.setScaleType(ImageView.ScaleType.FIT_XY);
			bitmapUtils.display(hold.gd_iv,pageInfo.getImg());
			// Calls toString() on the grade, so a null grade would throw here.
			hold.tv_score.setText(pageInfo.getGrade().toString());
			hold.tv_update.setText(pageInfo.getRefreshNum());
			hold.gd_tv1.setText(pageInfo.getName());
			// The regex removes each non-greedy <...> span, newlines included; e.g. "<p>Hi</p>"
			// becomes "Hi".
			String contentMore= pageInfo.getOutline();
			// 去掉简介中的html标签
			String contentMore2=contentMore.replaceAll("<(.|\n)*?>","");

			hold.gd_tv2.setText(contentMore2);
			convertView.setTag(hold);
			return convertView;
		}

	}

	/**
	 * gridview优化的holder缓存类
	 * 
	 */
	static class ViewHolder {
		ImageView gd_iv;
		TextView tv_score;
		TextView tv_update;
		TextView gd_tv1;
		TextView gd_tv2;
	}

	/**
	 * 描述：实现viewpager自动轮播
	 */
	private class MySwichTask implements Runnable {

		@Override
		public void run() {
			// Data has not been bound yet, so the task retries after another 3000 ms instead of
			// moving the pager.
			if (PGAdapter == null) {
				// 数据还没加载完成时等待下一次轮播
				mHandler.postDelayed(new MySwichTask(), 3000);
				return;
			}
			// 获取当前条目的位置
			int item = vp_home.getCurrentItem();
			// 如果已到最后一个条目，再从第一个条目开始。
			if (item == PGAdapter.getCount() - 1) {
				item = 0;
			} else {
				// 否则自动换到后一条目
				item = item + 1;
			}
			// 设置条目
				 vp_home.setCurrentItem(item);
			// 延迟发消息--执行MySwichTask
				 mHandler.postDelayed(new MySwichTask(), 3000);

		}
	}

	// 开始轮播
	// 反复执行MySwichTask--延迟3000毫秒执行MySwichTask
	public void startSwich() {
		// 延迟发消息--执行MySwichTask
		mHandler.postDelayed(new MySwichTask(), 3000);
	}

	// 结束轮播
	// 清空绑定给handler的所有消息
	public void stopSwich() {
		// A null token removes every pending callback and message on mHandler, including a SUCCESE
		// message that has not been handled yet.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so auto-advance only runs while the fragment is in the foreground.
		startSwich();

	}

	@Override
	public void onPause() {
		super.onPause();
		stopSwich();
	}

	/**
	 * OnMakeFile callback; its body here is empty.
	 */
	@Override
	public void file(int num, int filter) {
		
	}

}
