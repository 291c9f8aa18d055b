/*
 * A ListView that compares finger-down and finger-up positions. A downward swipe at the top calls
 * onRefresh, and an upward swipe with the last row visible calls onLoadMore. The refreshing and
 * loading flags block repeats until stopRefresh or stopLoadMore is called; loading more also needs
 * setPullLoadEnable(true).
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class XListView extends ListView {
	private static final int PULL = 100;
	private IXListViewListener listener;
	private boolean loadEnable, refreshing, loading;
	private float downY;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			// Only the up event is judged, so one gesture triggers at most one callback. For
			// example, down at 300 and up at 100 gives dy -200, which is a load.
			if (dy > PULL && !refreshing && !canScrollVertically(-1)) {
				refreshing = true;
				listener.onRefresh();
			} else if (-dy > PULL && loadEnable && !loading && getLastVisiblePosition() == getCount() - 1) {
				loading = true;
				listener.onLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
