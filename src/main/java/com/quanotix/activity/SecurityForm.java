/*
 * Shared base of the security screens. setUp builds the form from one layout with up to three
 * fields, and it must run in onCreate before anything touches one, two or three. A subclass's
 * submit reads the fields with values, checks them, fills the map and calls send, which adds the
 * user id and sends through sendTrueRequest. The shared handler then shows the server's msg, sets
 * RESULT_OK and finishes.
 */
package com.quanotix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/** The six security screens: layout activity_security_form, up to three fields, one request, RESULT_OK on success. */
abstract class SecurityForm extends BaseActivity implements View.OnClickListener {

	/**
	 * These fields are set by setUp and are null until then.
	 */
	protected EditText one, two, three;

	/** A null hint hides that field; the hint also names the field in the "请输入" toast. */
	protected void setUp(String title, String h1, String h2, String h3) {
		setContentView(R.layout.activity_security_form);
		TitleManager.showTitle(this, title, true);
		one = (EditText) findViewById(R.id.form_one);
		two = (EditText) findViewById(R.id.form_two);
		three = (EditText) findViewById(R.id.form_three);
		EditText[] ets = { one, two, three };
		String[] hints = { h1, h2, h3 };
		// Hidden fields stay in the layout as GONE, so values still reads them but never asks the
		// user to fill them.
		for (int i = 0; i < 3; i++) {
			if (hints[i] == null)
				ets[i].setVisibility(View.GONE);
			else
				ets[i].setHint(hints[i]);
		}
		findViewById(R.id.form_ok).setOnClickListener(this);
	}

	/**
	 * This changes only how the given fields take and show input; their visibility is untouched.
	 */
	protected static void password(EditText... ets) {
		for (EditText et : ets)
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/** The three texts, or null after a toast when a shown field is empty. */
	protected String[] values() {
		EditText[] ets = { one, two, three };
		String[] v = new String[3];
		// Fields are checked in order, so when one and two are both empty the toast names the
		// first one's hint, e.g. "请输入原登录密码".
		for (int i = 0; i < 3; i++) {
			v[i] = ets[i].getText().toString().trim();
			if (ets[i].getVisibility() == View.VISIBLE && v[i].length() == 0) {
				ets[i].requestFocus();
				ToastManager.showShort(this, "请输入" + ets[i].getHint());
				return null;
			}
		}
		return v;
	}

	protected boolean tooShort(String pwd) {
		// The text arrives already trimmed by values: "abc12" (5 characters) shows a toast and
		// returns true, while "abc123" (6) returns false.
		if (pwd.length() >= 6)
			return false;
		ToastManager.showShort(this, "密码至少6位");
		return true;
	}

	protected void send(Map<String, String> params) {
		// The user id is added here so subclasses never set it; any "user_id" they put in would be
		// overwritten.
		params.put("user_id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(queue(), params, this, handler, true);
	}

	/**
	 * The handler runs on the main thread and only for accepted requests, since sendTrueRequest
	 * calls it only then; a refusal leaves the screen open for another try.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String text = JSONManager.getMsg((JSONObject) msg.obj);
			// An empty or missing msg gives no toast, but the screen still closes.
			if (text != null && text.length() > 0)
				ToastManager.showShort(SecurityForm.this, text);
			setResult(RESULT_OK);
			finish();
		}
	};

	protected abstract void submit();

	@Override
	public void onClick(View v) {
		// setUp registers this listener only on the OK button.
		if (v.getId() == R.id.form_ok)
			submit();
	}
}
