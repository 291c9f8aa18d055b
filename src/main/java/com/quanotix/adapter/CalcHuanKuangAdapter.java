/*
 * Shows one row per repayment period of a CalcHuanKuanEntity schedule. The period, payment,
 * principal, interest and remaining amount each go into their own text view of
 * item_calc_huankuang. The LinkedList passed in is stored as the inherited list, and get(position)
 * walks it from one end on each call.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.entity.CalcHuanKuanEntity.ChildHuanKuan;
import com.wq.adpter.BaseListAdapter;

import java.util.LinkedList;

public class CalcHuanKuangAdapter extends BaseListAdapter<ChildHuanKuan> {
	private LayoutInflater inflater;

	public CalcHuanKuangAdapter(Context context, LinkedList<ChildHuanKuan> data) {
		inflater = LayoutInflater.from(context);
		list = data;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(R.layout.item_calc_huankuang, parent, false);
		// The period is turned into text because setText with an int would look up a string
		// resource id; the other values go in as they are.
		ChildHuanKuan c = list.get(position);
		((TextView) v.findViewById(R.id.calc_period)).setText(String.valueOf(c.getPeriod()));
		((TextView) v.findViewById(R.id.calc_payment)).setText(c.getPayment());
		((TextView) v.findViewById(R.id.calc_principal)).setText(c.getPrincipal());
		((TextView) v.findViewById(R.id.calc_interest)).setText(c.getInterest());
		((TextView) v.findViewById(R.id.calc_remain)).setText(c.getRemain());
		return v;
	}
}
