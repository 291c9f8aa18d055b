/*
 * A vertical layout with a status text header above a child view that the subclass builds. It
 * turns vertical drags over the child into pull-down refresh or pull-up load callbacks:
 * dispatchTouchEvent measures each move from the down point, and startPullDown or startPullUp set
 * a flag, show a status and call the listener. The caller must end each with
 * onPullDownRefreshComplete or onPullUpRefreshComplete, because no new refresh or load starts
 * while either flag is set.
 */
package com.quanotix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Drag distance that must be exceeded. For example, a move from y 300 to 420 gives 120 and
	 * starts a refresh if the child is at its top.
	 */
	private static final int PULL = 100;
	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean pullLoadEnabled, hasMoreData = true, refreshing, loading;
	private CharSequence label = "";
	private float downY;

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs inside this constructor, before subclass field initializers, so implementations
		// must not depend on their own fields.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the child all the space left under the header.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		showState("下拉刷新");
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		if (!(refreshableView instanceof AbsListView))
			return;
		((AbsListView) refreshableView).setOnScrollListener(!enabled ? null : new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// Loads more only when scrolling stops with the last item visible; startPullUp
				// still applies its own checks.
				if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
					startPullUp();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	/**
	 * Starts a pull-down refresh after delayMillis on the UI thread, as if the user had pulled.
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDown();
			}
		}, delayMillis);
	}

	public void setLastUpdatedLabel(CharSequence text) {
		label = text == null ? "" : text;
		showState(refreshing ? "正在刷新..." : "下拉刷新");
	}

	/**
	 * Setting false also clears loading, so later pulls are not blocked. The next pull-down sets
	 * hasMoreData back to true.
	 */
	public void setHasMoreData(boolean more) {
		hasMoreData = more;
		if (!more)
			loading = false;
	}

	public boolean hasMoreData() {
		return hasMoreData;
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		loading = false;
		showState("下拉刷新");
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		showState("下拉刷新");
	}

	protected boolean isReadyForPullDown() {
		return !refreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullUp() {
		return !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// Runs on every move, but the start methods return early while a refresh or load is
			// running, so one drag calls the listener at most once.
			if (dy > PULL && isReadyForPullDown())
				startPullDown();
			else if (-dy > PULL && isReadyForPullUp())
				startPullUp();
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startPullDown() {
		if (refreshing || loading)
			return;
		refreshing = true;
		hasMoreData = true;
		showState("正在刷新...");
		if (listener != null)
			listener.onPullDownToRefresh(this);
	}

	private void startPullUp() {
		if (refreshing || loading || !pullLoadEnabled || !hasMoreData)
			return;
		loading = true;
		showState("正在加载...");
		if (listener != null)
			listener.onPullUpToRefresh(this);
	}

	private void showState(String state) {
		// Without a label the state shows alone; otherwise the last-updated text follows it after
		// two spaces.
		header.setText(label.length() == 0 ? state : state + "  最后更新：" + label);
	}
}
