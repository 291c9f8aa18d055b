/*
 * Writes debug log lines under the single fixed tag quanotix.
 */
package com.quanotix.manager;

import android.util.Log;

public class L {

	public static void d(String msg) {
		Log.d("quanotix", msg);
	}
}
