/*
 * Tests the withdrawal record list. ids joins the shown record ids, each followed by a space, so
 * the whole list is compared as one string. The tests wait for the first load, then for a type
 * filter and for a date range, each applied through the search button.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.entity.WithdrawRecord;
import com.quanotix.pulltorefresh.PullToRefreshExListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WithdrawRecordActivityTest extends ServerTest {

	private static String ids(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
			s += ((WithdrawRecord) lv.getItemAtPosition(i)).getId() + " ";
		return s;
	}

	@Test
	public void loadsAndFiltersByTypeAndDate() throws Exception {
		signIn(1, "zhangsan");
		WithdrawRecordActivity a = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
		ListView lv = ((PullToRefreshExListView) a.findViewById(R.id.funds_expand_list)).getRefreshableView();
		// All three records load, highest id first.
		waitUntil(() -> "3 2 1 ".equals(ids(lv)));
		TextView paid = lv.getAdapter().getView(0, null, lv).findViewById(R.id.pay_time);
		assertEquals("2026-12-02 15:00:00", paid.getText().toString());
		((Spinner) a.findViewById(R.id.funds_spinner)).setSelection(3);
		a.findViewById(R.id.search).performClick();
		// Spinner entry 3 keeps only record 2.
		waitUntil(() -> "2 ".equals(ids(lv)));
		((Spinner) a.findViewById(R.id.funds_spinner)).setSelection(0);
		((TextView) a.findViewById(R.id.time_one)).setText("2026-10-01");
		((TextView) a.findViewById(R.id.time_two)).setText("2026-11-30");
		a.findViewById(R.id.search).performClick();
		// Entry 0 combined with the date range keeps records 2 and 1.
		waitUntil(() -> "2 1 ".equals(ids(lv)));
	}
}
