/*
 * Changes the login password through OPT 159 with two password fields, old then new; the third
 * field is hidden, and both values are sent encrypted by encrypt3DES.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.engine.DataHandler;

import java.util.Map;

/** 修改登录密码 (OPT 159) */
public class AlterloginpwActivity extends SecurityForm {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp("修改登录密码", "原登录密码", "新登录密码", null);
		password(one, two);
	}

	@Override
	protected void submit() {
		String[] v = values();
		// Only the new password needs at least 6 characters; the old one only has to be non-empty.
		if (v == null || tooShort(v[1]))
			return;
		Map<String, String> params = DataHandler.getNewParameters("159");
		params.put("oldPwd", DataHandler.encrypt3DES(v[0]));
		params.put("newPwd", DataHandler.encrypt3DES(v[1]));
		send(params);
	}
}
