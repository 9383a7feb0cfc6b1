/*
 * Builds a home screen from fixed resources: a five-image carousel with dot indicators and
 * captions, and two grids that show the same four entries. Fields are injected in onViewCreated
 * and filled in onActivityCreated, which the fragment lifecycle runs afterwards. The carousel
 * moves on every three seconds through MySwichTask on mHandler. It is started in onResume and
 * cancelled in onPause, and onPageSelected keeps the dots and captions in step with the page
 * shown.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.view.HorizontalScrollViewPager;
import com.pelmerel.theatre.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener {


	protected static final String TAG = "MainFragment";

	/**
	 * Holds one plain View per entry in imgs. The views are built once and reused by
	 * MyPagerAdapter, so the page count equals imgs.length.
	 */
	private List<View> views;
	private List<Map<String, Object>> data_list;
	@ViewInject(R.id.vp_home)
	private HorizontalScrollViewPager vp_home;
	@ViewInject(R.id.tv_info1)
	private TextView tv_info1;// 图片说明第一个
	@ViewInject(R.id.tv_info2)
	private TextView tv_info2;// 图片说明--next
	@ViewInject(R.id.ll_point)
	private LinearLayout ll_point;
	@ViewInject(R.id.gridview)
	private MyGridView gridview;// 描述
	@ViewInject(R.id.gridview1)
	private MyGridView gridview1;// 描述
	@ViewInject(R.id.change)
	private TextView change;// 换一批
	private List<ImageView> images = new ArrayList<ImageView>();
	private Handler mHandler = new Handler();
	/**
	 * imgs, infos1 and infos2 each have five entries. onPageSelected indexes the captions by page
	 * number, so the caption arrays need at least as many entries as imgs.
	 */
	private int[] imgs = { R.drawable.a, R.drawable.b, R.drawable.c,
			R.drawable.d, R.drawable.e };

	private String[] infos2 = { "a", "b", "c", "d", "e" };
	private String[] infos1 = { "[你]", "[你]", "[你]", "[你]", "[你]" };
	/**
	 * Has four entries. getData reads text1 and text2 at the same index, so those arrays need at
	 * least as many entries as image.
	 */
	int[] image = { R.drawable.g5, R.drawable.g5, R.drawable.g5,
			R.drawable.g5 };
	private String text1[] = new String[] { "小黃", "大黃", "上皇", "瞎晃" };
	private String text2[] = new String[] { "小黃", "大黃", "上皇", "瞎晃" };
	private Context context;
	private SimpleAdapter sim_adapter;// 适配器
	private MyPagerAdapter PGAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mian_activity, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because the fields it uses were injected in onViewCreated, which comes first.
		init();
	}

	private void init() {
		initViewPager();// 图片轮播
		initpoint(); // 路径点
		initGridview();// 推荐
	}

	private void loadData() {

	}

	/**
	 * 
	 * GridView
	 */
	private void initGridview() {
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		// Each key in from fills the view id at the same position in the to array. The keys match
		// the ones that getData puts into each map.
		String[] from = { "gd_iv","gd_tv1","gd_tv2"};
		// 创建里面的item
		sim_adapter = new SimpleAdapter(getActivity(), data_list,
				R.layout.gridview_item, from, new int[] {R.id.gd_iv,
				R.id.gd_tv1,R.id.gd_tv2});
		gridview.setAdapter(sim_adapter);
		// Both grids share one adapter and one data list, so they always show the same items.
		gridview1.setAdapter(sim_adapter);
	}

	/**
	 * Appends one map per image to data_list and returns that same list. data_list must exist
	 * beforehand, and a second call would add the four entries again.
	 */
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < image.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gd_iv", image[i]);
			map.put("gd_tv1", text1[i]);
			map.put("gd_tv2", text2[i]);
			data_list.add(map);
		}

		return data_list;
	}

	/**
	 * 
	 * 初始化轮播图片
	 */
	private void initViewPager() {

		views = new ArrayList<View>();
		for (int img : imgs) {

			View view = new View(getActivity());

			view.setBackgroundResource(img);
			views.add(view);
		}

		PGAdapter = new MyPagerAdapter();
		vp_home.setAdapter(PGAdapter);
		vp_home.setOnPageChangeListener(this);
	}

	protected void setTitle(String string) {

	}

	private void initpoint() {

		for (int img : imgs) {
			// Each dot is 10 by 10 pixels with a 10-pixel gap on its right, and every dot starts
			// grey.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
					10);
			params.rightMargin = 10;
			View point = new View(getActivity());
			point.setBackgroundResource(R.drawable.point_gray_bg);
			ll_point.addView(point, params);

		}
		// Highlights the first dot to match page 0, which needs imgs to hold at least one entry.
		ll_point.getChildAt(0).setBackgroundResource(R.drawable.point_red_bg);
	}
	/**
	 * 页卡
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt views. The view itself is returned as the key, and
			// isViewFromObject compares by identity. destroyItem only detaches the view, so the
			// same view can be added again later.
			View v = views.get(position);
			vp_home.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = views.get(position);
			vp_home.removeView(v);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPageIndex) {
		// 高亮当前页的点，其余的点设为灰色
		int childCount = ll_point.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// The red dot follows the pager's current item, which is read for each dot. The
			// captions use the page index passed in.
			int currentItem = vp_home.getCurrentItem();
			if (i == currentItem) {
				ll_point.getChildAt(i)
						.setBackgroundResource(R.drawable.point_red_bg);
			} else {
				ll_point.getChildAt(i).setBackgroundResource(
						R.drawable.point_gray_bg);
			}
		}
		// 显示底部图片文字说明
		tv_info1.setText(infos1[currentPageIndex]);
		tv_info2.setText(infos2[currentPageIndex]);
	}

	public void startSwich() {
		mHandler.postDelayed(new MySwichTask(), 3000);
	}

	public void stopSwich() {
		// Passing null removes every pending callback and message on mHandler, which ends the
		// MySwichTask chain.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Advances one page and wraps from the last page to the first. With five pages, item 4 goes to
	 * 0 and item 2 goes to 3. Each run posts a new task for three seconds later, so the cycle
	 * continues until stopSwich clears mHandler.
	 */
	private class MySwichTask implements Runnable {
		public void run() {
			int currentItem = vp_home.getCurrentItem();
			if (currentItem == PGAdapter.getCount() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			vp_home.setCurrentItem(currentItem);
			mHandler.postDelayed(new MySwichTask(), 3000);
		}

	}
	// 界面可见时开始轮播
	@Override
	public void onResume() {
		super.onResume();
		startSwich();
	}

	// 在失去焦点后应该停止轮播
	@Override
	public void onPause() {
		super.onPause();
		stopSwich();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
