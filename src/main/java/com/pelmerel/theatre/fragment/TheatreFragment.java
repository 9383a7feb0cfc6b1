/*
 * Builds the theatre home screen. After its views are injected, it fetches a filter description as
 * JSON with Volley, parses it with Gson into a TheatreFilterBean, caches the raw text keyed by the
 * request URL, and falls back to that cache when the request fails. Once data is bound, a
 * horizontal list of fourteen labels selects one of fourteen child fragments shown in the
 * fragment_theatre container, and the chosen index is persisted so the next launch reopens it. A
 * CategoryView with three rows of filter choices turns a tapped label into three integer codes and
 * passes them to the page held in last. A toggle button shows or hides those rows with a rotating
 * arrow, tracked in the static mState, which onFilterImage can also change.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.SearchActivity;
import com.pelmerel.theatre.activity.WatchHistoryActivity;
import com.pelmerel.theatre.activity.WebActivity;
import com.pelmerel.theatre.adapter.HorizontalAdapter;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.TheatreFilterBean;
import com.pelmerel.theatre.inter.OnFilter;
import com.pelmerel.theatre.utils.CacheUtils;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.T;
import com.pelmerel.theatre.view.CategoryView;
import com.pelmerel.theatre.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 戏剧模块主页
 */
public class TheatreFragment extends BaseFragment implements View.OnClickListener, OnFilter {
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    protected static final String TAG = "TheatreFragment";
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Static, so every instance of this fragment shares it and it outlives view recreation within
     * the process. It starts at SHRINK_UP_STATE, so the first toggle tap hides the category rows.
     */
    private static int mState = SHRINK_UP_STATE;
    private HorizontalAdapter hori;
    private RequestQueue mQueue;
    private BitmapUtils bitmapUtils;
    private Gson gson;
    private Context context;
    /**
     * Assigned only in the response and error callbacks. The tab at position 1 reads the first
     * vote entry's URL from it.
     */
    private TheatreFilterBean theatrefilterBean;

    @ViewInject(R.id.search)
    private EditText mSearch;
    @ViewInject(R.id.watch)
    private ImageButton mWatch;
    @ViewInject(R.id.logo)
    private ImageButton mLogo;
    @ViewInject(R.id.theatre_file_image)
    private ImageView mImageShrinkUp;
    @ViewInject(R.id.theatre_file_button)
    private Button mButton;
    @ViewInject(R.id.fragment_theatre)
    private FrameLayout mFrameLayout;
    @ViewInject(R.id.tabs)
    private HorizontalListView tabs;
    @ViewInject(R.id.category)
    private CategoryView mCategory;

    /**
     * Scratch lists for the three filter rows. Each gets a heading label, then "全部", then its
     * choices.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    private List<String> list3 = new ArrayList<>();

    private FragmentTabHost mTabHost;
    private ArrayList<Fragment> pagerFragments;
    /**
     * Fourteen labels. Index i matches fragments[i] and entry i of pagerFragments; position 1
     * opens a web page instead of showing a fragment.
     */
    private static final String[] names = new String[]{"精选", "国家艺术基金大型舞台剧和作品滚动资助项目评选平台",
            "交响乐", "戏曲", "曲艺", "歌剧", "舞剧", "话剧", "综艺", "歌舞剧", "纪录片", "歌舞", "剧社",
            "毕业大戏"};
    /**
     * Classes registered with the FragmentTabHost, in the same order as names, so the loop in
     * initPager can index both arrays together.
     */
    private final Class[] fragments = new Class[]{ChoiceFragment.class, FundFragment.class,
            SymphonyFragment.class, PlaySongFragment.class, SongYiFragment.class, OperaFragment.class,
            DanceOperaFragment.class, DramaFragment.class, VarietyFragment.class, SongAndDanceOperaFragment.class,
            RememberFragment.class, SongAndDanceFragment.class, TheatreSocietyFragment.class, GraduateFragment.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_theatre, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to run before init, because bindDataToView, reached from init's callbacks,
        // uses the injected views.
        ViewUtils.inject(this, view);
        context = getActivity();
        init();
        //屏蔽键盘
        mSearch.setInputType(InputType.TYPE_NULL);
    }

    private void init() {
        gson = new Gson();
        // A new request queue is created each time the view is created.
        mQueue = Volley.newRequestQueue(getActivity());
        bitmapUtils = new BitmapUtils(getActivity());
        loadData();
    }

    private void loadData() {
        httpUtils = new HttpUtils();
        //请求数据
        final String url = "http://www.stage-api.example/api/theatre/filters";
        // 调用Volley的get方法拿数据
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            // 请求成功时的回调
            @Override
            public void onResponse(String result) {
                // Views, tabs and categories are built only after a successful response, or on error
                // from the answer cached before; without one the search and filter buttons have no
                // listeners.
                theatrefilterBean = gson.fromJson(result, TheatreFilterBean.class);
                // Views are bound before the cache write, so a failing write cannot keep the data
                // from being shown.
                bindDataToView();
                // 存储在本地
                try {
                    // The URL string is the cache key, the same key onErrorResponse reads back.
                    CacheUtils.saveJsonData(context, url, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast is shown only while the fragment is still attached, because this
                // callback arrives asynchronously.
                if (getActivity() != null) T.show(getActivity(), "加载数据失败,请检查网络!", Toast.LENGTH_SHORT);

                String json = null;
                try {
                    json = CacheUtils.readJsonData(context, url);
                    // A missing or empty cache leaves every view unbound, so no tabs, pages or
                    // filters appear.
                    if (!TextUtils.isEmpty(json)) {
                        theatrefilterBean = gson.fromJson(json, TheatreFilterBean.class);
                        bindDataToView();
                    }
                } catch (Exception e) {
                    // Read and parse failures are only printed; the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });

        // The request runs asynchronously, so loadData returns before either callback fires.
        mQueue.add(stringRequest);
    }

    protected void bindDataToView() {
        // Order: listeners first, then tabs and the restored page, then the filter rows whose
        // listener reads pagerFragments and last set by initPager.
        initView();
        initPager();
        initCategory();
    }


    private void initPager() {
        // Fresh instances on each call. Their positions must match names and fragments, because
        // clicks and filters index this list by position and cast entries to concrete classes.
        pagerFragments = new ArrayList<>();
        pagerFragments.add(new ChoiceFragment());
        pagerFragments.add(new FundFragment());
        pagerFragments.add(new SymphonyFragment());
        pagerFragments.add(new PlaySongFragment());
        pagerFragments.add(new SongYiFragment());
        pagerFragments.add(new OperaFragment());
        pagerFragments.add(new DanceOperaFragment());
        pagerFragments.add(new DramaFragment());
        pagerFragments.add(new VarietyFragment());
        pagerFragments.add(new SongAndDanceOperaFragment());
        pagerFragments.add(new RememberFragment());
        pagerFragments.add(new SongAndDanceFragment());
        pagerFragments.add(new TheatreSocietyFragment());
        pagerFragments.add(new GraduateFragment());

        hori = new HorizontalAdapter(getActivity(), names);

        // The adapter renders names as the horizontal tab strip; its selected index drives the
        // highlight.
        tabs.setAdapter(hori);
        //判断是否 != null, 防止出现空指针
        if (getActivity() != null) {
            // The tab host is looked up in the activity's view hierarchy, not this fragment's.
            // setup binds it to the child fragment manager and this fragment's container.
            mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.fragment_theatre);
            int count = pagerFragments.size();
            for (int i = 0; i < count; i++) {
                // 给每个Tab设置标签和文字
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
                // The loop runs over the size of pagerFragments (14) and indexes fragments, which
                // has the same length.
                mTabHost.addTab(tabSpec, fragments[i], null);
            }

            //第一次启动没有选中条目(设置一个默认值), 第二次启动按上次选择页面启动
            int theatreitem = SPUtils.getInt(getActivity(), "theatreitem", 0);
            hori.setSelect(theatreitem);
            // last must match the restored page so the filter listener targets it before any tab
            // is tapped.
            last = theatreitem;
            hori.notifyDataSetChanged();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            //获取对应的item的Fragment,用fragmentTransaction给fragment设置
            Fragment fragment = pagerFragments.get(theatreitem);
            // The restored page always gets tag "a", whatever its index.
            fragmentTransaction.replace(R.id.fragment_theatre, fragment, "a")
                    .commit();

            tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each case except 1 records the position in last and swaps in that page under
                    // a per-position tag letter. Positions outside 0–13 do nothing.
                    switch (position) {
                        case 0:
                            last = 0;
                            clickItem(last, "a");
                            break;
                        case 1:
                            // Position 1 leaves last and the highlight unchanged and opens
                            // WebActivity on the first vote URL. An empty vote list makes get(0)
                            // throw IndexOutOfBoundsException.
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", theatrefilterBean.getData().getVote().get(0).getUrl());
                            getActivity().startActivity(intent);
                            break;
                        case 2:
                            last = 2;
                            clickItem(last, "b");
                            break;
                        case 3:
                            last = 3;
                            clickItem(last, "c");
                            break;
                        case 4:
                            last = 4;
                            clickItem(last, "d");
                            break;
                        case 5:
                            last = 5;
                            clickItem(last, "e");
                            break;
                        case 6:
                            last = 6;
                            clickItem(last, "f");
                            break;
                        case 7:
                            last = 7;
                            clickItem(last, "h");
                            break;
                        case 8:
                            last = 8;
                            clickItem(last, "i");
                            break;
                        case 9:
                            last = 9;
                            clickItem(last, "j");
                            break;
                        case 10:
                            last = 10;
                            clickItem(last, "k");
                            break;
                        case 11:
                            last = 11;
                            clickItem(last, "l");
                            break;
                        case 12:
                            last = 12;
                            clickItem(last, "m");
                            break;
                        case 13:
                            last = 13;
                            clickItem(last, "m");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Highlights item in the strip, persists it under "theatreitem", then replaces the container's
     * content with the pagerFragments instance at item under the given tag.
     */
    private void clickItem(int item, String name) {
        hori.setSelect(item);
        hori.notifyDataSetChanged();
        // This saved value is what initPager reads to restore the page on the next launch.
        SPUtils.saveInt(getActivity(), "theatreitem", item);
        getChildFragmentManager().beginTransaction().addToBackStack(null);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        //获取对应的item的Fragment
        Fragment fragment = pagerFragments.get(item);
        // commit schedules the replace; it is applied asynchronously by the fragment manager.
        fragmentTransaction.replace(R.id.fragment_theatre, fragment, name).commit();
    }

    private void initCategory() {
        // The first entry of each row is a heading label. getFilterKey falls to its reset branch
        // for it, as it does for "全部".
        list.add("栏目:");
        list.add("全部");
        list.add("付费专区");
        list.add("会员专区");
        list.add("新剧透");
        list.add("热门推荐");
        list.add("经典重现");
        list1.add("年份:");
        list1.add("全部");
        list1.add("2015");
        list1.add("2014");
        list1.add("2013");
        list1.add("2012");
        list1.add("2011");
        list3.add("热播:");
        list3.add("全部");
        list3.add("今日最多");
        list3.add("本周最多");
        list3.add("本月最多");
        list3.add("历史最多");
        // Rows are added in the order column, year, popularity, matching slots 0, 1 and 2 of
        // filterParams.
        mCategory.add(list);
        mCategory.add(list1);
        mCategory.add(list3);

        // Cleared so that another call to initCategory, after a later bind, starts from empty
        // lists instead of appending the same labels again.
        list.clear();
        list1.clear();
        list3.clear();
        mCategory.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
            @Override
            public void click(RadioGroup group, int checkedId) {
                // The checked radio button's text is the only key; getFilterKey maps it to a code.
                RadioButton button = (RadioButton) group.findViewById(checkedId);
                String Category = button.getText().toString();
                // Only pages 2 to 13 react to a filter tap; 0 and 1 ignore it. Each case updates
                // filterParams, casts the pagerFragments entry at last to its concrete class and
                // calls file with last - 1. For example, last 3 becomes PlaySongFragment.file(2,
                // ...).
                switch (last) {
                    case 2:
                        getFilterKey(Category);
                        SymphonyFragment theatre1 = (SymphonyFragment) pagerFragments.get(last);
                        theatre1.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 3:
                        getFilterKey(Category);
                        PlaySongFragment theatre2 = (PlaySongFragment) pagerFragments.get(last);
                        theatre2.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 4:
                        getFilterKey(Category);
                        SongYiFragment theatre3 = (SongYiFragment) pagerFragments.get(last);
                        theatre3.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 5:
                        getFilterKey(Category);
                        OperaFragment theatre4 = (OperaFragment) pagerFragments.get(last);
                        theatre4.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 6:
                        getFilterKey(Category);
                        DanceOperaFragment theatre5 = (DanceOperaFragment) pagerFragments.get(last);
                        theatre5.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 7:
                        getFilterKey(Category);
                        DramaFragment theatre6 = (DramaFragment) pagerFragments.get(last);
                        theatre6.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 8:
                        getFilterKey(Category);
                        VarietyFragment theatre7 = (VarietyFragment) pagerFragments.get(last);
                        theatre7.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 9:
                        getFilterKey(Category);
                        SongAndDanceOperaFragment theatre8 = (SongAndDanceOperaFragment) pagerFragments.get(last);
                        theatre8.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 10:
                        getFilterKey(Category);
                        RememberFragment theatre9 = (RememberFragment) pagerFragments.get(last);
                        theatre9.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 11:
                        getFilterKey(Category);
                        SongAndDanceFragment theatre10 = (SongAndDanceFragment) pagerFragments.get(last);
                        theatre10.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 12:
                        getFilterKey(Category);
                        TheatreSocietyFragment theatre11 = (TheatreSocietyFragment) pagerFragments.get(last);
                        theatre11.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                    case 13:
                        getFilterKey(Category);
                        GraduateFragment theatre12 = (GraduateFragment) pagerFragments.get(last);
                        theatre12.file(last - 1, filterParams[0], filterParams[1], filterParams[2]);
                        break;
                }
            }
        });
    }

    private void initView() {
        // These three views share this fragment as listener; onClick tells them apart by view id.
        mButton.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mWatch.setOnClickListener(this);

    }

    /**
     * Position of the page currently shown, 0 until initPager restores the saved index. The filter
     * listener dispatches on it.
     */
    private int last = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.watch:
                startActivity(new Intent(getActivity(), WatchHistoryActivity.class));
                break;
            case R.id.theatre_file_button:

                // In SHRINK_UP_STATE the rows are hidden and the arrow turns from 180 to 360
                // degrees. In SPREAD_STATE the rows are shown and the arrow turns from 0 to 180.
                // Each branch flips mState, so taps alternate.
                if (mState == SHRINK_UP_STATE) {
                    mCategory.setVisibility(View.GONE);
                    RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    // Keeps the arrow at its end angle after the 350 ms linear rotation, instead
                    // of snapping back.
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    mImageShrinkUp.startAnimation(rotateAnimation);
                    mState = SPREAD_STATE;
                } else if (mState == SPREAD_STATE) {
                    mCategory.setVisibility(View.VISIBLE);
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(350);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    mImageShrinkUp.startAnimation(rotateAnimation);
                    mState = SHRINK_UP_STATE;
                }
                break;
        }
    }

    /**
     * Slots hold the column code, the year and the popularity code. Each call changes only the
     * slot matching the label, so earlier choices in other rows persist.
     */
    private int[] filterParams = new int[3];

    /**
     * Example: "会员专区" then "2013" gives [2, 2013, 0], given slot 2 was 0. Any unmatched label,
     * including "全部" from any row or a heading, resets all three slots to 0.
     */
    private void getFilterKey(String Category) {
        if ("付费专区".equals(Category)) {
            filterParams[0] = 1;
        } else if ("会员专区".equals(Category)) {
            filterParams[0] = 2;
        } else if ("新剧透".equals(Category)) {
            filterParams[0] = 3;
        } else if ("热门推荐".equals(Category)) {
            filterParams[0] = 4;
        } else if ("经典重现".equals(Category)) {
            filterParams[0] = 5;
        } else if ("2015".equals(Category)) {
            filterParams[1] = 2015;
        } else if ("2014".equals(Category)) {
            filterParams[1] = 2014;
        } else if ("2013".equals(Category)) {
            filterParams[1] = 2013;
        } else if ("2012".equals(Category)) {
            filterParams[1] = 2012;
        } else if ("2011".equals(Category)) {
            filterParams[1] = 2011;
        } else if ("今日最多".equals(Category)) {
            filterParams[2] = 1;
        } else if ("本周最多".equals(Category)) {
            filterParams[2] = 2;
        } else if ("本月最多".equals(Category)) {
            filterParams[2] = 3;
        } else if ("历史最多".equals(Category)) {
            filterParams[2] = 4;
        } else {
            filterParams[0] = 0;
            filterParams[1] = 0;
            filterParams[2] = 0;
        }

    }

    @Override

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFilterImage(int item) {
        // Item 0 greys out and disables the toggle, hides the rows and turns the arrow as the
        // toggle's hide branch does. Any other item re-enables the toggle and sets SPREAD_STATE
        // without changing visibility, so the next tap shows the rows.
        if (item == 0) {
            mButton.setBackgroundResource(R.color.center);
            mButton.setEnabled(false);
            mCategory.setVisibility(View.GONE);
            RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(350);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            mImageShrinkUp.startAnimation(rotateAnimation);
            mState = SPREAD_STATE;
        } else {
            mButton.setBackgroundResource(R.color.transparent);
            mButton.setEnabled(true);
            mState = SPREAD_STATE;
        }
    }
}
