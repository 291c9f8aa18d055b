/*
 * Spinner adapter for plain strings, using the platform's spinner and drop-down row layouts.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CusSpinAdapter extends ArrayAdapter<String> {

	public CusSpinAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
