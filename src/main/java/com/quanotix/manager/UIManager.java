/*
 * Starts activities with optional extras and shows a one-button message dialog. The two-argument
 * switcher passes no extras.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class UIManager {

	public static void switcher(Activity activity, Class<?> target) {
		switcher(activity, target, null);
	}

	/** Each map entry becomes an extra of the intent. */
	public static void switcher(Activity activity, Class<?> target, Map<String, Object> extras) {
		Intent intent = new Intent(activity, target);
		// Every value is cast to Serializable, so a value of any other type throws
		// ClassCastException before the activity starts.
		if (extras != null)
			for (Map.Entry<String, Object> e : extras.entrySet())
				intent.putExtra(e.getKey(), (Serializable) e.getValue());
		activity.startActivity(intent);
	}

	public static Dialog getLoginDialog(Activity activity, int msgRes) {
		// show() both builds and displays the dialog. The positive button has no listener, so
		// pressing it only dismisses the dialog.
		return new AlertDialog.Builder(activity).setMessage(msgRes).setPositiveButton("确定", null).show();
	}
}
