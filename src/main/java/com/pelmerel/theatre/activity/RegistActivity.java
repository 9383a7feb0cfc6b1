/*
 * Registers a new account or, when started with the boolean extra "findpw", resets a password on
 * the same form. The get-code button requests an SMS code for the phone number and starts a thread
 * that counts the field i down once per second, posting messages to handler, which updates and
 * finally restores the button. The submit button validates phone, code and password, then sends
 * one GET to either the reset or the register endpoint. Code 0 leads to MainActivity after a
 * reset, or to RegistInfoActivity with the new account's data after registration.
 */
package com.pelmerel.theatre.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.MainActivity;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.RegistResultBean;
import com.pelmerel.theatre.utils.AppUtils;
import com.pelmerel.theatre.utils.Base64;
import com.pelmerel.theatre.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;

public class RegistActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.regist_fanhui)
	ImageButton mRegistFanhui;
	@ViewInject(R.id.regist_toubu)
	TextView mRegistTop;
	@ViewInject(R.id.regist_cansal)
	TextView mRegistCansal;
	@ViewInject(R.id.regist_yzm)
	EditText mRegistYzm;
	@ViewInject(R.id.regist_yzm_error)
	TextView mRegistErrorCode;
	@ViewInject(R.id.regist_ps)
	EditText mRegistPs;
	@ViewInject(R.id.regist_ps_error)
	TextView mRegistErrorPs;
	@ViewInject(R.id.regist_bu)
	TextView mRegistButton;
	@ViewInject(R.id.regist_login)
	TextView mRegistLogin;
	@ViewInject(R.id.regist_getcode)
	Button mRegistGetCode;
	@ViewInject(R.id.regist_phone)
	EditText mRegistPhone;
	@ViewInject(R.id.newpw)
	TextView mNewpw;

	private HttpUtils httpUtils;
	private String phoneNums;
	private boolean isFindPw;// 是否为寻找密码
	private RegistResultBean mRegistGson = null;
	private String nickName;
	private String avatar;
	private String uid;

	/**
	 * Seconds left in the code countdown. The countdown thread decrements it, handler reads it for
	 * the label, and the -8 branch sets it back to 59 so each countdown starts from 59.
	 */
	int i = 59;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ViewUtils.inject(this);
		httpUtils = new HttpUtils();
		isFindPw = getIntent().getBooleanExtra("findpw", false);
		// In reset mode the title and labels change, and the back arrow and cancel text are
		// hidden.
		if (isFindPw) {
			mRegistButton.setText("确定");
			mNewpw.setText("新密码:");
			mRegistFanhui.setVisibility(View.GONE);
			mRegistCansal.setVisibility(View.GONE);
			mRegistTop.setText("忘记密码");
		}
		init();
	}

	private void init() {
		mRegistYzm.setOnClickListener(this);
		mRegistPs.setOnClickListener(this);
		mRegistCansal.setOnClickListener(this);
		mRegistFanhui.setOnClickListener(this);
		mRegistGetCode.setOnClickListener(this);
		mRegistButton.setOnClickListener(this);
		mRegistLogin.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_fanhui:
		case R.id.regist_cansal:
			finish();
			break;
		// Tapping the code or password field hides the error marker left by an earlier failed
		// attempt.
		case R.id.regist_yzm:
			mRegistErrorCode.setVisibility(View.GONE);
			break;
		case R.id.regist_getcode:
			phoneNums = mRegistPhone.getText().toString();
			if (TextUtils.isEmpty(phoneNums)) {
				SystemUtils.showToast(RegistActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT);
			} else if (!AppUtils.judgePhoneNums(phoneNums)) {
				SystemUtils.showToast(RegistActivity.this, "手机号码输入有误！", Toast.LENGTH_SHORT);
			} else {
				String urlStr = "http://www.stage-app.example/api/user/getMobileValidataCode?mobile="
						+ phoneNums;
				httpUtils.send(HttpRequest.HttpMethod.GET, urlStr,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo responseInfo) {
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								SystemUtils.showToast(RegistActivity.this,
										"发送失败，请检查网络!", Toast.LENGTH_SHORT);
							}
						});
				// The button is made unclickable and greyed before the thread starts, so another
				// tap cannot start a second request and countdown while one runs. handler's -8
				// branch reverses the background, text and clickability.
				mRegistGetCode.setClickable(false);
				mRegistGetCode
						.setBackgroundResource(R.drawable.regist_inflate_yzm_dray);
				mRegistGetCode.setText("剩余" + i + "秒");
				// With i=59 the thread posts -9 showing 59, sleeps one second and drops to 58. The
				// last -9 shows 1, then i reaches 0, the loop exits and -8 restores the button.
				// Label updates go through handler because views may only be changed on the main
				// thread.
				new Thread(new Runnable() {
					public void run() {
						while (i > 0) {
							handler.sendEmptyMessage(-9);
							if (i <= 0) {
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							i--;
						}
						handler.sendEmptyMessage(-8);
					}
				}).start();
			}
			break;
		case R.id.regist_ps:
			mRegistErrorPs.setVisibility(View.GONE);
			break;
		// Checks run in order, and the first failure shows a toast and returns, so only one
		// problem is reported per tap.
		case R.id.regist_bu:
			phoneNums = mRegistPhone.getText().toString();
			String yzm = mRegistYzm.getText().toString();
			String ps = mRegistPs.getText().toString();
			String url;
			if (TextUtils.isEmpty(phoneNums)){
				SystemUtils.showToast(RegistActivity.this, "请输入手机号码!", Toast.LENGTH_SHORT);
				return;
			}
			if (!AppUtils.judgePhoneNums(phoneNums)) {
				SystemUtils.showToast(RegistActivity.this, "手机号码输入有误！", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(yzm)){
				mRegistErrorCode.setVisibility(View.GONE);
				SystemUtils.showToast(RegistActivity.this, "请输入验证码!", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(ps)){
				SystemUtils.showToast(RegistActivity.this, "请输入密码!", Toast.LENGTH_SHORT);
				return;
			}
			// Length is checked before the pattern so each gets its own toast. "abc12" fails the
			// length check, while "abc12!" passes it with 6 characters but fails the
			// letters-and-digits pattern.
			if (ps.length() < 6 || ps.length() > 12) {
				SystemUtils.showToast(RegistActivity.this, "密码不能少于6位或大于12位!",
						Toast.LENGTH_SHORT);
				mRegistErrorPs.setVisibility(View.VISIBLE);
				return;
			} else {
				mRegistErrorPs.setVisibility(View.GONE);
			}
			if (!ps.matches("[a-zA-Z0-9]{6,12}")) {
				SystemUtils.showToast(RegistActivity.this, "密码只能包含数字与字母!", Toast.LENGTH_SHORT);
				mRegistErrorPs.setVisibility(View.VISIBLE);
				return;
			}else {
				mRegistErrorPs.setVisibility(View.GONE);
			}
			// Both modes send the same three query values (mobile, encoded password and code);
			// only the endpoint path differs.
			String mBasePs = Base64.encode(ps.getBytes());
			if (isFindPw) {
				url = "https://www.stage-app.example/api/user/retrieve/pwd?mobile="
						+ phoneNums + "&userPassword=" + mBasePs
						+ "&randomCode=" + yzm;
			} else {
				url = "https://www.stage-app.example/api/user/register?mobile="
						+ phoneNums + "&userPassword=" + mBasePs
						+ "&randomCode=" + yzm;
			}
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String RegistResult = responseInfo.result;
							Gson gson = new Gson();
							// The response body is parsed into RegistResultBean, where code 0
							// means success for both register and reset.
							mRegistGson = gson.fromJson(RegistResult,
									RegistResultBean.class);
							int code = mRegistGson.code;
							switch (code) {
							case 0:
								if (isFindPw) {
									SystemUtils.enterActivity(
											RegistActivity.this,
											MainActivity.class);
								} else {
									// Registration hands the new account's nickname, avatar, uid
									// and phone number to RegistInfoActivity as extras. This
									// screen is not finished, so it stays on the back stack.
									nickName = mRegistGson.data.nickName;
									avatar = mRegistGson.data.avatar;
									uid = mRegistGson.data.uid;
									Intent intent = new Intent(
											RegistActivity.this,
											RegistInfoActivity.class);
									intent.putExtra("nickName", nickName);
									intent.putExtra("avatar", avatar);
									intent.putExtra("uid", uid);
									intent.putExtra("phoneNums", phoneNums);
									startActivity(intent);
								}
								break;
							default:
								String message = mRegistGson.message;
								// The inline code error marker is shown only when the server
								// message equals this exact text; any other message hides it. Both
								// cases show the message as a toast.
								if ("请输入正确的手机验证码".equals(message)) {
									mRegistErrorCode.setVisibility(View.VISIBLE);
									SystemUtils.showToast(RegistActivity.this,
											message, Toast.LENGTH_SHORT);
								} else {
									mRegistErrorCode.setVisibility(View.GONE);
									SystemUtils.showToast(RegistActivity.this,
											message, Toast.LENGTH_SHORT);
								}
								break;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							SystemUtils.showToast(RegistActivity.this,
									"注册失败，请检查网络!", Toast.LENGTH_SHORT);
						}
					});
			break;
		case R.id.regist_login:
			SystemUtils.enterActivity(RegistActivity.this, LoginActivity.class);
			break;

		}
	}

	/**
	 * Handles the two countdown messages: -9 refreshes the label from i, and -8 restores the
	 * button's look, text and clickability and resets i.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				mRegistGetCode.setText("剩余" + i + "秒");
			} else if (msg.what == -8) {
				mRegistGetCode.setBackgroundResource(R.drawable.regist_inflate_yzm);
				mRegistGetCode.setText("获取验证码");
				mRegistGetCode.setClickable(true);
				i = 59;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the MobclickAgent call in onPause, so the analytics session covers only the
		// time this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
