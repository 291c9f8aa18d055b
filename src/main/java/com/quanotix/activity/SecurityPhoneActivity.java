/*
 * Binds a security phone through OPT 155. The one visible field takes phone input, and its
 * trimmed, non-empty text is sent as "mobile"; SecurityForm does the rest.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.InputType;

import com.quanotix.engine.DataHandler;

import java.util.Map;

/** 绑定安全手机 (OPT 155) */
public class SecurityPhoneActivity extends SecurityForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("安全手机", "手机号", null, null);
		one.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void submit() {
		String[] v = values();
		if (v == null)
			return;
		Map<String, String> params = DataHandler.getNewParameters("155");
		params.put("mobile", v[0]);
		send(params);
	}
}
