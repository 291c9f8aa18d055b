/*
 * Row adapter for the activities list: each ActivitysEntity shows its title and time in an
 * item_activitys row. The list given to the constructor is kept in the inherited list field and
 * read on every getView.
 */
package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.entity.ActivitysEntity;
import com.wq.adpter.BaseListAdapter;

import java.util.List;

public class ActivitysAdapter extends BaseListAdapter<ActivitysEntity> {
	private LayoutInflater inflater;

	public ActivitysAdapter(Context context, List<ActivitysEntity> data) {
		inflater = LayoutInflater.from(context);
		list = data;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A recycled row is reused as it is; its text views are looked up and overwritten each
		// time.
		if (v == null)
			v = inflater.inflate(R.layout.item_activitys, parent, false);
		ActivitysEntity item = list.get(position);
		((TextView) v.findViewById(R.id.item_activity_title)).setText(item.getTitle());
		((TextView) v.findViewById(R.id.item_activity_time)).setText(item.getTime());
		return v;
	}
}
