/*
 * Sets a security question and its answer through OPT 154. Both come from the first two fields as
 * plain text, with no encryption and no length rule; the third field is hidden.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.engine.DataHandler;

import java.util.Map;

/** 设置安全问题 (OPT 154) */
public class SecurityAnsActivity extends SecurityForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("安全问题", "安全问题", "答案", null);
	}

	@Override
	protected void submit() {
		String[] v = values();
		if (v == null)
			return;
		Map<String, String> params = DataHandler.getNewParameters("154");
		params.put("question", v[0]);
		params.put("answer", v[1]);
		send(params);
	}
}
