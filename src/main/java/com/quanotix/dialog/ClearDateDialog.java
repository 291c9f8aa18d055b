/*
 * A date picker with an extra neutral button "清除", which calls the OnCleared callback, if one is
 * set, instead of the date listener.
 */
package com.quanotix.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ClearDateDialog extends DatePickerDialog {
	private OnCleared onCleared;

	public interface OnCleared {
		void onclear();
	}

	public ClearDateDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
		setButton(BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no callback set, the button just closes the dialog.
				if (onCleared != null)
					onCleared.onclear();
			}
		});
	}

	public void setOnCleared(OnCleared l) {
		onCleared = l;
	}
}
