/*
 * Tests registration end to end. fill opens the screen, types a mobile number and the picture
 * code, asks for the SMS code, and types a name and password; register then types a code and
 * submits. graphCode reads the picture code from the log file below by matching the view's tag,
 * and code takes the newest code logged under the ToolSMS tag.
 */
package com.quanotix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.engine.DataHandler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTest {

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private RegisterActivity fill(String mobile, String name) throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(a, R.id.register_email_et, mobile);
		set(a, R.id.authCode_et, graphCode(a, null));
		a.findViewById(R.id.btnPhoneCode).performClick();
		set(a, R.id.register_username_et, name);
		set(a, R.id.register_pwd_et, "secret1");
		return a;
	}

	/** The picture is a placeholder: the stand-in server prints the code of each one it makes. */
	private static String graphCode(RegisterActivity a, Object old) throws Exception {
		View g = a.findViewById(R.id.graphCode);
		// Waits for a tag, and for a new one when old is given, so a refreshed picture is not
		// matched against the previous code.
		waitUntil(() -> g.getTag() != null && !g.getTag().equals(old));
		for (String l : Files.readAllLines(Paths.get("target/stub-server.log")))
			if (l.startsWith("graph code " + g.getTag()))
				return l.substring(l.length() - 4);
		return null;
	}

	private static String code() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("ToolSMS");
		// The greedy pattern drops everything up to the last "code ", leaving only the digits.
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
		// The button is enabled again after the refusal, so the user can retry.
		assertTrue(b.findViewById(R.id.register_register_bt).isEnabled());
		assertFalse(b.isFinishing());
	}

	@Test
	public void aWrongCodeOrAFailedRequestRegistersNothing() throws Exception {
		RegisterActivity a = fill("13511114444", "zhaoliu");
		View bt = a.findViewById(R.id.register_register_bt);
		String good = code(), server = DataHandler.SERVER;
		// good is saved before the wrong try; ToolSMS removes a stored code only when a submitted
		// code matches it.
		register(a, "000000");
		// The button stays disabled while the check runs and comes back when the check fails.
		assertFalse(bt.isEnabled());
		waitUntil(bt::isEnabled);
		assertFalse(a.isFinishing());
		// SERVER is a static field shared by every request, so it is restored right after this
		// request, which is expected to fail with the network error toast.
		DataHandler.SERVER = "http://localhost:1/";
		register(a, good);
		waitUntil(bt::isEnabled);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		DataHandler.SERVER = server;
		Object old = a.findViewById(R.id.graphCode).getTag();
		set(a, R.id.authCode_et, "x");
		a.findViewById(R.id.btnPhoneCode).performClick();
		register(a, code());
		waitUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Clicking the picture loads a new one, and graphCode waits until its tag differs from
		// old.
		a.findViewById(R.id.graphCode).performClick();
		set(a, R.id.authCode_et, graphCode(a, old));
		a.findViewById(R.id.btnPhoneCode).performClick();
		register(a, code()); // the name is still free: nothing was registered
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
