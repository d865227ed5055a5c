/*
 * Opens a JavaScript-enabled WebView on whatever url() returns, which is the "url" extra by
 * default; About overrides url() to build a fixed page address instead.
 */
package com.belsadex.tagosecondversion;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**Shows the page at the "url" extra
 */
public class NewsView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView web = (WebView) findViewById(R.id.webView1);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url());
	}

	/**
	 * Called from onCreate, so an override must not depend on state set after onCreate.
	 */
	protected String url() {
		return getIntent().getStringExtra("url");
	}
}
