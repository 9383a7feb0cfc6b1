/*
 * Logs a user in with a phone number and password. onCreate injects the annotated views with
 * xUtils ViewUtils, and init wires the clicks. The login button runs login, which validates the
 * input, encodes the password and posts it through the App object's request queue. A response with
 * code 0 saves the uid and nickname and posts LOGIN to handler, which stores the rest of the
 * session, broadcasts a "login" Intent and closes the screen. Any other code or a network error
 * only shows a toast, and the remaining buttons open RegistActivity for sign-up or password reset.
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.App;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.RegistResultBean;
import com.pelmerel.theatre.utils.AppUtils;
import com.pelmerel.theatre.utils.Base64;
import com.pelmerel.theatre.utils.NormalPostRequest;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.login_toubu)
	TextView mRegistTop;
	@ViewInject(R.id.login_fanhui)
	ImageButton mRegistFanhui;
	@ViewInject(R.id.login_cansal)
	TextView mRegistCansal;
	@ViewInject(R.id.login_forgetps)
	TextView mForgetPs;
	@ViewInject(R.id.login_bu)
	Button mLoginButton;
	@ViewInject(R.id.login_user)
	EditText mLoginUser;
	@ViewInject(R.id.login_ps)
	EditText mLoginUPs;
	@ViewInject(R.id.login_regist)
	TextView mLoginRegist;

	/**
	 * Holds the parsed login response as a field because handler reads its avatar after onResponse
	 * has returned.
	 */
	private RegistResultBean mLoginGson;
	private RequestQueue mQueue;
	private String phoneNums;
	/** 登录返回值 **/
	private static final int LOGIN = 0x0;

	/** 登录成功 **/
	public static final int LOGINSUCCECE = 0x1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mQueue = Volley.newRequestQueue(this);
		init();
	}

	private void init() {
		// A phone number passed in by the caller pre-fills the account field; without that extra
		// the field keeps what the layout gives it.
		phoneNums = getIntent().getStringExtra("phoneNums");
		if (phoneNums != null) {
			mLoginUser.setText(phoneNums);
		}
		mRegistFanhui.setOnClickListener(this);
		mRegistCansal.setOnClickListener(this);
		mForgetPs.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
		mLoginRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_fanhui:
		case R.id.login_cansal:
			finish();
			break;
		case R.id.login_forgetps:
			fingPw();
			break;
		case R.id.login_bu:
			login();
			break;
		case R.id.login_regist:
			SystemUtils.enterActivity(LoginActivity.this, RegistActivity.class);
			break;
		}
	}

	/**
	 * Reuses RegistActivity with findpw set to true, which switches that screen into
	 * password-reset mode.
	 */
	private void fingPw() {
		Intent intent = new Intent(this, RegistActivity.class);
		intent.putExtra("findpw", true);
		startActivity(intent);
	}

	/**
	 * 登陆按钮
	 */
	private void login() {
		// A nickname passed in by the caller takes priority over the one the server returns when
		// "nicksavepath" is saved.
		final String nickName = getIntent().getStringExtra("nickName");
		String user = mLoginUser.getText().toString();
		String password = mLoginUPs.getText().toString();
		// Both fields must be non-empty, then the account must pass AppUtils.judgePhoneNums and
		// the password must be 6 to 12 characters inclusive. A 5-character password, for example,
		// gets the "input wrong" toast and no request is sent.
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
			// 判断是否合法
			if (AppUtils.judgePhoneNums(user) && password.length() >= 6
					&& password.length() <= 12) {
				// The password is sent only in Base64.encode form. RegistActivity encodes it the
				// same way before registering.
				String mBasePs = Base64.encode(password.getBytes());
				// 请求服务器获取数据
				String url = "https://www.stage-app.example/api/user/login";

				Map<String, String> params = new HashMap<String, String>();
				params.put("account", user);
				params.put("userPassword", mBasePs);
				// 定义请求
				NormalPostRequest request = new NormalPostRequest(url,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject obj) {
								String result = obj.toString();
								Gson gson = new Gson();
								mLoginGson = gson.fromJson(result,
										RegistResultBean.class);
								int code = mLoginGson.code;
								// Code 0 is the only success case. Any other code shows the
								// server's message as a toast and leaves the user on this screen.
								switch (code) {
								case 0:
									// uid and nickname are saved here, before handler runs.
									// mLoginGson stays set so handler can read the avatar.
									SPUtils.saveString(LoginActivity.this,
											"uid", mLoginGson.getData().uid);
									if (nickName != null) {
										SPUtils.saveString(LoginActivity.this,
												"nicksavepath", nickName);
									} else {
										SPUtils.saveString(LoginActivity.this,
												"nicksavepath",
												mLoginGson.data.nickName);
									}
									handler.sendEmptyMessage(LOGIN);
									break;
								default:
									SystemUtils.showToast(LoginActivity.this,
											mLoginGson.message, Toast.LENGTH_SHORT);
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// Every Volley error, whether a timeout or an HTTP failure, gets
								// the same network toast.
								SystemUtils.showToast(LoginActivity.this,
										"登陆失败，请检查网络!", Toast.LENGTH_SHORT);
							}
						}, params);
				App app = (App) getApplication();
				app.addToRequestQueue(request);
			} else {
				SystemUtils.showToast(LoginActivity.this, "用户名或密码输入有误！", Toast.LENGTH_SHORT);
			}
		} else {
			SystemUtils.showToast(LoginActivity.this, "输入用户名或密码", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The handler is created as a field while the activity is built, so it is bound to the main
	 * thread. LOGIN is the only message it acts on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				// Stores the logged-in flags, the avatar and the typed account in shared
				// preferences. It then broadcasts an Intent with action "login" and extra
				// login=true to any receiver registered for that action, and finishes.
				SPUtils.saveBoolean(LoginActivity.this, "is_login", true);
				SPUtils.saveBoolean(LoginActivity.this, "is_returnlogin", false);
				SPUtils.saveString(LoginActivity.this, "imagesavepath",
						mLoginGson.data.avatar);
				SPUtils.saveString(LoginActivity.this, "user", mLoginUser
						.getText().toString());
				// The password is not kept on the device; this also removes one saved before.
				SPUtils.saveString(LoginActivity.this, "password", null);
				Intent intent = new Intent("login");
				intent.putExtra("login", true);
				sendBroadcast(intent);
				finish();
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this activity and returns true, so the event is consumed; other
		// keys get default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the MobclickAgent call in onPause, so the analytics session covers only the
		// time this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
