/*
 * Checks the launcher's list: it has 11 rows and row 1 starts CalcJinZhiActivity. Row 10 first
 * asks the user to sign in, then, after signIn, opens the mail detail screen on the newest inbox
 * mail.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LauncherActivityTest extends ServerTest {

	private static ListView rows(LauncherActivity activity) {
		// The list is the content frame's only child, not a view found by id.
		return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void listsTheScreensAndATapOpensOne() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		ListView list = rows(activity);
		assertEquals(11, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		assertEquals(CalcJinZhiActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theInboxRowOpensTheNewestMailOnceSignedIn() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		shadowOf(rows(activity)).performItemClick(10);
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		signIn(1, "zhangsan");
		shadowOf(rows(activity)).performItemClick(10);
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		ReceivedMailDetail d = Robolectric.buildActivity(ReceivedMailDetail.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// Title and sender are read from the detail screen built from that intent.
		assertEquals("提现到账通知 发件人：系统", ((TextView) d.findViewById(R.id.title)).getText() + " "
				+ ((TextView) d.findViewById(R.id.sender)).getText());
	}
}
