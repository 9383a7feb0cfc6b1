/*
 * Wraps any adapter that is set in a MenuAdapter, so each row is a MenuRow holding the adapter's
 * view plus a button strip built on first use; only the row whose position equals mOpenPosition
 * shows its strip. Touch handling follows one gesture at a time: a down records the start point
 * and row, a sideways move past the slop makes it a swipe that the list intercepts, and lifting
 * left of the start opens that row's menu. While a menu is open, a down reaching the list's own
 * onTouchEvent closes it and the rest of that gesture is swallowed.
 */
package com.pelmerel.theatre.swip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows show a menu of buttons at their right when swiped left. The menu comes
 * from the SwipeMenuCreator; tapping one of its buttons calls the OnMenuItemClickListener with
 * the row position, the menu and the button index, then closes the menu. Plain taps on a row
 * still go to the OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * The returned boolean is not read; the menu closes after every button click.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Position of the one row showing its menu, or INVALID_POSITION; reset whenever a new adapter
	 * is set.
	 */
	private int mOpenPosition = INVALID_POSITION;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Row under the first down; INVALID_POSITION (empty space) means no swipe can start.
	 */
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiping;
	/**
	 * Set when a down closed an open menu, so that gesture's moves and up are consumed without
	 * scrolling or clicking.
	 */
	private boolean mIgnoreGesture;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = INVALID_POSITION;
		// Every call wraps anew; a null adapter is passed through unwrapped so the list is
		// cleared.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void showMenu(int position) {
		mOpenPosition = position;
		// Only attached rows are refreshed here; rows off screen pick up the new position when
		// getView rebinds them.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).update();
			}
		}
	}

	/** A down on a row starts watching for a sideways swipe. */
	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
		mSwiping = false;
	}

	/** True once the finger has moved sideways more than up or down, past the touch slop. */
	private boolean checkSwipe(MotionEvent ev) {
		// Once judged a swipe it stays one until reset; with slop 16, dx 30 and dy 10 is a swipe,
		// dx 30 and dy 40 is not.
		if (!mSwiping && mMenuCreator != null && mDownPosition != INVALID_POSITION) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			mSwiping = dx > mTouchSlop && dx > dy;
		}
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			mIgnoreGesture = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipe(ev)) {
				// Returning true takes the gesture from the row under the finger: it gets a cancel
				// and later events come to onTouchEvent.
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			mIgnoreGesture = false;
			if (mOpenPosition != INVALID_POSITION) {
				// A touch outside the open menu's buttons only closes it.
				showMenu(INVALID_POSITION);
				mIgnoreGesture = true;
				// Consuming the down keeps the rest of the gesture coming here, where
				// mIgnoreGesture absorbs it.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIgnoreGesture) {
				return true;
			}
			if (!mSwiping && checkSwipe(ev)) {
				// The list stops treating this gesture as a tap or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				// The copy made by obtain must be recycled here; the original event stays with the
				// caller.
				cancel.recycle();
			}
			if (mSwiping) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIgnoreGesture) {
				mIgnoreGesture = false;
				return true;
			}
			if (mSwiping) {
				mSwiping = false;
				// Only a net move to the left opens the menu; a swipe to the right ends with
				// nothing changed.
				if (ev.getX() < mDownX) {
					showMenu(mDownPosition);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture leaves no swipe or ignore state for the next one.
			mSwiping = false;
			mIgnoreGesture = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view, and at its right the menu buttons, hidden until swiped. */
	private class MenuRow extends LinearLayout {
		View content;
		/**
		 * Adapter position this row is bound to, compared with mOpenPosition in update and
		 * reported on button clicks.
		 */
		int position;
		/**
		 * The menu these buttons came from, handed back to the click listener.
		 */
		SwipeMenu menu;
		LinearLayout menuView;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
		}

		void setContent(View view) {
			// The adapter returned the recycled view itself, so it is already in place.
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams old = view.getLayoutParams();
			// Keeps a fixed pixel height from the adapter view; MATCH_PARENT or WRAP_CONTENT
			// (negative) become WRAP_CONTENT. Zero width with weight 1 lets the content take all
			// width the menu strip leaves.
			int height = old != null && old.height >= 0 ? old.height : LayoutParams.WRAP_CONTENT;
			// Index 0 keeps the content to the left of the menu strip.
			addView(view, 0, new LayoutParams(0, height, 1));
		}

		/**
		 * Runs once per row, so each row gets its own SwipeMenu filled by the creator.
		 */
		void buildMenu() {
			menu = new SwipeMenu();
			mMenuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				// Final copy of i captured by the click listener as the button index.
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(getContext());
				button.setBackground(item.getBackground());
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							// position is read at click time, so after recycling it reports the
							// row's current binding.
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						// Closes the open menu whether or not a listener is set.
						showMenu(INVALID_POSITION);
					}
				});
				menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void update() {
			// The strip is built on first update once a creator exists; a creator set later is
			// picked up by the next update.
			if (menuView == null && mMenuCreator != null) {
				buildMenu();
			}
			if (menuView != null) {
				menuView.setVisibility(position == mOpenPosition ? VISIBLE : GONE);
			}
		}
	}

	/** Hands the adapter's rows out wrapped in MenuRows. */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its change notifications reach the
			// list.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled MenuRow passes its inner content to the wrapped adapter as its
			// convertView; a new row passes null.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.setContent(mAdapter.getView(position, row.content, parent));
			row.position = position;
			row.update();
			return row;
		}
	}
}
