/*
 * Shows the account-security menu and sends each row to its screen, based on status flags fetched
 * from the server. onCreate sends request 138 for the current user; the handler builds the menu
 * through initData and stores the pay-password, security-question, phone and email flags as extras
 * on the shared intent field. Every tap reuses that one intent, so each launched screen receives
 * all flags gathered so far. Until a security question is set, any tap opens the question screen
 * instead of the row's target, and the password rows first check for a security phone through
 * requestCheckInfo.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityActivity extends Activity implements AdapterView.OnItemClickListener {

	private ArrayAdapter<String> adapter;

	private List<String> list;
	/**
	 * Reused for every launch: extras added to it accumulate and travel with each started screen,
	 * and setClass retargets it on each tap.
	 */
	private Intent intent;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		TitleManager.showTitle(this, null, R.string.account_security, true, 0, R.string.tv_back, 0);
		list = new ArrayList<String>();
		securityClassesList = new ArrayList<Class>();
		adapter = new ArrayAdapter<String>(this, R.layout.account_security_list, R.id.my_text, list);
		ListView lv = (ListView) findViewById(R.id.account_secu_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		intent = new Intent();

		/* 请求交易密码状态数据 */
		requestQueue = Volley.newRequestQueue(this);
		Map<String, String> params = DataHandler.getNewParameters("138");
		params.put("user_id", ComAsk.getUser(this).getId() + "");
		// The menu stays empty until the handler gets this response, so no row can be tapped
		// before the status flags are known.
		DataHandler.sendTrueRequest(requestQueue, params, this, handler, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.d("onActivityResult: " + requestCode + " " + resultCode);
		// Result of the question screen opened below; marking the question as set lets the next
		// tap go to the row's own screen.
		if (requestCode == 1177 && resultCode == RESULT_OK) {
			intent.putExtra("question", true);
			L.d("*******************************" + intent.getBooleanExtra("question", false));
		}

		// Once a pay password exists, the menu is rebuilt with the pay-password rows, and a caller waiting for
		// the pay password (WithdrawCash) gets RESULT_OK.
		if (requestCode == 1536 && resultCode == RESULT_OK) {
			intent.putExtra("paypass", true);
			initData(true);
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean hasQuestion = intent.getBooleanExtra("question", false);
		if (hasQuestion) {
			// Taps on a row with no class at that index are ignored.
			if (securityClassesList != null && securityClassesList.size() - 1 >= position) {
				Class target = securityClassesList.get(position);
				if (target != null) {
					intent.setClass(this, securityClassesList.get(position));
					// These three password screens open only after the phone check in
					// requestCheckInfo succeeds.
					if (target.equals(AlterTranpwActivity.class) || target.equals(FindTransitonPWActivity.class) || target.equals(AlterloginpwActivity.class)) {
						requestCheckInfo(target);
					} else {
						startActivity(intent);
					}
				}
			}

		} else {
			intent.setClass(this, SecurityAnsActivity.class);
			startActivityForResult(intent, 1177);
			return;
		}
	}

	/**
	 * Clears both lists first, so repeated calls rebuild the menu rather than append to it. With a
	 * pay password there are six targets, including FindTransitonPWActivity; without one there are
	 * five. The chosen string array supplies the row labels in the same order.
	 */
	private void initData(boolean hasPayPwd) {
		final String[] strs;
		securityClassesList.clear();
		list.clear();
		if (hasPayPwd) {
			strs = getResources().getStringArray(R.array.account_security);
			try {
				securityClassesList.add(SecurityAnsActivity.class);
				securityClassesList.add(SecurityPhoneActivity.class);
				securityClassesList.add(SecurityEmailActivity.class);
				securityClassesList.add(AlterTranpwActivity.class);
				securityClassesList.add(FindTransitonPWActivity.class);
				securityClassesList.add(AlterloginpwActivity.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			strs = getResources().getStringArray(R.array.account_security2);
			securityClassesList.clear();
			try {
				securityClassesList.add(SecurityAnsActivity.class);
				securityClassesList.add(SecurityPhoneActivity.class);
				securityClassesList.add(SecurityEmailActivity.class);
				securityClassesList.add(AlterTranpwActivity.class);
				securityClassesList.add(AlterloginpwActivity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Runs on the response to request 138, with the JSON object in msg.obj. A missing key throws
	 * JSONException, which leaves every flag after that key unset.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jObj = (JSONObject) msg.obj;
			try {
				boolean payPwdStatus = jObj.getBoolean("payPasswordStatus");
				initData(payPwdStatus);
				intent.putExtra("paypass", payPwdStatus);
				intent.putExtra("question", jObj.getBoolean("SecretStatus"));
				intent.putExtra("phone", jObj.getBoolean("teleStatus"));
				intent.putExtra("email", jObj.getBoolean("emailStatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Index-aligned with list: menu row n opens class n.
	 */
	List<Class> securityClassesList;

	/**
	 * Asks ComAsk for the phone status. If a phone is set, it passes PhoMail on and opens the
	 * screen, using request code 1536 only for AlterTranpwActivity so that its result can rebuild
	 * the menu. With no phone set, a dialog offers to open SecurityPhoneActivity.
	 */
	private void requestCheckInfo(final Class target) {
		ComAsk.getPhoneStatus(this, new Handler() {
			public void handleMessage(Message msg) {
				Bundle checkInfo = msg.getData();
				boolean hasPhone = checkInfo.getBoolean("status");
				if (hasPhone) {
					intent.putExtra("PhoMail", checkInfo.getString("PhoMail"));
					if (target.equals(AlterTranpwActivity.class)) {
						AccountSecurityActivity.this.startActivityForResult(intent, 1536);
					} else {
						startActivity(intent);
					}
				} else {
					AlertDialog.Builder ab = new AlertDialog.Builder(AccountSecurityActivity.this)
							.setMessage("你还没有设置安全手机").setPositiveButton("设置安全手机", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									UIManager.switcher(AccountSecurityActivity.this, SecurityPhoneActivity.class);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
					ab.show();

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops the Volley queue created in onCreate.
		requestQueue.stop();
		super.onDestroy();
	}
}
