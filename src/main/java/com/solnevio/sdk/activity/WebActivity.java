/*
 * Opens a full-screen WebView on the URL from EXTRA_URL, with every entry of the EXTRA_PARAMS
 * bundle appended as a query parameter.
 */
package com.solnevio.sdk.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a platform page; the parameters that came with it go with the request.
 */
public class WebActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_PARAMS = "params";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		Uri.Builder url = Uri.parse(getIntent().getStringExtra(EXTRA_URL)).buildUpon();
		Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
		if (params != null) {
			for (String key : params.keySet()) {
				url.appendQueryParameter(key, params.getString(key));
			}
		}
		webView.loadUrl(url.build().toString());
	}
}
