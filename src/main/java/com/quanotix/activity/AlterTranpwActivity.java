/*
 * Sets or changes the trade password through OPT 157. Field one holds the old password and is
 * hidden unless "paypass" is true, field two holds the new one and field three its confirmation.
 * submit checks the fields, encrypts them with encrypt3DES and hands the map to SecurityForm.send.
 */
package com.quanotix.activity;

import android.os.Bundle;

import com.quanotix.engine.DataHandler;
import com.quanotix.manager.ToastManager;

import java.util.Map;

/** 设置/修改交易密码 (OPT 157); the old one is asked only when one is set ("paypass"). */
public class AlterTranpwActivity extends SecurityForm {

	private boolean paypass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paypass = getIntent().getBooleanExtra("paypass", false);
		setUp("交易密码", paypass ? "原交易密码" : null, "新交易密码", "确认交易密码");
		password(one, two, three);
	}

	@Override
	protected void submit() {
		// v[0] is read even when the old-password field is hidden, but it is put in the request
		// only when paypass is true.
		String[] v = values();
		if (v == null || tooShort(v[1]))
			return;
		// The length check looked at v[1] alone; this comparison also requires the confirmation to
		// match, so "abc123" against "abc124" stops here with a toast.
		if (!v[1].equals(v[2])) {
			ToastManager.showShort(this, "两次输入的密码不一致");
			return;
		}
		Map<String, String> params = DataHandler.getNewParameters("157");
		params.put("payPassword", DataHandler.encrypt3DES(v[1]));
		if (paypass)
			params.put("oldPayPassword", DataHandler.encrypt3DES(v[0]));
		send(params);
	}
}
