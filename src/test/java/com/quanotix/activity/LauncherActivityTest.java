package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void listsTheScreensAndATapOpensOne() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(10, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals(CalcJinZhiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
