/*
 * Empty marker interface for footer views; it declares no methods to implement.
 */
package com.pelmerel.theatre.refreshview.base;

public interface XRefreshFooterViewBase {

}
