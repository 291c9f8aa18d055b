/*
 * Checks the activities list screen: a first page of 20 items with the highest id first, opening
 * an item's detail, and paging with swipes.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.entity.ActivitysEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitysActivityTest extends ServerTest {

	private static int id(ListView lv, int pos) {
		return ((ActivitysEntity) lv.getItemAtPosition(pos)).getId();
	}

	private static void drag(ListView lv, float dy) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only a down and an up event are sent, 300 pixels apart in y when dy is 300 larger; the
		// idle before them runs pending layout.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	private ListView list() throws Exception {
		ListView lv = Robolectric.buildActivity(ActivitysActivity.class).setup().get().findViewById(R.id.lv_activitys_list);
		waitUntil(() -> lv.getCount() == 20);
		return lv;
	}

	@Test
	public void listsThePageAndOpensAnItem() throws Exception {
		ListView lv = list();
		assertEquals(25, id(lv, 0));
		// Ids count down from 25 on the first page, so row 3 holds id 22.
		shadowOf(lv).performItemClick(3);
		Intent it = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
		assertEquals(22, it.getIntExtra("id", 0));
		TextView t = Robolectric.buildActivity(NewsDetailActivity.class, it).setup().get().findViewById(R.id.news_title);
		waitUntil(() -> t.getText().toString().equals("第22期活动：借款利率优惠"));
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloads() throws Exception {
		ListView lv = list();
		// Selecting the last row makes it visible, so the upward drag asks for more. The next page
		// adds ids 5 down to 1, giving 25 rows.
		lv.setSelection(19);
		drag(lv, -200);
		waitUntil(() -> lv.getCount() != 20);
		assertEquals(25, lv.getCount());
		assertEquals(5, id(lv, 20));
		assertEquals(1, id(lv, 24));
		// A downward drag at the top reloads the first page, replacing the 25 rows with 20.
		lv.setSelection(0);
		drag(lv, 200);
		waitUntil(() -> lv.getCount() != 25);
		assertEquals(20, lv.getCount());
		assertEquals(25, id(lv, 0));
	}
}
