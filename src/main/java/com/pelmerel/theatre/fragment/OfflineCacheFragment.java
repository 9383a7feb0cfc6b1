/*
 * Inflates fragment_offline_cache as its whole view and does nothing more.
 */
package com.pelmerel.theatre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseFragment;

/**
 * 离线缓存：应用没有下载功能，只显示空状态
 */
public class OfflineCacheFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment manager while the container still shapes
		// the layout params.
		return inflater.inflate(R.layout.fragment_offline_cache, container, false);
	}
}
