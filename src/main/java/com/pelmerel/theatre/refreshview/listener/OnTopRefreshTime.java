package com.pelmerel.theatre.refreshview.listener;

/**
 * Description：判断 recyclerview 或者 listview 是否到了顶部
 */
public interface OnTopRefreshTime {
    /**
     * 判断是否到了顶部
     *
     * @return true 到了顶部 可以进行下拉刷新了
     */

    boolean isTop();
}
