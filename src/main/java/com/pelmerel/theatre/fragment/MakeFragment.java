/*
 * Shows six category tabs in a horizontal list, each backed by a child fragment swapped into one
 * container, plus a sort panel that can be shown or hidden. Setup happens in two stages: when the
 * view is created, views are injected and click listeners attached, and only after the filter
 * request succeeds are the tab pages built and the sort panel filled. A tab click updates the
 * selected index, saves it in preferences and replaces the container with the matching page. A
 * sort click turns the chosen label into a number and hands it, with the tab index, to the current
 * page. The filter button and onFilterImage share one static state that decides whether the next
 * click hides or shows the sort panel.
 */
package com.pelmerel.theatre.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.SearchActivity;
import com.pelmerel.theatre.activity.WatchHistoryActivity;
import com.pelmerel.theatre.adapter.HorizontalAdapter2;
import com.pelmerel.theatre.adapter.MkFragmentPagerAdapter;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.MakeFiltersBean;
import com.pelmerel.theatre.inter.OnFilter;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.view.CategoryView;
import com.pelmerel.theatre.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * OnFilter supplies onFilterImage, through which the filter button is disabled or re-enabled from
 * outside this class.
 */
public class MakeFragment extends BaseFragment implements View.OnClickListener, OnFilter {
    /**
     * tab标题数据
     */
    private static final String[] names = {"精选", "偶像", "喜剧", "爱情", "都市", "历史"};
    /**
     * TAG
     */
    protected static final String TAG = "MakeFragment";
    private String[] lanmu;
    private List<String> list = new ArrayList<String>();
    private List<String> list1 = new ArrayList<String>();
    /**
     * 横间listview
     */
    @ViewInject(R.id.make_tabs)
    private HorizontalListView tabs;
    /**
     * 筛选按钮
     */
    @ViewInject(R.id.make_file_button)
    private Button mButton;
    /**
     * 筛选图标
     */
    @ViewInject(R.id.make_file_image)
    private ImageView mImage;
    /**
     * 筛选category
     */
    @ViewInject(R.id.category_make)
    private CategoryView mCategory;
    /**
     * 搜索框
     */
    @ViewInject(R.id.search)
    private EditText mSearch;
    /**
     * 历史记录
     */
    @ViewInject(R.id.watch)
    private ImageButton mWatch;
    /**
     * tabhost
     */
    private FragmentTabHost mTabHost;
    /**
     * 适配器
     */
    private HorizontalAdapter2 hori;
    private int make_filter = 0;
    /**
     * 每个tab的fragment
     */
    private final Class[] fragments = {MakeChoiceFragment.class, StarFragment.class,
            SchoolFragment.class, AmuseFragment.class, ClipFragment.class, HistoryFragment.class};
    /**
     * Page instances in tab order; index i matches names[i] and fragments[i], and the sort
     * listener casts pager.get(last) by this order (1 StarFragment, 2 SchoolFragment, 3
     * AmuseFragment, 4 ClipFragment, 5 HistoryFragment).
     */
    private ArrayList<Fragment> pager;
    /**
     * pager的adapter
     */
    MkFragmentPagerAdapter mkFragmentPagerAdapter;
    /**
     * 最后一次点击哪个item
     */
    private int last = 0;
    private MakeFiltersBean makeFilter;
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;
    /**
     * Static, so the panel state is shared by every instance and outlives any one of them; it
     * starts at SHRINK_UP_STATE, in which the next filter click hides the panel.
     */
    private static int mState = SHRINK_UP_STATE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_make, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields from this view; it has to run before initView and before
        // the loadFilter callback, both of which use those fields.
        ViewUtils.inject(this, view);
        loadFilter();
        initView();
        // TYPE_NULL keeps the box from acting as a text editor; a tap reaches onClick instead,
        // which opens SearchActivity.
        mSearch.setInputType(InputType.TYPE_NULL);
    }

    /**
     * 网络加载筛选数据(category)
     */
    private void loadFilter() {
        // Replaces the inherited client with a fresh one each time the view is created.
        httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.theatre.example/api/make/filters", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                makeFilter = gson.fromJson(json, MakeFiltersBean.class);
                // Tabs and the sort panel are built only here, after a successful response; on
                // failure only a toast is shown and neither is set up.
                initPager();
                initCategory();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The fragment may be detached by the time the response arrives, so the toast is
                // shown only while there is a live activity.
                if (getActivity() != null) Toast.makeText(getActivity(), "联网失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initView() {
        mButton.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mWatch.setOnClickListener(this);
    }

    /**
     * 初始化Fragmentpager
     */
    private void initPager() {
        // A new set of page instances is made on each call; tab clicks and the sort listener both
        // index into this list.
        pager = new ArrayList<Fragment>();
        pager.add(new MakeChoiceFragment());
        pager.add(new StarFragment());
        pager.add(new SchoolFragment());
        pager.add(new AmuseFragment());
        pager.add(new ClipFragment());
        pager.add(new HistoryFragment());
        hori = new HorizontalAdapter2(getActivity(), names);
        tabs.setAdapter(hori);
        if (getActivity() != null) {
            // The tab host is looked up in the hosting activity, not in this fragment's view, and
            // is set up on the child fragment manager with fragment_make as the content container.
            mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id
                    .tabhost);
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id
                    .fragment_make);
            int count = pager.size();
            for (int i = 0; i < count; i++) {
                // Tags and indicators are just the index as text, 0 to 5; each tab is registered
                // with the class from fragments at the same index.
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
                mTabHost.addTab(tabSpec, fragments[i], null);
            }
            // Restores the tab last chosen through clickItem, defaulting to 0; the value indexes
            // pager, so it has to stay within 0 to 5.
            int i = SPUtils.getInt(getActivity(), "makeitem", 0);
            hori.setSelect(i);
            last = i;
            // Redraws the tab list so the highlight matches the restored index.
            hori.notifyDataSetChanged();
            // The restored page is shown under tag aa whatever its index, while clicks use aa to
            // ff by position.
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_make, pager.get(i), "aa").commit();
            tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions map to tags aa, bb, cc, dd, ee, ff; last is set before clickItem
                    // so the sort listener later knows which page is current.
                    switch (i) {
                        case 0:
                            last = 0;
                            clickItem(last, "aa");
                            break;
                        case 1:
                            last = 1;
                            clickItem(last, "bb");
                            break;
                        case 2:
                            last = 2;
                            clickItem(last, "cc");
                            break;
                        case 3:
                            last = 3;
                            clickItem(last, "dd");
                            break;
                        case 4:
                            last = 4;
                            clickItem(last, "ee");
                            break;
                        case 5:
                            last = 5;
                            clickItem(last, "ff");
                            break;
                    }
                }
            });
        }

    }

    /**
     * 水平tab点击选择
     *
     * @param item
     * @param name
     */
    private void clickItem(int item, String name) {
        // Highlights the tab, saves the index under makeitem for the next initPager, and swaps the
        // container to the page; for example item 2 with name cc shows pager.get(2), the
        // SchoolFragment.
        hori.setSelect(item);
        hori.notifyDataSetChanged();
        SPUtils.saveInt(getActivity(), "makeitem", item);
        getChildFragmentManager().beginTransaction().addToBackStack(null);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_make, pager.get(item), name).commit();
    }

    /**
     * 初始化category
     */
    private void initCategory() {
        // The first entry is a heading; the rest are the sort choices that getFileItem turns into
        // codes 0 to 3.
        list1.add("排序:");
        list1.add("全部");
        list1.add("最新推荐");
        list1.add("最高评分");
        list1.add("最多播放");
        mCategory.add(list1);
        list1.clear();
        mCategory.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
            @Override
            public void click(RadioGroup radioGroup, int checkId) {
                // checkId is the id of the checked button inside the group; its label is the text
                // getFileItem matches.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkId);
                String text = radioButton.getText().toString();
                // Tab 0 ignores the sort choice. For tabs 1 to 5, the page shown for the current
                // tab, pager.get(last), gets the sort.
                switch (last) {
                    case 0:
                        break;
                    case 1:
                        getFileItem(text);
                        // The cast relies on pager order, and fi has just been set by getFileItem,
                        // so the page receives its own index plus the sort code.
                        StarFragment fragment = (StarFragment) pager.get(last);
                        fragment.file(last, fi);
                        break;
                    case 2:
                        getFileItem(text);
                        SchoolFragment fragment1 = (SchoolFragment) pager.get(last);
                        fragment1.file(last, fi);
                        break;
                    case 3:
                        getFileItem(text);
                        AmuseFragment amuseFragment1 = (AmuseFragment) pager.get(last);
                        amuseFragment1.file(last, fi);
                        break;
                    case 4:
                        getFileItem(text);
                        ClipFragment clipFragment1 = (ClipFragment) pager.get(last);
                        clipFragment1.file(last, fi);
                        break;
                    case 5:
                        getFileItem(text);
                        HistoryFragment historyFragment1 = (HistoryFragment) pager.get(last);
                        historyFragment1.file(last, fi);
                        break;
                }
            }
        });
    }

    /**
     * Last sort code from getFileItem, 0 to 3, passed to the current page by the sort listener.
     */
    private int fi = 0;

    /**
     * 排序
     *
     * @param text
     */
    private void getFileItem(String text) {
        // Exact match on the button label: for example 最高评分 gives fi = 2, while 全部 or any unknown
        // label falls through to 0.
        if ("最新推荐".equals(text)) {
            fi = 1;
        } else if ("最高评分".equals(text)) {
            fi = 2;
        } else if ("最多播放".equals(text)) {
            fi = 3;
        } else {
            fi = 0;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.watch:
                startActivity(new Intent(getActivity(), WatchHistoryActivity.class));
                break;
            case R.id.make_file_button:
                // In SHRINK_UP_STATE the click hides the panel, turns the arrow from 180 to 360
                // degrees and flips to SPREAD_STATE; in SPREAD_STATE it shows the panel, turns 0
                // to 180 and flips back.
                if (mState == SHRINK_UP_STATE) {
                    mCategory.setVisibility(View.GONE);
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    // setFillAfter keeps the arrow at its end angle after the 350 ms turn, so it
                    // still shows which way the panel went.
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    mImage.startAnimation(rotateAnimation);
                    mState = SPREAD_STATE;
                } else if (mState == SPREAD_STATE) {
                    mCategory.setVisibility(View.VISIBLE);
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    mImage.startAnimation(rotateAnimation);
                    mState = SHRINK_UP_STATE;
                }
                break;
        }
    }

    @Override
    public void onFilterImage(int isOpen) {
        // isOpen 0 locks the filter: panel hidden, button disabled and given the center colour,
        // arrow turned. Any other value only re-enables the button with a transparent background
        // and sets SPREAD_STATE, so the next click shows the panel.
        if (isOpen == 0) {
            mButton.setBackgroundResource(R.color.center);
            mButton.setEnabled(false);
            mCategory.setVisibility(View.GONE);
            RotateAnimation rotateAnimation = new RotateAnimation(
                    180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            mImage.startAnimation(rotateAnimation);
            mState = SPREAD_STATE;
        } else {
            mButton.setBackgroundResource(R.color.transparent);
            mButton.setEnabled(true);
            mState = SPREAD_STATE;
        }
    }
}
