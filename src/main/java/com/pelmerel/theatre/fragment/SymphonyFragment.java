/*
 * Shows paged theatre search results in a GridView, with pull-up loading and three numeric
 * filters: column, year and order. loadData asks for page 1 with each nonzero filter appended and
 * saves that appended part in filter, and onLoadMore reuses it with the next pg. Replies go
 * through mHandler, where SUCCESE calls init to switch the host fragment's filter icon and rebuild
 * the list and adapter, and MORE appends a page. file() replaces all three filters and reloads,
 * and onLoadMore needs the adapter from a successful first load.
 */
package com.pelmerel.theatre.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.adapter.TheatreSearchAdapter;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.TheatreSearchBean;
import com.pelmerel.theatre.inter.OnTheatreFile;
import com.pelmerel.theatre.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SymphonyFragment extends BaseFragment implements OnTheatreFile, XRefreshView.XRefreshViewListener {

    @ViewInject(R.id.theatre_custom_view)
    private XRefreshView mXrefresh;
    protected static final String TAG = "SymphonyFragment";
    protected static final int SUCCESE = 0;
    private TheatreSearchBean searchBean;
    @ViewInject(R.id.theatre_drama)
    private GridView mTheatre_drama;
    private TheatreSearchAdapter adapter;
    /**
     * Query suffix after &pz=9 from the last loadData, such as &column=4&order=2, or empty with no
     * filters; onLoadMore appends it.
     */
    private String filter;
    private String make_filter;
    Context mContext;

    /**
     * Values for the column, year and order parameters; 0 means the parameter is not sent.
     */
    private int filterColumn = 0;
    private int filterYear = 0;
    private int filterOrder = 0;


    private List<TheatreSearchBean.DataEntity> schoolBeanList;
    protected static final int MORE = 1;
    /**
     * False while the end-of-data toast is up and true again 5 s later, giving one toast per 5 s
     * window.
     */
    private boolean isToast = true;
    /**
     * Page last asked for; loadData sets it to 1 and each onLoadMore raises it by one.
     */
    private int pg = 1;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_theatre_drama, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);

        mXrefresh.setPullRefreshEnable(false);
        mXrefresh.setPullLoadEnable(true);
        mXrefresh.setXRefreshViewListener(this);
        mXrefresh.stopLoadMore();
        loadData();
    }

    /**
     * Runs after every successful page-1 load, so the icon is switched on each reload. It requires
     * the fragment in fragment_container to be a TheatreFragment, or the cast throws.
     */
    private void init() {
        if (getActivity() != null) {
            TheatreFragment thea = (TheatreFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            thea.onFilterImage(1);//切换筛选图标
            initListView();
        }
    }

    private void loadData() {
        // Track which filter parameters still need to be appended
        boolean yearPending = true;
        boolean orderPending = true;
        String url = "http://www.showcase.example/api/theatre/search?subject=165" + "&pg=" + 1 + "&pz=9";

        // Each nonzero filter is appended exactly once, in the order column, year, order. Example:
        // column 4, year 0, order 2 appends &column=4 here and then &order=2 in the check inside
        // this block. Column 0, year 2, order 3 skips this block, and the year block appends
        // &year=2&order=3.
        if (filterColumn != 0) {
            url = url + "&column=" + filterColumn;
            if (filterYear != 0) {
                url = url + "&year=" + filterYear;
                yearPending = false;
                if (filterOrder != 0) {
                    url = url + "&order=" + filterOrder;
                    orderPending = false;
                }
            }
            if (filterOrder != 0 && orderPending) {
                url = url + "&order=" + filterOrder;
                orderPending = false;
            }
        }
        if (filterYear != 0 && yearPending) {
            url = url + "&year=" + filterYear;
            if (filterOrder != 0 && orderPending) {
                url = url + "&order=" + filterOrder;
                orderPending = false;
            }
        }
        if (filterOrder != 0 && orderPending) {
            url = url + "&order=" + filterOrder;
        }

        // Reset so that load-more after a filter change goes on from page 2 of the new query.
        pg = 1;
        // Everything after the first &pz=9 is the filter part built above; with no filters nothing
        // follows, so the suffix is empty.
        filter = url.substring(url.indexOf("&pz=9") + 5);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                searchBean = gson.fromJson(json, TheatreSearchBean.class);
                int code = searchBean.getCode();
                // A nonzero code leaves the grid showing its previous results.
                if (code == 0) {
                    mHandler.sendEmptyMessage(SUCCESE);
                }
            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (SymphonyFragment.this.getActivity() != null) Toast.makeText(SymphonyFragment.this.getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Messages other than SUCCESE and MORE match no case and are ignored; handleMessage runs on
     * the looper of the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SUCCESE:
                    if (searchBean != null) {
                        init();
                    }
                    break;
                case MORE:
                    // A null page skips addAll but still refreshes the grid and stops the footer.
                    List<TheatreSearchBean.DataEntity> data = (List<TheatreSearchBean.DataEntity>) msg.obj;
                    if (data != null) {
                        schoolBeanList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                    mXrefresh.stopLoadMore();
                    break;
            }

        }

    };

    private void initListView() {
        // A new list and adapter each time, so pages added by load-more are dropped on reload; a
        // null data list gives an empty grid.
        schoolBeanList = new ArrayList<>();

        for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {
            TheatreSearchBean.DataEntity bean = searchBean.getData().get(i);
            bean.setVid(searchBean.getData().get(i).getVid());
            bean.setTitle(searchBean.getData().get(i).getTitle());
            bean.setImg(searchBean.getData().get(i).getImg());
            bean.setJumpType(searchBean.getData().get(i).getJumpType());
            bean.setJumpParams(searchBean.getData().get(i).getJumpParams());
            bean.setPlayCount(searchBean.getData().get(i).getPlayCount());
            bean.setCommentCount(searchBean.getData().get(i).getCommentCount());
            bean.setUsername(searchBean.getData().get(i).getUsername());
            schoolBeanList.add(bean);
        }
        if (getActivity() != null) {
            adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
            mTheatre_drama.setAdapter(adapter);
        }

    }

    @Override
    public void file(int num, int column, int year, int order) {
        // Only num 1 triggers a reload, and all three filters are replaced together, so passing 0
        // drops that parameter.
        if (1 == num) {
            this.filterColumn = column;
            this.filterYear = year;
            this.filterOrder = order;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Load-more sends the column, year and order that page 1 was filtered by.
     */
    @Override
    public void onLoadMore() {
        // Stops the loading footer after 2000 ms, including when the method returns early below or
        // no reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mXrefresh.stopLoadMore();
            }
        }, 2000);
        // Nothing is shown before the first page, so there is nothing to add to yet.
        if (adapter == null) {
            return;
        }
        ++pg;
        // Example: with pg now 2 and filter &year=2, the query ends &pg=2&pz=9&year=2.
        String url = "http://www.showcase.example/api/theatre/search?subject=165" + "&pg=" + pg + "&pz=9" + filter;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                searchBean = gson.fromJson(json, TheatreSearchBean.class);
                int code = searchBean.getCode();
                // Only a null data list counts as the end here; an empty list shows no toast and,
                // with code 0, goes to MORE like any other page.
                if (searchBean.getData() == null) {
                    if (isToast) {
                        isToast = false;
                        if (SymphonyFragment.this.getActivity() != null) Toast.makeText(SymphonyFragment.this.getActivity(), "数据加载完毕!", Toast.LENGTH_SHORT).show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isToast = true;
                            }
                        }, 5000);
                    }

                    mXrefresh.stopLoadMore();
                }
                // A nonzero code sends nothing to the handler, so the list stays as it is and the
                // delayed stop ends the footer.
                if (code == 0) {
                    Message message = mHandler.obtainMessage();
                    message.obj = searchBean.getData();
                    message.what = MORE;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException error, String arg1) {
                if (SymphonyFragment.this.getActivity() != null) Toast.makeText(SymphonyFragment.this.getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRelease(float direction) {
    }

    /**
     * The page counter is kept across a pause, so the next load-more goes on after the pages shown.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
