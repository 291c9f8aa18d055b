/*
 * Shows one activity's title and content, fetched by OPT 150 for the int extra "id"; the text
 * views are filled only when the server accepts the request.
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

import java.util.Map;

import org.json.JSONObject;

/** 活动详情: OPT 150 for extra "id". */
public class NewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		TitleManager.showTitle(this, "活动详情", true);
		Map<String, String> params = DataHandler.getNewParameters("150");
		// A missing extra sends id 0.
		params.put("id", getIntent().getIntExtra("id", 0) + "");
		DataHandler.sendTrueRequest(queue(), params, this, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Missing keys show as empty text, since optString returns "" for them.
				JSONObject json = (JSONObject) msg.obj;
				((TextView) findViewById(R.id.news_title)).setText(json.optString("title"));
				((TextView) findViewById(R.id.news_content)).setText(json.optString("content"));
			}
		}, true);
	}
}
