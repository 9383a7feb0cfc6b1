/*
 * Shows a web page inside a WebView: onCreate reads the "url" extra, and init appends it to a
 * fixed site root and loads it with JavaScript on and cached copies preferred. Page scripts reach
 * clickOnAndroid through the window.demo bridge to open the play page for an id. The client keeps
 * link clicks inside the page from loading new addresses, and the back key walks the WebView
 * history before leaving the activity.
 */
package com.pelmerel.theatre.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;

public class WebActivity extends Activity {
	@ViewInject(R.id.webview)
	private WebView mWebView;
	private Handler mHandler = new Handler() {
	};

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_theatre_fund);
		ViewUtils.inject(this);
		// If the extra is absent this is null, and the string concatenation in init then appends
		// the text "null".
		url = getIntent().getStringExtra("url");
		// Must come after ViewUtils.inject, because init dereferences the injected mWebView.
		init();
	}

	@SuppressLint("JavascriptInterface")
	private void init() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Uses any cached copy, even a stale one, and goes to the network only when nothing is
		// cached.
		mWebView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setWebViewClient(new DemoWebViewClient());
		// 第二个参数中的demo就是网页中js的window.demo对象
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		mWebView.loadUrl("https://www.pelmerel.com/"+url);
	}
	 //重写返回按键功能，在界面内返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) { //表示按返回键
			mWebView.goBack();   // 后退
			return true;    // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	public class DemoJavaScriptInterface {
		DemoJavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickOnAndroid(String courseId, int vote) {
			Intent intent = new Intent(WebActivity.this,
					TheatrePlayPageActivity2.class);
			intent.putExtra("vote", vote);
			intent.putExtra("jumpParams", courseId);
			startActivity(intent);
		}
	}

	public class DemoWebViewClient extends WebViewClient {
		// 拦截所有页面内跳转，不加载新地址
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the app handled the URL, so the current page stays
			// and only explicit loadUrl calls start a load.
			return true;
		}

	}
}
