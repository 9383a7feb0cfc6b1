/*
 * ViewPager whose swiping can be switched off. While noScroll is true it neither intercepts nor
 * handles touch events, so touches pass through and pages change only from code.
 */
package com.pelmerel.theatre.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CostomViewPager extends ViewPager {
	public CostomViewPager(Context context) {
		super(context);
	}

	public CostomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	/**
	 * This field is static, so one assignment affects every CostomViewPager in the process at
	 * once.
	 */
	public static boolean noScroll = false;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}
}
