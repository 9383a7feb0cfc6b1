/*
 * Kinds of content view, including none, that the refresh view works with.
 */
package com.pelmerel.theatre.refreshview;

public enum XRefreshViewType {
    NOSCROLLVIEW,
    ABSLISTVIEW,
    SCROLLVIEW,
    WEBVIEW,
    NONE
}
