/*
 * Full-screen activity that shows the page named by the intent's "weburl" string extra in a
 * WebView and closes once the user is done. The value of that URL's "returnurl" query parameter is
 * extracted once in onCreate. Navigating to any URL starting with it, pressing Back or tapping the
 * floating button each finish the activity with the same result code for the caller.
 */
package com.rentabex.lkerjofybf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity2 extends Activity {

	private WebView wb;
	private FloatButtonLayout floatBt;
	/**
	 * Result code passed to setResult by each of the three exit paths, so the caller sees the same
	 * code however the page was left.
	 */
	private final int WebResult_ok = 46254312;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Immersive sticky mode hides the status and navigation bars; a swipe shows them only
		// briefly.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		setContentView(R.layout.activity_web_view);
		Intent mIntent = getIntent();
		String webUrl = (String) mIntent.getExtras().get("weburl");
		String logoutUrl = "";
		// Points just past the marker, so the value copied below leaves out the "&returnurl=" key
		// itself; without the marker it is "&returnurl=".length() - 1.
		int startIndex = webUrl.indexOf("&returnurl=") + "&returnurl=".length();

		if (startIndex >= "&returnurl=".length()) {
			int endIndex = webUrl.indexOf("&", startIndex);
			if (endIndex == -1) {
				logoutUrl = webUrl.substring(startIndex, webUrl.length());
			} else {
				logoutUrl = webUrl.substring(startIndex, endIndex);
			}
		}

		Log.i("unity", webUrl);
		Log.i("unity", "logoutUrl: " + logoutUrl);

		wb = findViewById(R.id.wb);

		wb.setKeepScreenOn(true); // Don’t let phone sleep on using webview
		WebSettings settings = wb.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
		final String finalLogoutUrl = logoutUrl;
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("unity", "url: " + url);
				// Reaching the return URL closes the page and reports back; with none, links load here
				if (!finalLogoutUrl.isEmpty() && url.startsWith(finalLogoutUrl)) {
					Intent data = new Intent();
					setResult(WebResult_ok, data);
					finish();
					return false;
				} else {
					// The link is loaded here explicitly, and true tells the WebView not to load
					// it a second time.
					view.loadUrl(url);
					return true;
				}
			}
		});
		wb.setWebChromeClient(new WebChromeClient());

		wb.loadUrl(webUrl);
		setfloatBt();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// Back closes the activity instead of stepping back through the page history; the first
		// key event to arrive finishes it.
		case KeyEvent.KEYCODE_BACK:
			setResult(WebResult_ok, new Intent());
			finish();
			return true;

		}
		return super.dispatchKeyEvent(event);
	}

	private void setfloatBt() {
		floatBt = findViewById(R.id.float_button);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				setResult(WebResult_ok, data);
				finish();
			}

		};
		floatBt.SetOnClickListener(listener);
	}

}
