/*
 * Tests the add and edit bank card screen against the local server. open waits until the confirm
 * button is enabled, which marks the spinner lists as loaded. commit presses it, waits for the
 * screen to finish with RESULT_OK, and returns the result intent carrying the saved CreditCard.
 * The tests cover adding a card through the branch search screen, a bank row that does nothing
 * while loading has failed, and editing a stored card.
 */
package com.quanotix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AlterCreditActivityTest extends ServerTest {

	private static Spinner sp(Activity a, int id) {
		return a.findViewById(id);
	}

	private static AlterCreditActivity open(Intent it) throws Exception {
		AlterCreditActivity a = Robolectric.buildActivity(AlterCreditActivity.class, it).setup().get();
		waitUntil(() -> a.findViewById(R.id.edit_credit_ok).isEnabled());
		return a;
	}

	private static Intent commit(AlterCreditActivity a) throws Exception {
		a.findViewById(R.id.edit_credit_ok).performClick();
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void addsACardThroughABranch() throws Exception {
		signIn(2, "lisi");
		AlterCreditActivity a = open(new Intent().putExtra("type", 2185));
		// Choosing province position 1 loads that province's cities; the wait checks the city
		// spinner's selected text.
		sp(a, R.id.account_province).setSelection(1);
		waitUntil(() -> "上海市".equals(String.valueOf(sp(a, R.id.account_city).getSelectedItem())));
		sp(a, R.id.bankList).setSelection(1);
		a.findViewById(R.id.rly_bank).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The search intent carries the city code and bank code taken from the chosen spinners.
		assertEquals("3101 CCB", search.getStringExtra("city_code") + " " + search.getStringExtra("bank_code"));
		BranchSearchActivity b = Robolectric.buildActivity(BranchSearchActivity.class, search).setup().get();
		ListView lv = b.findViewById(R.id.lv_branchs);
		// getChildCount counts laid-out row views; the wait uses it to know that both branch rows
		// have arrived.
		waitUntil(() -> lv.getChildCount() == 2);
		lv.getChildAt(0).findViewById(R.id.tv_branch_item).performClick();
		b.findViewById(R.id.btn_sure).performClick();
		assertEquals(AlterCreditActivity.RES_SUCCESS, shadowOf(b).getResultCode());
		// The branch screen was built on its own, so its result is handed back to the card screen
		// by hand.
		shadowOf(a).receiveResult(search, AlterCreditActivity.RES_SUCCESS, shadowOf(b).getResultIntent());
		assertEquals("中国建设银行上海市浦东支行", ((TextView) a.findViewById(R.id.edit_credit_bank)).getText().toString());
		((EditText) a.findViewById(R.id.edit_credit_number)).setText("6227000000000009");
		((EditText) a.findViewById(R.id.edit_credit_payee)).setText("李四");
		CreditCard c = commit(a).getParcelableExtra("creditCard");
		assertEquals("中国建设银行上海市浦东支行", c.getBranchBankName());
		// The new card must then show in the withdraw screen's card spinner after its first entry,
		// using CreditCard's toString text.
		WithdrawCashActivity w = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
		Spinner cards = sp(w, R.id.withdraw_spinner);
		waitUntil(() -> cards.getCount() == 2);
		assertEquals("中国建设银行 6227000000000009", cards.getItemAtPosition(1).toString());
	}

	@Test
	public void theBankRowWaitsForTheLists() throws Exception {
		// Port 1 on localhost normally refuses connections, so every request fails and the screen
		// shows its network-error toast.
		DataHandler.SERVER = "http://localhost:1/";
		AlterCreditActivity a = Robolectric.buildActivity(AlterCreditActivity.class, new Intent().putExtra("type", 2185))
				.setup().get();
		waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.rly_bank).performClick();
		// Tapping the bank row before the lists have loaded starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void editModePreselectsTheCardAndKeepsItsCity() throws Exception {
		signIn(3, "wangwu");
		CreditSetActivity s = Robolectric.buildActivity(CreditSetActivity.class).setup().get();
		ListView list = s.findViewById(R.id.credit_list);
		waitUntil(() -> list.getCount() == 1);
		shadowOf(list).performItemClick(0);
		AlterCreditActivity a = open(shadowOf(s).getNextStartedActivity());
		assertEquals("广东 深圳市 中国农业银行", sp(a, R.id.account_province).getSelectedItem() + " "
				+ sp(a, R.id.account_city).getSelectedItem() + " " + sp(a, R.id.bankList).getSelectedItem());
		CreditCard c = commit(a).getParcelableExtra("creditCard");
		// Editing keeps the card's id and city code, checked together as one joined string.
		assertEquals("3 4403", c.getId() + " " + c.getCityCode());
	}
}
