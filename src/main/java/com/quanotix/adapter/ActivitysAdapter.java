package com.quanotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.entity.ActivitysEntity;

import java.util.List;

public class ActivitysAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ActivitysEntity> data;

	public ActivitysAdapter(Context context, List<ActivitysEntity> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ActivitysEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(R.layout.item_activitys, parent, false);
		ActivitysEntity item = data.get(position);
		((TextView) v.findViewById(R.id.item_activity_title)).setText(item.getTitle());
		((TextView) v.findViewById(R.id.item_activity_time)).setText(item.getTime());
		return v;
	}
}
