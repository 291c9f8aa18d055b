/*
 * Sets whether a PullToRefreshExListView may load more on pull-up. It returns the
 * ActionSlideExpandableListView inside it, so callers can set that list's adapter.
 */
package com.quanotix.manager;

import android.content.Context;

import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

public class ListViewUtils {

	public static ActionSlideExpandableListView getExListView(PullToRefreshExListView ptr, boolean pullLoadEnabled,
			Context context) {
		ptr.setPullLoadEnabled(pullLoadEnabled);
		return ptr.getRefreshableView();
	}
}
