/*
 * Tests withdrawal. open signs user 1 in and waits until the shown balance matches, and withdraw
 * picks the second spinner entry, enters 100 and a password, and clicks OK. A good password lowers
 * the balance by 100 and adds a record; an empty or wrong one leaves the balance as it was.
 */
package com.quanotix.activity;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.pulltorefresh.PullToRefreshExListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WithdrawCashActivityTest extends ServerTest {

	private WithdrawCashActivity open(String balance) throws Exception {
		signIn(1, "zhangsan");
		WithdrawCashActivity a = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
		waitUntil(() -> balance.equals(((TextView) a.findViewById(R.id.totalAmount)).getText().toString()));
		return a;
	}

	private static Button withdraw(WithdrawCashActivity a, String pw) {
		((Spinner) a.findViewById(R.id.withdraw_spinner)).setSelection(1);
		((EditText) a.findViewById(R.id.withdraw_amount)).setText("100");
		((EditText) a.findViewById(R.id.withdraw_pw)).setText(pw);
		Button ok = a.findViewById(R.id.withdraw_ok);
		ok.performClick();
		return ok;
	}

	@Test
	public void withdrawsAndTheBalanceDrops() throws Exception {
		WithdrawCashActivity a = open("10000.00");
		withdraw(a, "654321");
		waitUntil(() -> "提现成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// Reopening proves the server now holds 10000.00 − 100.
		open("9900.00");
		WithdrawRecordActivity r = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
		ListView lv = ((PullToRefreshExListView) r.findViewById(R.id.funds_expand_list)).getRefreshableView();
		// The new withdrawal appears in the record list, which is now four entries long.
		waitUntil(() -> lv.getCount() == 4);
	}

	@Test
	public void anEmptyOrWrongPasswordIsRefused() throws Exception {
		WithdrawCashActivity a = open("10000.00");
		Button ok = withdraw(a, "");
		// An empty password is refused before any request, so the button never disables.
		assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
		assertTrue(ok.isEnabled());
		withdraw(a, "000000");
		assertFalse(ok.isEnabled());
		waitUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ok.isEnabled() && !a.isFinishing());
		// Reopening checks that the refused withdrawal took nothing from the balance.
		open("10000.00");
	}
}
