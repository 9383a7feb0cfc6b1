package com.pelmerel.theatre.refreshview.listener;

/**
 * Description：判断 recyclerview 或 listview 是否到了底部
 */
public interface OnBottomLoadMoreTime {
    /**
     * 判断是否到了底部
     *
     * @return true 到了底部 可以进行加载更多了
     */
    boolean isBottom();
}
