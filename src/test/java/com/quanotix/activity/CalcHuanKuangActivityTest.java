/*
 * Drives the loan repayment calculator on Robolectric. calc enters a 12000 loan at 12 percent a
 * year with a term and a repayment way, then clicks commit. The tests then wait for the
 * asynchronous answer to fill the monthly payment and the schedule list. Fields initialise in
 * declaration order, so the Volley thread count is taken before the activity exists.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CalcHuanKuangActivityTest extends ServerTest {

	private final long threads = volleyThreads();
	private final ActivityController<CalcHuanKuangActivity> c = Robolectric.buildActivity(CalcHuanKuangActivity.class).setup();
	private final CalcHuanKuangActivity a = c.get();
	private final ListView list = a.findViewById(R.id.tv_calc_listView);

	private void calc(String term, int way) {
		((TextView) a.findViewById(R.id.lv_cal_borrowSum)).setText("12000");
		((TextView) a.findViewById(R.id.lv_cal_yearRate)).setText("12");
		((TextView) a.findViewById(R.id.lv_cal_borrowTime)).setText(term);
		((Spinner) a.findViewById(R.id.lv_cal_repayWay)).setSelection(way);
		a.findViewById(R.id.lv_cal_commit).performClick();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String principal(int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.calc_principal)).getText().toString();
	}

	@Test
	public void equalInstalmentsThenAnotherWayReplacesTheSchedule() throws Exception {
		calc("12", 0);
		waitUntil(() -> list.getCount() > 0);
		// Way 0 is equal instalments at 1 percent a month: 12000 × 0.01 × 1.01^12 / (1.01^12 − 1)
		// ≈ 1066.19.
		assertEquals("1066.19 元", text(R.id.tv_calc_monPay));
		assertEquals(12, list.getCount());
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < 12; i++)
			sum = sum.add(new BigDecimal(principal(i)));
		// compareTo ignores scale, so a sum of 12000.00 still matches.
		assertEquals(0, sum.compareTo(new BigDecimal(12000)));
		calc("12", 1);
		// Way 1 is equal principal: the first month is 1000 of principal plus 1 percent interest
		// on 12000, which gives 1120.
		waitUntil(() -> text(R.id.tv_calc_monPay).equals("1120 元"));
		assertEquals(12, list.getCount());
		assertEquals("1000.00", principal(0));
		c.destroy(); // the two calculations used one queue, stopped here
		waitUntil(() -> volleyThreads() <= threads);
	}

	@Test
	public void aTermOfZeroSendsNothing() throws Exception {
		calc("0", 0);
		assertEquals("借款期限不能为0", ShadowToast.getTextOfLatestToast());
		// Gives any late callback time to run, so the unchanged toast and the empty total show
		// that nothing came back.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("借款期限不能为0", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.lv_cal_borrowTotal));
	}
}
