/*
 * Binds a security email through OPT 156. The one visible field takes email input, and its trimmed
 * text is sent as "email" once it is non-empty; SecurityForm adds the user id, sends the request
 * and closes with RESULT_OK on success.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.InputType;

import com.quanotix.engine.DataHandler;

import java.util.Map;

/** 绑定安全邮箱 (OPT 156) */
public class SecurityEmailActivity extends SecurityForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("安全邮箱", "邮箱", null, null);
		one.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	@Override
	protected void submit() {
		String[] v = values();
		if (v == null)
			return;
		Map<String, String> params = DataHandler.getNewParameters("156");
		params.put("email", v[0]);
		send(params);
	}
}
