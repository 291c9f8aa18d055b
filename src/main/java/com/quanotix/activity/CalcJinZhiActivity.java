/*
 * Net-value calculator: checks that the balance, received and payable amounts are filled in. It
 * then sends them with parameter code "139" and shows the returned "amount" in a two-color HTML
 * sentence.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 净值计算器
 * 
 */
public class CalcJinZhiActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText tv_calc_balance;// 账户余额

	private EditText tv_calc_receive;// 已收金额

	private EditText tv_calc_pay;// 待还金额

	/**
	 * 计算结果回调
	 */
	private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			// Only an error code of -1 shows the result; any other code shows the server message
			// and leaves the previous result in place.
			if (JSONManager.getError(jobj) == -1) {
				dataHandler(jobj);
			} else {
				Toast.makeText(CalcJinZhiActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_calc_jinzhi);

		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_calc_jinzhi, true, 0,
				R.string.tv_back, 0);

	}

	@Override
	protected void findViews() {
		super.findViews();
		tv_calc_balance = (EditText) findViewById(R.id.tv_calc_balance);
		tv_calc_receive = (EditText) findViewById(R.id.tv_calc_receive);
		tv_calc_pay = (EditText) findViewById(R.id.tv_calc_pay);
		findViewById(R.id.tv_calc_commit).setOnClickListener(this);
	}

	/**
	 * 
	 * 处理json
	 */
	private void dataHandler(JSONObject jobj) {
		// If the reply has no "amount" key, the exception is printed and amount stays null, so the
		// sentence shows the text "null".
		Object amount = null;
		try {
			amount = jobj.get("amount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String keyC = "#333333";
		String valueC = "#e34f4f";

		// Built from two PersonUtils.gethtmlText fragments that share the key color keyC and the
		// value color valueC. The second fragment passes an empty value, and the whole string is
		// rendered with Html.fromHtml.
		String result = "<div>"
				+ PersonUtils.gethtmlText(keyC, "您最多可以借 ", valueC, "" + amount)
				+ PersonUtils.gethtmlText(keyC, " 元的借款", valueC, "");

		((TextView) findViewById(R.id.tv_calc_result)).setText(Html
				.fromHtml(result));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_calc_commit) {

			String please = getString(R.string.please_input);

			// Checked in screen order; only the first empty field is reported before returning.
			if (TextUtils.isEmpty(tv_calc_balance.getText())) {

				Toast.makeText(this,
						please + getString(R.string.tv_calc_balance),
						Toast.LENGTH_SHORT).show();
				return;

			} else if (TextUtils.isEmpty(tv_calc_receive.getText())) {
				Toast.makeText(this,
						please + getString(R.string.tv_calc_receive),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(tv_calc_pay.getText())) {
				Toast.makeText(this, please + getString(R.string.tv_calc_pay),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The raw text of each field is sent unchanged as balance, receive and pay.
			Map<String, String> p = DataHandler.getParameters("139");
			p.put("balance", tv_calc_balance.getText().toString());
			p.put("receive", tv_calc_receive.getText().toString());
			p.put("pay", tv_calc_pay.getText().toString());

			// Network failures go to DataHandler's shared error listener. Replies go to
			// resultListen, which checks the error code.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p), null, resultListen,
					DataHandler.getErrorListener(this));

			queue().add(request);

		}

	}

}
