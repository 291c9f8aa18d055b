/*
 * Tests the mail detail screen. inbox reads a user's mails straight from the server's OPT=160
 * endpoint, and open signs user 1 in and starts the screen on that list at position 1. tap clicks
 * a control and, when given text, checks the latest alert dialog's message. One test pages to both
 * ends and sends a reply; the other deletes every mail and checks the ids handed back.
 */
package com.quanotix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quanotix.R;
import com.quanotix.ServerTest;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ReceivedMail;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReceivedMailDetailTest extends ServerTest {

	private static List<ReceivedMail> inbox(int user) throws Exception {
		URL u = new URL(DataHandler.SERVER + "app?OPT=160&user_id=" + user);
		// The \\A delimiter makes the whole response body a single token.
		String s = new Scanner(u.openStream(), "UTF-8").useDelimiter("\\A").next();
		return JSON.parseObject(s).getJSONArray("list").toJavaList(ReceivedMail.class);
	}

	private ReceivedMailDetail open() throws Exception {
		signIn(1, "zhangsan");
		// The extra takes an ArrayList, hence the copy.
		Intent it = new Intent().putParcelableArrayListExtra("beanSouMsg", new ArrayList<>(inbox(1))).putExtra("position", 1);
		return Robolectric.buildActivity(ReceivedMailDetail.class, it).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	private static void tap(Activity a, int id, String dialog) {
		a.findViewById(id).performClick();
		if (dialog != null)
			assertEquals(dialog, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void walksTheMailsAndReplies() throws Exception {
		ReceivedMailDetail a = open();
		assertEquals("借款咨询", title(a));
		assertEquals("发件人：lisi", ((TextView) a.findViewById(R.id.sender)).getText().toString());
		tap(a, R.id.up, null);
		assertEquals("提现到账通知", title(a));
		// Position 0 is the first mail, so another up shows a dialog instead of moving.
		tap(a, R.id.up, "已经是第一条记录了！");
		tap(a, R.id.down, null);
		tap(a, R.id.down, null);
		assertEquals("欢迎使用", title(a));
		tap(a, R.id.down, "已经是最后一条记录了！");
		tap(a, R.id.up, null);
		assertEquals("借款咨询", title(a));
		tap(a, R.id.arrow_back, null);
		ReplyGenerMail r = Robolectric.buildActivity(ReplyGenerMail.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) r.findViewById(R.id.reply_content)).setText("利率年化8%");
		r.findViewById(R.id.reply_send).performClick();
		waitUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		ReceivedMail m = inbox(2).get(0);
		assertEquals("回复：借款咨询 zhangsan 利率年化8%", m.getTitle() + " " + m.getSender_name() + " " + m.getContent());
	}

	@Test
	public void deletingAllReturnsTheIds() throws Exception {
		// Without the list extra the screen finishes at once with a toast.
		assertTrue(Robolectric.buildActivity(ReceivedMailDetail.class).setup().get().isFinishing());
		assertEquals("传参错误", ShadowToast.getTextOfLatestToast());
		ReceivedMailDetail a = open();
		// Each delete shows the mail that moves into its place. After the last one the screen
		// finishes, so the empty title is never awaited.
		for (String next : new String[] { "欢迎使用", "提现到账通知", "" }) {
			tap(a, R.id.delete, null);
			waitUntil(() -> a.isFinishing() || title(a).equals(next));
		}
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Ids are joined with commas in the order the mails were deleted.
		assertEquals("2,1,3", shadowOf(a).getResultIntent().getStringExtra("removedItem"));
		assertEquals(0, inbox(1).size());
	}
}
