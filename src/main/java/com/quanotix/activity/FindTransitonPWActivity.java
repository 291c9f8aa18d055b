/*
 * Resets the trade password. Field one holds the phone (filled in and locked when "PhoMail" is
 * given), field two the SMS code and field three the new password. The code button asks ToolSMS to
 * send a code; submit first has ToolSMS verify the phone and code, and only on success sends OPT
 * 158 through SecurityForm.send. ToolSMS is set up in onCreate and released in onDestroy.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;
import com.wq.common.tools.ToolSMS;

import java.util.Map;

/** 找回交易密码: SMS code to the bound phone ("PhoMail"), then OPT 158. */
public class FindTransitonPWActivity extends SecurityForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolSMS.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
		setUp("找回交易密码", "手机号", "验证码", "新交易密码");
		String phone = getIntent().getStringExtra("PhoMail");
		// The field is locked only when a non-empty phone came in; otherwise the user types it.
		if (phone != null && phone.length() > 0) {
			one.setText(phone);
			one.setEnabled(false);
		}
		one.setInputType(InputType.TYPE_CLASS_PHONE);
		two.setInputType(InputType.TYPE_CLASS_NUMBER);
		password(three);
		View code = findViewById(R.id.form_code);
		code.setVisibility(View.VISIBLE);
		code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = one.getText().toString().trim();
				// Only emptiness is checked here, not the number's format.
				if (mobile.length() == 0) {
					ToastManager.showShort(FindTransitonPWActivity.this, "请输入手机号");
					return;
				}
				ToolSMS.getVerificationCode(mobile);
				ToastManager.showShort(FindTransitonPWActivity.this, "验证码已发送");
			}
		});
	}

	@Override
	protected void submit() {
		final String[] v = values();
		// v[0] is the phone, v[1] the code and v[2] the new password; only the password has the
		// 6-character minimum.
		if (v == null || tooShort(v[2]))
			return;
		ToolSMS.submitVerificationCode(v[0], v[1], new ToolSMS.IValidateSMSCode() {
			@Override
			public void onSucced() {
				// The request goes out only after the code was accepted; a rejected code just
				// shows a toast and nothing is sent.
				Map<String, String> params = DataHandler.getNewParameters("158");
				params.put("mobile", v[0]);
				params.put("payPassword", DataHandler.encrypt3DES(v[2]));
				send(params);
			}

			@Override
			public void onFailed(Throwable throwable) {
				ToastManager.showShort(FindTransitonPWActivity.this, "验证码错误");
			}
		});
	}

	@Override
	protected void onDestroy() {
		ToolSMS.release();
		super.onDestroy();
	}
}
