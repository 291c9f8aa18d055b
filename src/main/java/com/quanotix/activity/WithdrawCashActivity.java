/*
 * Lets the user withdraw money to one of their saved bank cards. onCreate builds the views and
 * then requests account data, and initHandler fills in the balances and the card spinner and
 * decides whether a transaction password must be set first. doCommit checks the inputs and posts
 * the withdrawal, and commitHandler shows the result. The commit_flag field, together with the
 * button's enabled state, keeps a second submit from being sent while one request is still
 * pending.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.R;
import com.quanotix.adapter.CardSpinnerAdp;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：提现
 */
public class WithdrawCashActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private Context mContext;
	private EditText amount;
	private TextView bankInfo;
	private EditText transPw;
	private Spinner bankCard;
	private CardSpinnerAdp adp;

	private Button button;
	private RequestQueue requestQueue;
	
	/**
	 * Cards parsed from the load response; it stays empty until initHandler runs, and doCommit
	 * uses it to tell "no card exists" apart from "no card chosen".
	 */
	List bankList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		mContext = this;
		TitleManager.showTitle(this, null, R.string.withdraw_cash, true, 0,
				R.string.tv_back, R.string.withraw_record);

		// Views must exist before the request goes out, because initHandler writes into them and
		// into adp.
		initView();
		requestQueue = Volley.newRequestQueue(this);
		initInfo();
	}

	@SuppressLint("NewApi")
	private void initView() {
		amount = (EditText) findViewById(R.id.withdraw_amount);
		// The watcher only edits text while the amount field has focus, so text set from code is
		// left as it is.
		amount.addTextChangedListener(new FeeTextWatcher(amount));
		bankInfo = (TextView) findViewById(R.id.withdraw_bk_info);
		transPw = (EditText) findViewById(R.id.withdraw_pw);
		LinearLayout right = (LinearLayout) findViewById(R.id.top_right_ll);
		right.setOnClickListener(this);
		
		bankCard = (Spinner) findViewById(R.id.withdraw_spinner);
		adp = new CardSpinnerAdp(this, new ArrayList());
		// Position 0 is always this placeholder, and every later check treats a selected position
		// of 0 as "no card chosen".
		adp.add(new CreditCard("请选择"));
		bankCard.setAdapter(adp);

		button = (Button) findViewById(R.id.withdraw_ok);
		button.setOnClickListener(this);
	}

	private void initInfo() {
		bankList = new ArrayList();
		Map<String, String> mp = DataHandler.getNewParameters("145");
		BaseApplication app = (BaseApplication) getApplication();
		mp.put("user_id", app.getCurrentUser().getId() + "");
		DataHandler.sendTrueRequest(requestQueue, mp, this, initHandler, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setTransPass:
			Intent it = new Intent(this, AccountSecurityActivity.class);
			it.putExtra("paypass", false);
			// Request code 0x808 is matched in onActivityResult to learn that a transaction
			// password was set.
			startActivityForResult(it, 0x808);
			break;
		case R.id.withdraw_ok:
			doCommit();
			break;
		case R.id.top_right_ll:
			UIManager.switcher(this, WithdrawRecordActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a password is set, the set-password link is swapped for the password field and
		// submit is enabled, mirroring the payPasswordStatus true branch of initHandler.
		if (requestCode == 0x808 && resultCode == Activity.RESULT_OK) {
			findViewById(R.id.setTransPass).setVisibility(View.GONE);
			transPw.setVisibility(View.VISIBLE);
			button.setEnabled(true);
		}
	}

	/**
	 * This is true from the moment a withdrawal is sent until commitHandler gets its reply; while
	 * it is true, doCommit refuses to send another.
	 */
	private boolean commit_flag = false;

	private void doCommit() {
		if (commit_flag) {
			Toast.makeText(mContext, "请勿重复提交", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> mp = DataHandler.getNewParameters("144");
		BaseApplication app = (BaseApplication) getApplication();
		mp.put("user_id", app.getCurrentUser().getId() + "");
		if (bankCard.getSelectedItemPosition() == 0) {
			// With no cards loaded, the user is sent to CreditSetActivity to add one; otherwise
			// they only need to pick one.
			if(bankList == null || bankList.size()==0){
				ToastManager.showShort(this, "亲，您还没有设置银行卡");
				startActivity(new Intent(this, CreditSetActivity.class));
			}else{
				ToastManager.showShort(this, "请选择银行卡");
			}
			return;
		}

		// ets, fieldNames and paramNames line up by index: index 0 is the amount, sent as
		// "amount", and index 1 is the password, encrypted with 3DES and sent as "payPassword".
		EditText[] ets = new EditText[] { amount, transPw };
		String[] fieldNames = new String[] { "提现金额", "交易密码" };

		for (int i = 0; i < ets.length; i++) {
			String str = ets[i].getText().toString();
			if (str.equals("")) {
				ets[i].requestFocus();
				ToastManager.showShort(this, "请输入" + fieldNames[i]);
				return;
			}
			if (i == 1) {
				str = DataHandler.encrypt3DES(str);
			}
			mp.put(paramNames[i], str);
		}

		if (bankCard.getSelectedItemPosition() == 0) {
			ToastManager.showShort(this, "请选择银行卡");
			return;
		}

		// Disabling the button and setting the flag before sending means a fast double tap cannot
		// post twice.
		button.setEnabled(false);
		commit_flag = true;
		// Sends the adapter's id for the selected row, not the row position.
		mp.put("bankId", bankCard.getSelectedItemId() + "");
		mp.put("type", 1 + "");
		DataHandler.sendPostRequest(requestQueue, mp, mContext, commitHandler, true, true);
	}

	private Handler commitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			// A null reply re-enables submit so the user can retry; the screen stays as it is.
			if (job == null) {
				button.setEnabled(true);
				commit_flag = false;
				return;
			}
			// An "error" value of "-1" is treated as success: the refresh broadcast is sent and
			// the screen closes. Any other value shows the server's "msg", or a default failure
			// text.
			if ("-1".equals(job.optString("error"))) {
				ToastManager.showShort(WithdrawCashActivity.this, "提现成功！");
				sendBroadcast(new Intent("com.quanotix.refresh_user"));
				finish();
			} else {
				Toast.makeText(mContext, job.optString("msg", "提现失败"),
						Toast.LENGTH_SHORT).show();
			}
			button.setEnabled(true);
			commit_flag = false;
		}
	};

	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject job = (JSONObject) msg.obj;
			TextView total, rest, maxAmount;
			try {
				total = (TextView) findViewById(R.id.totalAmount);
				rest = (TextView) findViewById(R.id.restAmount);
				maxAmount = (TextView) findViewById(R.id.available_amount);
				// Every field is read with getX, so if any key is missing a JSONException is
				// thrown, and the remaining views, the card list and the password branch are all
				// skipped.
				total.setText(T.parseDouble(job.getDouble("userBalance")));
				rest.setText(T.parseDouble(job.getDouble("withdrawalAmount")));
				maxAmount.setText(Html.fromHtml(String.format(
						getString(R.string.bczgtxje), T.parseDouble(job
								.getDouble("withdrawalAmount")))));

				bankList = JSON.parseArray(job.getJSONArray("bankList")
						.toString(), CreditCard.class);
				// The cards are added after the placeholder, so card n is at spinner position n +
				// 1.
				adp.addAll(bankList);
				adp.notifyDataSetChanged();
				// The selection listener is only attached after the cards arrive.
				bankCard.setOnItemSelectedListener(WithdrawCashActivity.this);

				if (job.getBoolean("payPasswordStatus")) {
					button.setEnabled(true);
				} else {
					transPw.setVisibility(View.GONE);
					View setPass = findViewById(R.id.setTransPass);
					setPass.setVisibility(View.VISIBLE);
					setPass.setOnClickListener(WithdrawCashActivity.this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder clears the details text; any real card shows its bank, account and payee
		// on three lines.
		if (position == 0) {
			bankInfo.setText("");
		} else {
			CreditCard card = adp.getItem(position);
			bankInfo.setText("银行名称：" + card.getBankName() + "\n" + "账号："
					+ card.getAccount() + "\n" + "收款人：" + card.getAccountName());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class FeeTextWatcher implements TextWatcher {

		private EditText target;// 绑定editText

		/**
		 * Holds the inserted-character count from the latest onTextChanged.
		 */
		private int count;

		private FeeTextWatcher(EditText target) {
			this.target = target;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			this.count = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit made here fires afterTextChanged again, so one extra character is trimmed
			// per pass.
			if (target.hasFocus()) {
				String temp = s.toString();
				int length = temp.length();
				int posDot = temp.indexOf(".");
				if (posDot == -1) {
					// With no decimal point, the integer part is capped at 9 digits: typing a 10th
					// digit into "123456789" removes the last character.
					if (length > 9) {
						s.delete(length - 1, length);
						return;
					}
				} else if (posDot == 0) {
					// A leading dot gets a zero in front, so ".5" becomes "0.5".
					s.insert(0, "0");
				} else {
					// At most two decimals are allowed: for "12.345", posDot is 2 and length is 6,
					// so 6 - 2 - 1 = 3 > 2 and the character at index 5 is removed, giving
					// "12.34".
					if (length - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
						return;
					}
				}
			}
		}
	}

	private String[] paramNames = new String[] { "amount", "payPassword" };

	@Override
	protected void onDestroy() {
		// Stopping the queue when the activity is destroyed keeps pending requests from calling
		// back into a finished activity.
		requestQueue.stop();
		super.onDestroy();
	}
}
