package com.quanotix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTest {

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private RegisterActivity fill(String mobile, String name) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(a, R.id.register_email_et, mobile);
		set(a, R.id.authCode_et, "ab12");
		a.findViewById(R.id.btnPhoneCode).performClick();
		set(a, R.id.register_username_et, name);
		set(a, R.id.register_pwd_et, "secret1");
		return a;
	}

	private static String code() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("ToolSMS");
		return l.get(l.size() - 1).msg.replaceAll(".*code ", "");
	}

	private void register(RegisterActivity a, String code) {
		set(a, R.id.phoneCode_et, code);
		a.findViewById(R.id.register_register_bt).performClick();
	}

	@Test
	public void aNewUserRegistersOnceOnly() throws Exception {
		RegisterActivity a = fill("13511112222", "zhaoliu");
		a.findViewById(R.id.reader_tv).performClick();
		ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView t = p.findViewById(R.id.protocol_content);
		waitUntil(() -> t.getText().toString().startsWith("借款服务协议"));
		register(a, code());
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("zhaoliu", r.getStringExtra("name"));
		assertEquals("secret1", r.getStringExtra("pwd"));
		RegisterActivity b = fill("13511113333", "zhaoliu");
		register(b, code());
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(b.findViewById(R.id.register_register_bt).isEnabled());
		assertFalse(b.isFinishing());
	}

	@Test
	public void aWrongCodeRegistersNothing() throws Exception {
		RegisterActivity a = fill("13511114444", "zhaoliu");
		String good = code();
		register(a, "000000");
		assertFalse(a.findViewById(R.id.register_register_bt).isEnabled());
		waitUntil(() -> a.findViewById(R.id.register_register_bt).isEnabled());
		assertFalse(a.isFinishing());
		register(a, good); // the name is still free: nothing was sent
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
