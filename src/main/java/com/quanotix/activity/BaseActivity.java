/*
 * Base class for the screens. It keeps the context, runs the findViews and init hooks from
 * onCreate, owns one lazily created Volley queue that onDestroy stops, and shows or hides a
 * loading dialog.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseActivity extends Activity {

	protected Context mContext;
	private ProgressDialog progress;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both hooks run inside super.onCreate, so in subclasses that call setContentView
		// afterwards they run before any layout is set.
		mContext = this;
		findViews();
		init();
	}

	protected void findViews() {
	}

	protected void init() {
	}

	/** The screen's one request queue, stopped when the screen is destroyed. */
	protected RequestQueue queue() {
		if (queue == null)
			queue = Volley.newRequestQueue(this);
		return queue;
	}

	@Override
	protected void onDestroy() {
		// The queue exists only if queue() was called, hence the null check.
		if (queue != null)
			queue.stop();
		super.onDestroy();
	}

	/**
	 * Each call creates a new dialog and keeps only the latest one, so cancelLoadingProgress
	 * closes only that one; cancelling before any show does nothing.
	 */
	public void showLoadingProgress() {
		progress = ProgressDialog.show(this, null, "加载中...");
	}

	public void cancelLoadingProgress() {
		if (progress != null)
			progress.dismiss();
	}
}
