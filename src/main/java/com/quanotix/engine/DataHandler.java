/*
 * Builds and sends the app's server requests with Volley. Every request is a parameter map whose
 * "OPT" names the operation, and getBuildUrl turns it into a GET URL under SERVER. The send
 * methods differ in how they report back: sendTrueRequest calls the handler only on success,
 * sendSilenceRequest does the same but shows nothing, sendListRequest always calls it (what 200 or
 * 0), and sendPostRequest posts the map as a form and always calls it. A reply counts as a success
 * when JSONManager.getError returns -1.
 */
package com.quanotix.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.view.XListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class DataHandler {

	/** The server's root: the stand-in in stubs/ listens here on this machine. */
	public static String SERVER = "http://localhost:8765/";
	/**
	 * The UTF-8 bytes of this text are the DESede key used by encrypt3DES.
	 */
	private static final String KEY_3DES = "quanotix-lend-3des-key24";

	public static Map<String, String> getParameters(String opt) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("OPT", opt);
		return p;
	}

	/**
	 * Same as getParameters: a new mutable map holding only "OPT", which callers then fill.
	 */
	public static Map<String, String> getNewParameters(String opt) {
		return getParameters(opt);
	}

	public static String getBuildUrl(Map<String, String> params) {
		// Example: {"OPT":"145","user_id":"7"} gives SERVER + "app?OPT=145&user_id=7", with the
		// pairs in HashMap iteration order rather than insertion order. Null values are sent as
		// empty.
		StringBuilder sb = new StringBuilder(SERVER).append("app?");
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this exception is not expected.
			throw new RuntimeException(e);
		}
		// Drops the last character: the trailing "&", or the "?" when the map is empty.
		return sb.substring(0, sb.length() - 1);
	}

	public static String encrypt3DES(String text) {
		try {
			// Any failure, including a bad key, reaches the caller as a RuntimeException. The
			// result is Base64 on one line (NO_WRAP); its "+", "/" and "=" are percent-encoded
			// later by getBuildUrl.
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_3DES.getBytes("UTF-8"), "DESede"));
			return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Response.ErrorListener getErrorListener(final Context context) {
		return getErrorListener(context, null);
	}

	/**
	 * listView may be null; when one is given, both its stopRefresh and stopLoadMore are called
	 * before the "网络异常" toast.
	 */
	public static Response.ErrorListener getErrorListener(final Context context, final XListView listView) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listView != null) {
					listView.stopRefresh();
					listView.stopLoadMore();
				}
				ToastManager.showShort(context, "网络异常");
			}
		};
	}

	public static void sendRequest(RequestQueue queue, String url, Response.Listener<JSONObject> listener, Context context) {
		// A null body makes this a GET request.
		queue.add(new JsonObjectRequest(url, null, listener, getErrorListener(context)));
	}

	/** The handler gets the reply (what 200) on success; a refusal shows the server's msg when showMsg. */
	public static void sendTrueRequest(RequestQueue queue, Map<String, String> params, final Context context,
			final Handler handler, final boolean showMsg) {
		sendRequest(queue, getBuildUrl(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				// A refused reply, meaning any error value other than -1, never reaches the
				// handler, and with showMsg false nothing at all is shown. Network errors show
				// only the toast from getErrorListener.
				if (JSONManager.getError(json) == -1)
					handler.sendMessage(handler.obtainMessage(200, json));
				else if (showMsg)
					ToastManager.showShort(context, JSONManager.getMsg(json));
			}
		}, context);
	}

	public static void sendSilenceRequest(RequestQueue queue, Map<String, String> params, Context context, final Handler handler) {
		// Refusals and network errors are both dropped here: the error listener is null, so there
		// is no toast and no handler call.
		queue.add(new JsonObjectRequest(getBuildUrl(params), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				if (JSONManager.getError(json) == -1)
					handler.sendMessage(handler.obtainMessage(200, json));
			}
		}, null));
	}

	/** The handler is called on failure too (what 0), so that a refresh can end. */
	public static void sendListRequest(RequestQueue queue, Map<String, String> params, final Context context, final Handler handler) {
		queue.add(new JsonObjectRequest(getBuildUrl(params), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				// A refusal shows the server's msg and sends what 0 with the reply as obj; a
				// network error sends what 0 with obj null.
				boolean ok = JSONManager.getError(json) == -1;
				if (!ok)
					ToastManager.showShort(context, JSONManager.getMsg(json));
				handler.sendMessage(handler.obtainMessage(ok ? 200 : 0, json));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastManager.showShort(context, "网络异常");
				handler.sendEmptyMessage(0);
			}
		}));
	}

	/** A form POST; the handler is always called, with the reply or null after a network error. */
	public static void sendPostRequest(RequestQueue queue, final Map<String, String> params, final Context context,
			final Handler handler, final boolean showNetError, boolean shouldCache) {
		// The parameters go in the POST body through getParams rather than in the URL, so
		// getBuildUrl is not used.
		StringRequest request = new StringRequest(Request.Method.POST, SERVER + "app", new Response.Listener<String>() {
			@Override
			public void onResponse(String text) {
				JSONObject json = null;
				try {
					// A reply that isn't JSON leaves json null, and the handler still gets what
					// 200 with a null obj. No getError check is made here, so refusals also arrive
					// as what 200.
					json = new JSONObject(text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(200, json));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showNetError)
					ToastManager.showShort(context, "网络异常");
				handler.sendEmptyMessage(0);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// The caller decides whether Volley may cache the reply.
		request.setShouldCache(shouldCache);
		queue.add(request);
	}
}
