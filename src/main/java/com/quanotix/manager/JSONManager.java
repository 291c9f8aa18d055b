/*
 * Reads the error code and message from server JSON replies. getMsg gives an empty string when msg
 * is absent.
 */
package com.quanotix.manager;

import org.json.JSONObject;

public class JSONManager {

	/** -1 is success and -2 an expired session; a reply without "error" counts as success. */
	public static int getError(JSONObject json) {
		return json.has("error") ? json.optInt("error", 0) : -1;
	}

	public static String getMsg(JSONObject json) {
		return json.optString("msg");
	}
}
