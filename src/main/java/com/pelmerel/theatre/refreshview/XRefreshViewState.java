package com.pelmerel.theatre.refreshview;

/**
 * States for the refresh header and the load-more footer.
 */
public enum XRefreshViewState {
    STATE_REFRESHING, // 下拉刷新中
    STATE_NORMAL,   // 正常状态
    STATE_READY,    // 准备刷新
    STATE_LOADING,  // 加载更多中
}
