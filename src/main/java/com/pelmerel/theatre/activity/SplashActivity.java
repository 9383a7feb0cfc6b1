/*
 * Launch screen that shows a fixed image and, after 1.5 seconds, opens either the guide or the
 * main screen and closes itself. onCreate injects views and calls init(), which reads is_first
 * from the user_info preferences and calls next(). next() posts a delayed GUIDE or MENU message to
 * mHandler, whose callback builds the matching intent, starts it and finishes.
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.MainActivity;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 此代码一切为启动页，并判断是否第一次进
 * 
 */
public class SplashActivity extends BaseActivity {
	// 定义常量,延时使用,发送的消息
	protected static final int GUIDE = 0;
	/**
	 * Message codes for mHandler: GUIDE leads to the guide screen and MENU to the main screen.
	 */
	protected static final int MENU = 1;

	private ImageView splashIv;
	@ViewInject(R.id.iv_splash)
	private ImageView iv_splash;
	private SharedPreferences sp = null;

	private boolean isFirst = true;
	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_welcome);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Each handled message starts the chosen screen and then finishes this one, so back does not
	 * return to the splash.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) { // 得到消息
			case GUIDE: // 如果是GUIDE
				intent = new Intent(SplashActivity.this, GuideActivity.class);
				break;
			case MENU: // 如果是MENU
				intent = new Intent(SplashActivity.this, MainActivity.class);
				break;
			}
			startActivity(intent);
			finish();
			return false;
		}
	});

	/**
	 * 为了让用户看到splash这个页面
	 */
	private void next() {
		// The thread only posts the message; the 1500 ms wait happens in the handler's message
		// queue, not on this thread.
		new Thread() {
			public void run() {
				if (isFirst) { // 若是第一次使用应用
					mHandler.sendEmptyMessageDelayed(GUIDE, 1500); // 发送一个空消息到消息队列
				} else { // 如果不是第一次使用应用,延时1.5秒
					mHandler.sendEmptyMessageDelayed(MENU, 1500);
				}
			}
		}.start(); // 用start启动
	}

	public void init() {
		sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// is_first defaults to true, so with no stored value the guide screen is chosen.
		isFirst = sp.getBoolean("is_first", true);
		isLogin = sp.getBoolean("is_login", false);

		iv_splash.setImageResource(R.drawable.qidongye);

		next();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
