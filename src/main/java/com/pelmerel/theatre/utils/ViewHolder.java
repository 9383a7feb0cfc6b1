package com.pelmerel.theatre.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Cached findViewById for adapter rows: the looked-up views are kept in the row's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Another tag object already set fails this cast.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// A missing id is looked up again on every call.
			holder.put(id, child);
		}
		return (T) child;
	}
}
