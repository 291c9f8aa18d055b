/*
 * A ListView in which each row can show or hide an extra view when a toggle view inside it is
 * tapped. setAdapter wraps the given adapter and records expanded row positions in open. On every
 * getView, the expand view's visibility is set from that set, so recycled rows show the right
 * state. An observer on the inner adapter forwards change events and clears open when the data is
 * invalidated.
 */
package com.quanotix.slidingexpand.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class ActionSlideExpandableListView extends ListView {
	/**
	 * Keyed by row position. onChanged keeps it; only invalidation or a new setAdapter clears it.
	 */
	private final Set<Integer> open = new HashSet<Integer>();

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final ListAdapter adapter, final int toggleId, final int expandId) {
		open.clear();
		final BaseAdapter wrap = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = adapter.getView(position, convertView, parent);
				View toggle = v.findViewById(toggleId);
				final View expand = v.findViewById(expandId);
				if (expand != null)
					expand.setVisibility(open.contains(position) ? View.VISIBLE : View.GONE);
				// The listener is replaced on every bind, so a recycled row always toggles the
				// position it currently shows.
				if (toggle != null && expand != null) {
					toggle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (open.remove(position)) {
								expand.setVisibility(View.GONE);
							} else {
								open.add(position);
								expand.setVisibility(View.VISIBLE);
							}
						}
					});
				}
				return v;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				wrap.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				open.clear();
				wrap.notifyDataSetInvalidated();
			}
		});
		super.setAdapter(wrap);
	}
}
