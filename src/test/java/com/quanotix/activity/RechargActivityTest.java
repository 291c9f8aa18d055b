/*
 * Signs user 1 in, picks the second recharge option and presses OK. It then checks the toast, that
 * WebViewActivity is started, and the page that activity loads.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.engine.DataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RechargActivityTest extends ServerTest {

	@Test
	public void aChoiceShowsItsToastAndOkOpensTheRechargePage() {
		signIn(1, "zhangsan");
		RechargActivity a = Robolectric.buildActivity(RechargActivity.class).setup().get();
		RadioGroup group = a.findViewById(R.id.recharge_radio);
		View choice = group.getChildAt(1);
		choice.performClick();
		// The ids are joined with no space between the first label and the second id.
		assertEquals(group.getId() + " :group id" + choice.getId() + " id", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.recharge_ok).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		// The WebView is the content frame's first child.
		WebView web = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		// The page address carries the signed-in user's id.
		assertEquals(DataHandler.SERVER + "recharge?user_id=1", shadowOf(web).getLastLoadedUrl());
	}
}
