/*
 * Contract for a pull-to-refresh header view: it receives state changes, reports its content
 * height and shows the last refresh time.
 */
package com.pelmerel.theatre.refreshview.base;

import com.pelmerel.theatre.refreshview.XRefreshViewState;

/**
 * Description：XRefreshView头部需要实现的接口
 */
public interface XRefreshHeaderViewBase {

    public abstract void setState(XRefreshViewState state);

    public abstract int getHeaderContentHeight();

    /**
     * 设置最近刷新时间
     */
    public abstract void setRefreshTime(long time);
}
