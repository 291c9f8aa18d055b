/*
 * Tests the request helpers. The built URL must round-trip every parameter, and
 * JSONManager.getError must read the error field. A request to a stopped server must end in the
 * network error toast.
 */
package com.quanotix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.activity.CalcJinZhiActivity;
import com.quanotix.manager.JSONManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DataHandlerTest extends ServerTest {

	@Test
	public void theUrlCarriesEveryValueEncoded() throws Exception {
		Map<String, String> p = DataHandler.getNewParameters("2");
		p.put("pwd", DataHandler.encrypt3DES("123456") + "+/=");
		p.put("name", "张 三&x=1");
		String url = DataHandler.getBuildUrl(p);
		assertTrue(url.startsWith(DataHandler.SERVER + "app?"));
		Map<String, String> back = new HashMap<String, String>();
		// Splitting on & and = works only because the values' own &, = and + are percent-encoded.
		for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
			String[] kv = pair.split("=");
			back.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		// Equal maps mean nothing was lost or added, including the parameters getNewParameters
		// made.
		assertEquals(p, back);
	}

	@Test
	public void errorCodes() throws Exception {
		assertEquals(-2, JSONManager.getError(new JSONObject("{\"error\":-2,\"msg\":\"请先登录\"}")));
		// A string error is still read as a number, and JSON with no error field gives -1.
		assertEquals(1, JSONManager.getError(new JSONObject("{\"error\":\"1\"}")));
		assertEquals(-1, JSONManager.getError(new JSONObject("{\"110101\":\"中国工商银行北京市朝阳支行\"}")));
	}

	@Test
	public void aStoppedServerGivesTheErrorToast() throws Exception {
		stopServer();
		CalcJinZhiActivity a = Robolectric.buildActivity(CalcJinZhiActivity.class).setup().get();
		((EditText) a.findViewById(R.id.tv_calc_balance)).setText("1");
		((EditText) a.findViewById(R.id.tv_calc_receive)).setText("1");
		((EditText) a.findViewById(R.id.tv_calc_pay)).setText("1");
		a.findViewById(R.id.tv_calc_commit).performClick();
		waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}
}
