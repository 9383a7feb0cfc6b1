/*
 * Pager adapter that takes its tab titles and page count from the names_make array and its pages
 * from a separate fragment list. A position beyond the end of the list reuses the list's first
 * fragment. getItemId returns the position, and FragmentPagerAdapter uses that id to tag and find
 * fragments it has already added.
 */
package com.pelmerel.theatre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class MkFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> pager = null;
	private FragmentTransaction fragmentTransaction;
	private String[] names_make;
	private FragmentManager mFragmentManager;

	public MkFragmentPagerAdapter(FragmentManager mFragmentManager,
			List<Fragment> pager, String[] names_make) {
		super(mFragmentManager);
		this.pager = pager;
		this.names_make = names_make;
		this.mFragmentManager = mFragmentManager;
	}
 

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The default detaches the fragment instead of removing it, so its instance stays in the
		// FragmentManager.
		super.destroyItem(container, position, object);
	}

	/**
	 * return unique ID for the item at {@code position}.
	 * 
	 * @param position
	 *            Position within this adapter
	 * @return Unique identifier for the item at position
	 */
	@Override
	public long getItemId(int position) {
		// Position doubles as the fragment tag id, so reordering pages would give back the old
		// fragment.
		return position;
	}

	@Override
	public int getCount() {
		return names_make.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Position is below names_make.length, because getCount returns that length.
		return names_make[position];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		if (position < pager.size()) {
			f = pager.get(position);
		} else {
			// E.g. 6 titles and 4 fragments: positions 4 and 5 both get fragment 0.
			f = pager.get(0);
		}
		return f;
	}
}
