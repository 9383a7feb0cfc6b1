/*
 * Shows theatre search results for subject 226 in a grid, nine items per page, with
 * pull-to-load-more paging. loadData builds the first-page URL from three filter codes that file
 * can set. Its response goes to the handler, which passes 1 to the TheatreFragment in the
 * activity's container and builds the grid. onLoadMore reuses the filter part of the first-page
 * URL with the next page number and appends the results through the same handler. pg, filter and
 * schoolBeanList are shared between the first load and later pages.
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

public class OperaFragment extends BaseFragment implements OnTheatreFile,XRefreshView.XRefreshViewListener {
    /**
     * TAG
     */
    protected static final String TAG = "OperaFragment";
    /**
     * Handler message codes: SUCCESE for a first page, MORE for an appended page.
     */
    protected  static  final  int SUCCESE =0;
    protected  static  final  int MORE=1;
    /**
     * 自定义view
     */
    @ViewInject(R.id.theatre_custom_view)
    private XRefreshView mXrefresh;


    /**
     * Backing list of the grid adapter; initListView creates it and MORE messages append to it.
     */
    private List<TheatreSearchBean.DataEntity> schoolBeanList;
    /**
     * gridview
     */
    @ViewInject(R.id.theatre_drama)
    private GridView mTheatre_drama;
    private TheatreSearchBean searchBean;
    /**
     * Filter codes sent as column, year and order; a value of 0 leaves that parameter out of the
     * URL.
     */
    private int fi = 0;
    private int fi2 = 0;
    private int fi3 = 0;
    private String make_filter;
    private TheatreSearchAdapter adapter;
    /**
     * Query suffix after &pz=9 from the last first-page URL, for example &column=1&order=3;
     * onLoadMore appends it to every later page.
     */
    private String filter;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theatre_drama,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this,view);
        // Pull refresh is off and load more is on, so only onLoadMore is driven by the view.
        mXrefresh.setPullRefreshEnable(false);
        mXrefresh.setPullLoadEnable(true);
        mXrefresh.setXRefreshViewListener(this);
        mXrefresh.stopLoadMore();
        loadData();
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that
     * constructed this fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SUCCESE:
                    if (searchBean != null) {
                        init();
                    }
                    break;
                case MORE:
                    List<TheatreSearchBean.DataEntity> dataEntities = (List<TheatreSearchBean.DataEntity>) msg.obj;
                    if (dataEntities != null) {
                        // A null page adds nothing but still refreshes the grid and closes the
                        // load-more footer.
                        schoolBeanList.addAll(dataEntities);
                    }
                    adapter.notifyDataSetChanged();
                    mXrefresh.stopLoadMore();
                    break;
            }
        }
    };
    private void init() {
        if (getActivity() != null) {
            //影院页的fragment
            TheatreFragment theatreFragment = (TheatreFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Passes 1 to the fragment found in fragment_container; the cast requires that
            // fragment to be a TheatreFragment.
            theatreFragment.onFilterImage(1);
            initListView();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        boolean needYear = true;
        boolean needOrder = true;
        String url = "http://www.theatre.example/api/theatre/search?subject=226&pg=1&pz=9";
        // Each filter is added at most once, in the order column, year, order, and only when
        // non-zero; for fi 1, fi2 0, fi3 3 the order is added in this branch, needOrder then
        // blocks the later checks, and the URL ends &pz=9&column=1&order=3.
        if (fi != 0) {
            url += "&column=" + fi;
            if (fi2 != 0) {
                url += "&year=" + fi2;
                needYear = false;
                if (fi3 != 0) {
                    url += "&order=" + fi3;
                    needOrder = false;
                }
            }
            if (fi3 != 0&&needOrder) {
                url += "&order=" + fi3;
                needOrder = false;
            }

        }
        if (fi2 != 0&&needYear) {
            url += "&year=" + fi2;
            if (fi3 != 0&&needOrder) {
                url += "&order=" + fi3;
                needOrder = false;
            }
        }
        if (fi3 != 0&&needOrder) {
            url += "&order=" + fi3;
        }
        // A new filtered query starts paging again from page 1.
        pg = 1;
        // Keeps everything after &pz=9 by skipping its five characters, so the example above
        // leaves &column=1&order=3, and no filters leave an empty string.
        filter = url.substring(url.indexOf("&pz=9") + 5);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                searchBean = gson.fromJson(json, TheatreSearchBean.class);
                int code = searchBean.getCode();
                // Any other code sends no message, so the grid keeps its previous rows.
                if (code == 0) {
                    mHandler.sendEmptyMessage(SUCCESE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /***
     * gridview的显示
     */
    private void initListView() {
        // A fresh list on each first load, so a new filter replaces the earlier rows instead of
        // adding to them.
        schoolBeanList = new ArrayList<TheatreSearchBean.DataEntity>();
        // The loop condition also covers a null data list, which leaves the grid empty.
        for (int i = 0; searchBean.getData() != null && i < searchBean.getData().size(); i++) {
            TheatreSearchBean.DataEntity entity = searchBean.getData().get(i);
            entity.setVid(searchBean.getData().get(i).getVid());
            entity.setTitle(searchBean.getData().get(i).getTitle());
            entity.setImg(searchBean.getData().get(i).getImg());
            entity.setJumpType(searchBean.getData().get(i).getJumpType());
            entity.setJumpParams(searchBean.getData().get(i).getJumpParams());
            entity.setPlayCount(searchBean.getData().get(i).getPlayCount());
            entity.setCommentCount(searchBean.getData().get(i).getCommentCount());
            entity.setUsername(searchBean.getData().get(i).getUsername());
            schoolBeanList.add(entity);
        }
        if (getActivity()!=null) {
            // The adapter is rebuilt on each first load; onLoadMore checks it to know that a first
            // page exists.
            adapter = new TheatreSearchAdapter(getActivity(), schoolBeanList);
            mTheatre_drama.setAdapter(adapter);
        }
    }

    @Override
    public void file(int which,int fi, int fi2, int fi3) {
        // Only which 4 is acted on: the three codes are stored and the first page is reloaded with
        // them.
        if (4==which) {
            this.fi = fi;
            this.fi2 = fi2;
            this.fi3 = fi3;
            loadData();
        }

    }

    @Override
    public void onRefresh() {

    }
    /**
     * Turns false for five seconds after the end-of-data toast, so repeated pulls do not stack
     * toasts.
     */
    private boolean isToast = true;
    /**
     * This page number counts up on load more and starts again at 1 with each first page. The URL it
     * builds carries the column, year and order filters of the first page.
     */
    private int pg=1;
    @Override
    public void onLoadMore() {
        // The footer is stopped after two seconds whatever the request does, so it does not stay
        // open after a failure or an empty reply.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               mXrefresh.stopLoadMore();
            }
        },2000);
        // Nothing is shown before the first page, so there is nothing to add to yet.
        if (adapter == null) {
            return;
        }

        // pg counts up before the request; with pg 3 and filter &year=5 the URL ends
        // pg=3&pz=9&year=5.
        pg++;
        String url = "http://www.theatre.example/api/theatre/search?subject=226&pg="+pg+"&pz=9" + filter;
        httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                    String json = responseInfo.result;
                    searchBean = gson.fromJson(json, TheatreSearchBean.class);
                    int code = searchBean.getCode();
                // A null data list means there are no more rows; the end toast then shows at most
                // once per five seconds.
                if (searchBean.getData()==null){
                    if (isToast) {
                        isToast = false;
                        if (getActivity() != null) Toast.makeText(getActivity(), "数据加载完毕!",
                                Toast.LENGTH_SHORT).show();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isToast = true;
                            }
                        }, 5000);
                    }
                    mXrefresh.stopLoadMore();
                }
                    // The data list, possibly null, goes to the handler, so the append and the
                    // grid refresh happen on the handler's thread.
                    if (code == 0) {
                        Message message = mHandler.obtainMessage();
                        message.obj = searchBean.getData();
                        message.what = MORE;
                        mHandler.sendMessage(message);
                    }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) Toast.makeText(getActivity(), "加载数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
