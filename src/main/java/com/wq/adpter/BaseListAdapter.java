/*
 * Base adapter backed by a list; item ids are simply positions, and subclasses supply getView.
 */
package com.wq.adpter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> list = new ArrayList<T>();

	public BaseListAdapter() {
	}

	public void setList(ArrayList<T> list) {
		// A null list becomes an empty one so getCount never fails. The given list is kept as is,
		// so later changes to it need another notify.
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
