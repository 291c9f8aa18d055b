/*
 * Spinner adapter that lists City objects by their toString, using the platform's spinner and
 * drop-down row layouts.
 */
package com.quanotix.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.quanotix.entity.City;

import java.util.List;

public class CityAdapter extends ArrayAdapter<City> {

	public CityAdapter(Activity activity, List<City> list) {
		super(activity, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
