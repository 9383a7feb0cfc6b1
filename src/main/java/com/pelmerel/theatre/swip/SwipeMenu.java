package com.pelmerel.theatre.swip;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items a swiped row shows, in the order they were added.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		// The live list, not a copy; adding to it adds to the menu.
		return mItems;
	}
}
