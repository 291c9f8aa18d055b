package com.quanotix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

	protected Context mContext;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		findViews();
		init();
	}

	protected void findViews() {
	}

	protected void init() {
	}

	public void showLoadingProgress() {
		progress = ProgressDialog.show(this, null, "加载中...");
	}

	public void cancelLoadingProgress() {
		if (progress != null)
			progress.dismiss();
	}
}
