// Stand-in for android.support.v4.view.ViewPager (support library v4): shows one page of its
// adapter at a time (made by instantiateItem, dropped by destroyItem); a horizontal swipe moves to
// the next or previous page, and onPageSelected reports every change.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final int mTouchSlop;
	private PagerAdapter mAdapter;
	private OnPageChangeListener mListener;
	private int mCurItem;
	private Object mCurObject;
	private float mDownX;
	private float mDownY;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null && mCurObject != null) {
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		}
		mAdapter = adapter;
		mCurItem = 0;
		mCurObject = null;
		if (adapter != null && adapter.getCount() > 0) {
			mCurObject = adapter.instantiateItem(this, 0);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem && mCurObject != null) {
			return;
		}
		if (mCurObject != null) {
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		}
		mCurItem = item;
		mCurObject = mAdapter.instantiateItem(this, item);
		if (mListener != null) {
			// Only onPageSelected is reported; the library's ViewPager also calls onPageScrolled
			// and onPageScrollStateChanged.
			mListener.onPageSelected(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// Pages on lift by distance alone, without the library's scrolling with the finger or
			// its fling velocity.
			if (dx < -mTouchSlop) {
				setCurrentItem(mCurItem + 1);
			} else if (dx > mTouchSlop) {
				setCurrentItem(mCurItem - 1);
			}
			break;
		}
		return true;
	}
}
