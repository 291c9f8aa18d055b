/*
 * Drives the account security screen against the local server. open signs a user in and waits for
 * the expected number of rows; tap clicks a row and returns the intent started for a result with
 * the expected request code. submit fills a SecurityForm, confirms it and can hand RESULT_OK back
 * to the calling screen. The first test chains these to set security answers, a phone and a trade
 * password.
 */
package com.quanotix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountSecurityActivityTest extends ServerTest {

	private AccountSecurityActivity open(int id, int rows) throws Exception {
		signIn(id, "u");
		AccountSecurityActivity a = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
		// The row count shows the server's reply has been applied: user 1 has 6 rows and user 2
		// starts with 5.
		waitUntil(() -> list(a).getCount() == rows);
		return a;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.account_secu_list);
	}

	private static Intent tap(AccountSecurityActivity a, int row, int request) throws Exception {
		// Cleared first, so the wait below cannot pick up an activity started earlier.
		shadowOf(a).clearNextStartedActivities();
		shadowOf(list(a)).performItemClick(row);
		// A one-element array lets the lambda store what it finds, since lambdas may only read
		// effectively final locals.
		IntentForResult[] r = new IntentForResult[1];
		waitUntil(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		assertEquals(request, r[0].requestCode);
		return r[0].intent;
	}

	private static void submit(Class<? extends SecurityForm> c, Intent i, AccountSecurityActivity caller, String... v) throws Exception {
		SecurityForm f = Robolectric.buildActivity(c, i).setup().get();
		// Values fill form_one, form_two and form_three in order. Fewer values leave fields
		// untouched; more than three would run past ids.
		int[] ids = { R.id.form_one, R.id.form_two, R.id.form_three };
		for (int k = 0; k < v.length; k++)
			((TextView) f.findViewById(ids[k])).setText(v[k]);
		f.findViewById(R.id.form_ok).performClick();
		waitUntil(f::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		if (caller != null)
			shadowOf(caller).receiveResult(i, Activity.RESULT_OK, null);
	}

	@Test
	public void aNewUserSetsQuestionPhoneAndTradePassword() throws Exception {
		AccountSecurityActivity a = open(2, 5);
		Intent i = tap(a, 3, 1177);
		assertEquals(SecurityAnsActivity.class.getName(), i.getComponent().getClassName());
		submit(SecurityAnsActivity.class, i, a, "我的宠物？", "旺财");
		// Row 1 starts the phone form without a request code, so that intent is read with
		// getNextStartedActivity.
		shadowOf(list(a)).performItemClick(1);
		submit(SecurityPhoneActivity.class, shadowOf(a).getNextStartedActivity(), null, "13911112222");
		i = tap(a, 3, 1536);
		assertEquals(AlterTranpwActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("13911112222", i.getStringExtra("PhoMail"));
		// The first field stays empty. Once the password is saved the list has 6 rows and the
		// screen itself finishes with RESULT_OK.
		submit(AlterTranpwActivity.class, i, a, "", "123456", "123456");
		assertEquals(6, list(a).getCount());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void aPasswordRowWithoutPhoneAsksForOne() throws Exception {
		open(1, 6);
		AccountSecurityActivity a = open(2, 5);
		// A RESULT_OK is delivered for the row 0 form without submitting it; user 2 still has no
		// phone when row 4 is tapped.
		shadowOf(a).receiveResult(tap(a, 0, 1177), Activity.RESULT_OK, null);
		shadowOf(list(a)).performItemClick(4);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没有设置安全手机", shadowOf(d).getMessage());
		// Nothing starts until the dialog's positive button is pressed, which then opens the phone
		// form.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SecurityPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
