/*
 * Pager adapter with thirteen fixed tab titles. The page count follows the title array, not the
 * fragment list, and a position past the end of the supplied list reuses the list's first
 * fragment.
 */
package com.pelmerel.theatre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmerel.theatre.bean.TheatreFilterBean;

import java.util.List;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final String names[] = { "精选", "交响乐", "戏曲", "曲艺", "歌剧",
			"舞剧", "话剧", "综艺", "歌舞剧", "纪录片", "歌舞", "剧社", "毕业大戏" };
	private List<Fragment> pagerFragments = null;
	private TheatreFilterBean theatrefilterBean;

	public AbFragmentPagerAdapter(FragmentManager mFragmentManager,
			List<Fragment> list) {
		super(mFragmentManager);
		this.pagerFragments = list;
	}

	@Override
	public int getCount() {
		// Tied to the titles, so a fragment list shorter than thirteen is padded by getItem.
		return names.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range; for any position below 13 it is just the position.
		return names[position % names.length];
	}
	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		if (position < pagerFragments.size()) {
			f = pagerFragments.get(position);
		} else {
			// E.g. with 5 fragments, position 7 gets fragment 0; an empty list throws here.
			f = pagerFragments.get(0);
		}
		return f;
	}
}
