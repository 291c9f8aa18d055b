/*
 * Spinner adapter for bank cards, showing each CreditCard through its toString.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quanotix.entity.CreditCard;

import java.util.List;

public class CardSpinnerAdp extends ArrayAdapter<CreditCard> {

	public CardSpinnerAdp(Context context, List<CreditCard> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public long getItemId(int position) {
		// Returning the card's own id makes a spinner's getSelectedItemId give the card id instead
		// of the position.
		return getItem(position).getId();
	}
}
