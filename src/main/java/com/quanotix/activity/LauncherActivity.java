/*
 * Start screen: a plain list of titles, each opening the screen at the same position in SCREENS.
 * The inbox entry works differently. It first fetches the mails with OPT 160, then opens
 * ReceivedMailDetail with the whole list and position 0. The list view is built in code, with no
 * layout file.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ReceivedMail;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/** The app's start: the screens that need no caller data, and the inbox (OPT 160) opened in ReceivedMailDetail. */
public class LauncherActivity extends BaseActivity {

	/**
	 * Parallel to the titles array in onCreate: the tapped position indexes both, so they need the
	 * same length and order, and a new screen needs its title at the same index. These classes are
	 * started with no extras.
	 */
	private static final Class[] SCREENS = { RechargActivity.class, CalcJinZhiActivity.class,
			CalcHuanKuangActivity.class, ActivitysActivity.class, ReviewRuleActivity.class,
			AccountSecurityActivity.class, RegisterActivity.class, WithdrawCashActivity.class,
			WithdrawRecordActivity.class, CreditSetActivity.class, ReceivedMailDetail.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tenth title is literal text; the others come from string resources.
		String[] titles = { getString(R.string.recharge), getString(R.string.tv_calc_jinzhi),
				getString(R.string.tv_calc_haikuang), getString(R.string.activity_title), getString(R.string.shkmjfmx),
				getString(R.string.account_security), getString(R.string.tv_register),
				getString(R.string.withdraw_cash), getString(R.string.withraw_record), "银行卡", getString(R.string.inbox) };
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ReceivedMailDetail needs the mail list as an extra, so it opens only after
				// openInbox's request succeeds.
				if (SCREENS[position] == ReceivedMailDetail.class)
					openInbox();
				else
					startActivity(new Intent(LauncherActivity.this, SCREENS[position]));
			}
		});
		setContentView(list);
	}

	private void openInbox() {
		Map<String, String> params = DataHandler.getNewParameters("160");
		params.put("user_id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(queue(), params, this, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The mails are copied into an ArrayList because putParcelableArrayListExtra takes
				// one; on a refused request or a network error nothing opens.
				ArrayList<ReceivedMail> mails = new ArrayList<ReceivedMail>(
						JSON.parseArray(((JSONObject) msg.obj).optString("list"), ReceivedMail.class));
				startActivity(new Intent(LauncherActivity.this, ReceivedMailDetail.class)
						.putParcelableArrayListExtra("beanSouMsg", mails).putExtra("position", 0));
			}
		}, true);
	}
}
