/*
 * Opens the server's recharge page in a full-screen WebView, passing the stored user id as
 * "user_id" in the query.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;

/** 充值: the server's recharge page for the signed-in user. */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// With a WebViewClient set, links on the page load inside this WebView rather than in an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(DataHandler.SERVER + "recharge?user_id=" + ComAsk.getUser(this).getId());
	}
}
