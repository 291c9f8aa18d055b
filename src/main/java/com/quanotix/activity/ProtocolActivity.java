/*
 * Shows a page of server text. The extra "opt" is sent as the OPT with no other parameters, and
 * the reply's "content" fills the one text view under the title taken from the extra "title".
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.TitleManager;

import org.json.JSONObject;

/** A text page: extras "title" and "opt" (the OPT whose "content" is shown). */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		TitleManager.showTitle(this, getIntent().getStringExtra("title"), true);
		// Without an "opt" extra the OPT value is null, which getBuildUrl sends as an empty value.
		DataHandler.sendTrueRequest(queue(), DataHandler.getNewParameters(getIntent().getStringExtra("opt")),
				this, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						((TextView) findViewById(R.id.protocol_content)).setText(((JSONObject) msg.obj).optString("content"));
					}
				}, true);
	}
}
