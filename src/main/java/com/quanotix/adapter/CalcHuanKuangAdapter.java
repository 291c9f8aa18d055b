package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.entity.CalcHuanKuanEntity.ChildHuanKuan;

import java.util.LinkedList;

public class CalcHuanKuangAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private LinkedList<ChildHuanKuan> data;

	public CalcHuanKuangAdapter(Context context, LinkedList<ChildHuanKuan> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ChildHuanKuan getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(R.layout.item_calc_huankuang, parent, false);
		ChildHuanKuan c = data.get(position);
		((TextView) v.findViewById(R.id.calc_period)).setText(String.valueOf(c.getPeriod()));
		((TextView) v.findViewById(R.id.calc_payment)).setText(c.getPayment());
		((TextView) v.findViewById(R.id.calc_principal)).setText(c.getPrincipal());
		((TextView) v.findViewById(R.id.calc_interest)).setText(c.getInterest());
		((TextView) v.findViewById(R.id.calc_remain)).setText(c.getRemain());
		return v;
	}
}
