/*
 * Shows two image grids filled from fixed in-memory arrays, plus a "show more" panel that the user
 * expands and collapses. The layout is inflated in onCreateView and xUtils ViewUtils fills the
 * @ViewInject fields in onViewCreated. Only after that does onActivityCreated run init, which sets
 * the click listener and builds both adapters, so init depends on the injected views. The expand
 * state is kept in a static field, so every instance of this fragment shares it and it lasts
 * beyond any one of them.
 */
package com.pelmerel.theatre.fragment;

import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TheatreNewsFragment extends BaseFragment implements View
        .OnClickListener {
    /*
     * 展开显示更多的状态
     * */
    private static final int SPREAD_STATE = 2;
    /*
     * 收回显示更多的状态
     * */
    private static final int SHRINK_UP_STATE = 1;
    /*
     * 显示数据之前的状态
     * */
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    /*
     * 标识全局的展开状态
     * */
    private static int mState = SHRINK_UP_STATE;
    /**
     * 更多
     */
    @ViewInject(R.id.more)
    private LinearLayout mMore;
    /**
     * 最新上传
     */
    @ViewInject(R.id.gv_news)
    private GridView mgv_news;
    /**
     * 其他精彩推荐
     */
    @ViewInject(R.id.gv_recommend)
    private GridView mgv_recommend;
    /**
     * Row lists for the "latest" grid and the recommendation grid; each row maps a SimpleAdapter
     * key to a drawable id or a label.
     */
    private List<Map<String, Object>> data_list1;
    private List<Map<String, Object>> data_list2;
    private SimpleAdapter sim_adapter1;
    private SimpleAdapter sim_adapter2;
    // 图片封装为一个数组
    int[] image1 = {R.drawable.g5, R.drawable.g5, R.drawable.g5, R.drawable.g5};
    /**
     * Labels for the recommendation rows, read by index in getTwiceData, so each array needs at
     * least as many entries as image1 (4 here).
     */
    private String[] text1 = {"小黃", "大黃", "上皇", "瞎晃"};
    private String[] text2 = {"小黃", "大黃", "上皇", "瞎晃"};
    /**
     * 显示更多
     */
    @ViewInject(R.id.show_more)
    private RelativeLayout mShowMore;
    @ViewInject(R.id.spread)
    private ImageView mImageSpread;
    @ViewInject(R.id.shrink_up)
    private ImageView mImageShrinkUp;
    // 图片封装为一个数组
    int[] image = {R.drawable.xuanji2, R.drawable.xuanji2, R.drawable.xuanji2,
            R.drawable.xuanji2, R.drawable.xuanji2, R.drawable.xuanji2, R.drawable.xuanji2};
    /**
     * Labels for the "latest" rows, paired by index with image; with 7 images it needs 7 entries
     * or getData throws ArrayIndexOutOfBoundsException.
     */
    private String[] text = {"01","02","03","04","05","06","07"};
    /**
     * 该常量定义了,当前内容文本的行数
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;
    @ViewInject(R.layout.fragment_theatre_new)
    private Layout layout1;
    @ViewInject(R.layout.theatre_content_more)
    private Layout layout2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so layout parameters on the root element of the XML are not applied
        // to the returned view.
        View view = inflater.inflate(R.layout.fragment_theatre_new, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills every @ViewInject field from this view; nothing may use those fields before this
        // line runs.
        ViewUtils.inject(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        initView();
        initData();
        initGridview();
    }

    /**
     * Fresh lists are made here because getData and getTwiceData only append, so a second run does
     * not double the rows.
     */
    private void initGridview() {
        data_list1 = new ArrayList<Map<String, Object>>();
        data_list2 = new ArrayList<Map<String, Object>>();
        getData();
        getTwiceData();
        // One from/to pair serves both adapters, matching the i-th key to the i-th view id; each
        // row map holds only the keys its own grid uses.
        String[] from = {"iv_news", "tv_number", "gd_iv", "gd_tv1", "gd_tv2"};
        int[] to = {R.id.iv_news, R.id.tv_num, R.id.gd_iv, R.id.gd_tv1, R.id.gd_tv2};
        sim_adapter1 = new SimpleAdapter(getActivity(), data_list1, R.layout
                .gridview_news_item, from, to);
        sim_adapter2 = new SimpleAdapter(getActivity(), data_list2, R.layout
                .gridview_item, from, to);
        mgv_news.setAdapter(sim_adapter1);
        mgv_recommend.setAdapter(sim_adapter2);
    }

    /**
     * Adds one row per image entry, e.g. i = 0 gives {iv_news = the xuanji2 drawable id, tv_number
     * = "01"}, and returns the list it filled.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < image.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("iv_news", image[i]);
            map.put("tv_number", text[i]);
            data_list1.add(map);
        }
        return data_list1;
    }

    public List<Map<String, Object>> getTwiceData() {
        for (int i = 0; i < image1.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gd_iv", image1[i]);
            map.put("gd_tv1", text1[i]);
            map.put("gd_tv2", text2[i]);
            data_list2.add(map);
        }
        return data_list2;
    }

    private void initData() {
    }

    private void initView() {
        mShowMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // From SHRINK_UP_STATE a click shows the extra panel and the shrink-up arrow and hides the
        // spread arrow; from SPREAD_STATE it does the reverse. SHOW_CONTENT_NONE_STATE matches
        // neither branch, so a click in that state changes nothing.
        switch (v.getId()) {
            case R.id.show_more:
                if (mState == SHRINK_UP_STATE) {
                    mShowMore.setVisibility(View.VISIBLE);
                    mMore.setVisibility(View.VISIBLE);
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                } else if (mState == SPREAD_STATE) {
                    mShowMore.setVisibility(View.VISIBLE);
                    mMore.setVisibility(View.GONE);
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                }

                break;

            default:
                break;
        }
    }
}
