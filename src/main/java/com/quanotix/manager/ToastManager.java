/*
 * Shows text in a short toast on the given context.
 */
package com.quanotix.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
