/*
 * Checks the review-rule list. It expects eight rows with item ids 1 to 8 and the amounts shown in
 * two rows. It also checks that tapping a row's expand key shows and then hides its extra part.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReviewRuleActivityTest extends ServerTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEveryRuleOnceAndARowOpensAndCloses() throws Exception {
		ListView list = Robolectric.buildActivity(ReviewRuleActivity.class).setup().get().findViewById(R.id.lv_complete);
		waitUntil(() -> list.getCount() == 8);
		for (int i = 0; i < 8; i++)
			assertEquals(i + 1, list.getItemIdAtPosition(i));
		View last = list.getAdapter().getView(7, null, list);
		assertEquals("手机实名认证", text(last, R.id.top_text));
		assertEquals("50元", text(last, R.id.five));
		View row = list.getAdapter().getView(4, null, list), part = row.findViewById(R.id.expand_target);
		assertEquals("300元", text(row, R.id.five));
		// The extra part starts hidden, and each click flips it.
		assertEquals(View.GONE, part.getVisibility());
		row.findViewById(R.id.expand_key).performClick();
		assertEquals(View.VISIBLE, part.getVisibility());
		row.findViewById(R.id.expand_key).performClick();
		assertEquals(View.GONE, part.getVisibility());
	}
}
