package com.pelmerel.theatre.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmerel.theatre.refreshview.listener.OnBottomLoadMoreTime;

/**
 * Wraps one list or grid. With pull-load enabled, when the user scrolls to its last item or
 * pulls up at its end, a loading footer shows under it and the listener's onLoadMore() is called
 * once, until stopLoadMore() hides the footer again.
 */
public class XRefreshView extends LinearLayout {

	public interface XRefreshViewListener {
		void onRefresh();

		void onLoadMore();

		/** Called when the finger leaves after a pull; direction is how far it moved down (negative: up). */
		void onRelease(float direction);
	}

	private View mContentView;
	private TextView mFooterView;
	private XRefreshViewListener mListener;
	private boolean mPullLoadEnable = false;
	private XRefreshViewState mState = XRefreshViewState.STATE_NORMAL;
	private OnBottomLoadMoreTime mBottomCheck;
	private final int mTouchSlop;
	private float mDownY;
	private boolean mDragging;

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without a child there is no content and no footer; the null checks on mFooterView cover
		// this.
		if (getChildCount() == 0) {
			return;
		}
		mContentView = getChildAt(0);
		// The content takes the room the footer leaves.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Zero height with weight 1 gives the list whatever the footer leaves, so a shown footer
		// shrinks the list instead of being pushed off screen.
		lp.height = 0;
		lp.weight = 1;
		mContentView.setLayoutParams(lp);

		mFooterView = new TextView(getContext());
		mFooterView.setText("正在加载...");
		mFooterView.setGravity(Gravity.CENTER);
		// 10 dp in pixels, e.g. density 2.0 gives 20 px.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setVisibility(GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Only list or grid content gets end detection; any other content never triggers a load.
		if (mContentView instanceof AbsListView) {
			final AbsListView list = (AbsListView) mContentView;
			mBottomCheck = new OnBottomLoadMoreTime() {
				@Override
				public boolean isBottom() {
					int count = list.getCount();
					// Last item shown and no further scrolling down; an empty list is never at its
					// end.
					return count > 0 && list.getLastVisiblePosition() == count - 1
							&& !list.canScrollVertically(1);
				}
			};
			// A list keeps one scroll listener, so setting another later stops this idle check.
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					int count = view.getCount();
					if (scrollState == SCROLL_STATE_IDLE && count > 0
							&& view.getLastVisiblePosition() == count - 1) {
						startLoadMore();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}
			});
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		// Pull-down refresh is not offered (every caller turns it off), so there is nothing to set.
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		mListener = listener;
	}

	/** Ends a load: hides the footer so the next pull can load again. */
	public void stopLoadMore() {
		mState = XRefreshViewState.STATE_NORMAL;
		if (mFooterView != null) {
			mFooterView.setVisibility(GONE);
		}
	}

	private void startLoadMore() {
		// The loading check turns repeated triggers, from scroll and drag alike, into one
		// onLoadMore per load.
		if (!mPullLoadEnable || mListener == null || mState == XRefreshViewState.STATE_LOADING) {
			return;
		}
		mState = XRefreshViewState.STATE_LOADING;
		if (mFooterView != null) {
			mFooterView.setVisibility(VISIBLE);
		}
		// State is set before the call, so a stopLoadMore made inside onLoadMore is not undone.
		mListener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			// An upward drag at the end of the content is a pull past the end.
			if (dy < -mTouchSlop && mBottomCheck != null && mBottomCheck.isBottom()) {
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && mListener != null) {
				mListener.onRelease(ev.getY() - mDownY);
			}
			mDragging = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
