/*
 * Shows a page from its intent: the "title" extra fills the title TextView and the WebView loads
 * the "url" extra, both read once in onCreate.
 */
package com.selronia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class showabout extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showabout);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.web)).loadUrl(getIntent().getStringExtra("url"));
	}
}
