/*
 * Tests the borrowing-limit calculator. The instance calc builds a new screen, while the static
 * overload refills and resubmits an existing one. That way a second calculation runs through the
 * same activity and its request queue.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CalcJinZhiActivityTest extends ServerTest {

	private CalcJinZhiActivity calc(String balance, String receive, String pay) {
		return calc(Robolectric.buildActivity(CalcJinZhiActivity.class).setup().get(), balance, receive, pay);
	}

	private static CalcJinZhiActivity calc(CalcJinZhiActivity a, String balance, String receive, String pay) {
		((EditText) a.findViewById(R.id.tv_calc_balance)).setText(balance);
		((EditText) a.findViewById(R.id.tv_calc_receive)).setText(receive);
		((EditText) a.findViewById(R.id.tv_calc_pay)).setText(pay);
		a.findViewById(R.id.tv_calc_commit).performClick();
		return a;
	}

	private static String result(CalcJinZhiActivity a) {
		// Trimmed, so padding around the result text does not affect the comparisons.
		return ((TextView) a.findViewById(R.id.tv_calc_result)).getText().toString().trim();
	}

	@Test
	public void computesWhatTheUserMayBorrow() throws Exception {
		final CalcJinZhiActivity a = calc("1000", "500", "300");
		waitUntil(() -> result(a).length() > 0);
		// Both expected limits fit (balance + receive − pay) × 0.9: 1200 × 0.9 here and 100 × 0.9
		// below.
		assertEquals("您最多可以借 1080.0 元的借款", result(a));
		long threads = volleyThreads();
		calc(a, "200", "0", "100");
		waitUntil(() -> result(a).equals("您最多可以借 90.0 元的借款"));
		assertTrue(volleyThreads() <= threads); // the screen's one queue serves every calculation
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		CalcJinZhiActivity a = calc("1000", "", "300");
		// The empty-field check runs before any request, so the toast is already there without
		// waiting.
		assertEquals("请输入已收金额", ShadowToast.getTextOfLatestToast());
		assertEquals("", result(a));
	}

	@Test
	public void aRefusalKeepsTheResult() throws Exception {
		final CalcJinZhiActivity a = calc("abc", "1", "1");
		// A non-numeric balance is refused only once the answer arrives, hence the wait; the
		// result stays blank.
		waitUntil(() -> "请输入正确的数字".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", result(a));
	}
}
