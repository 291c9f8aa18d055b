package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanotix.R;

/** The app's start: the screens that need no caller data. */
public class LauncherActivity extends BaseActivity {

	private static final Class[] SCREENS = { RechargActivity.class, CalcJinZhiActivity.class,
			CalcHuanKuangActivity.class, ActivitysActivity.class, ReviewRuleActivity.class,
			AccountSecurityActivity.class, RegisterActivity.class, WithdrawCashActivity.class,
			WithdrawRecordActivity.class, CreditSetActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = { getString(R.string.recharge), getString(R.string.tv_calc_jinzhi),
				getString(R.string.tv_calc_haikuang), getString(R.string.activity_title), getString(R.string.shkmjfmx),
				getString(R.string.account_security), getString(R.string.tv_register),
				getString(R.string.withdraw_cash), getString(R.string.withraw_record), "银行卡" };
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(LauncherActivity.this, SCREENS[position]));
			}
		});
		setContentView(list);
	}
}
