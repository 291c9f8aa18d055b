/*
 * Sets the title text, back button and optional right label of the title bar. The three-argument
 * form passes zeros, which means no icon, the default back text and no right label.
 */
package com.quanotix.manager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quanotix.R;

/** Fills the title bar (layout title_bar) that each screen's layout includes. */
public class TitleManager {

	public static void showTitle(final Activity activity, String title, int titleRes, boolean showBack, int leftIcon,
			int leftText, int rightText) {
		((TextView) activity.findViewById(R.id.top_title)).setText(title != null ? title : activity.getString(titleRes));
		TextView back = (TextView) activity.findViewById(R.id.top_back);
		back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		// A leftText of 0 means there is no string resource, so the fixed back label is shown
		// instead.
		back.setText(leftText != 0 ? activity.getString(leftText) : "返回");
		back.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// The right area is only ever made visible here, never hidden. When rightText is 0 it
		// keeps whatever visibility the layout gives it.
		if (rightText != 0) {
			((TextView) activity.findViewById(R.id.top_right_tv)).setText(rightText);
			activity.findViewById(R.id.top_right_ll).setVisibility(View.VISIBLE);
		}
	}

	public static void showTitle(Activity activity, String title, boolean showBack) {
		showTitle(activity, title, 0, showBack, 0, 0, 0);
	}
}
