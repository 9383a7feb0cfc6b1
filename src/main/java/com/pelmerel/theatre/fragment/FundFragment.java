/*
 * Inflates fragment_theatre_fund as its whole view and does nothing more.
 */
package com.pelmerel.theatre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseFragment;

/**
 * 剧场首页的第二个标签；点击该标签时打开的是 WebActivity
 */
public class FundFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view; the container
		// still supplies the layout params.
		return inflater.inflate(R.layout.fragment_theatre_fund, container, false);
	}
}
