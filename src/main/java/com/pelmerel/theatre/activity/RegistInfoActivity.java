/*
 * After registration, shows the avatar and nickname passed in the intent and lets the user edit
 * the nickname. On confirm it sends the nickname with the uid to the UPDATEIMAGE endpoint by GET.
 * A reply with code 0 opens LoginActivity with the phone number and the new nickname and closes
 * this page; any other reply, or a network failure, only shows a toast and keeps the page open.
 */
package com.pelmerel.theatre.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.UpdateImageBean;
import com.pelmerel.theatre.utils.Constants;
import com.pelmerel.theatre.utils.ImageUtils;
import com.pelmerel.theatre.utils.SystemUtils;


/**
 * 注册成功后的资料页：显示头像和昵称，可修改昵称，确定后进入登录
 */
public class RegistInfoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.regist_info_avatar)
	ImageView mAvatar;
	@ViewInject(R.id.regist_info_nick)
	EditText mNick;
	@ViewInject(R.id.regist_info_ok)
	Button mOk;

	/**
	 * uid and phoneNums come from the launching intent in onCreate and are used only in onClick;
	 * each is null if its extra is missing.
	 */
	private String uid;
	private String phoneNums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_info);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		phoneNums = intent.getStringExtra("phoneNums");
		String avatar = intent.getStringExtra("avatar");
		// Without an avatar extra the image view keeps its layout default.
		if (avatar != null) {
			ImageUtils.setCiecleImage(avatar, mAvatar, this);
		}
		mNick.setText(intent.getStringExtra("nickName"));
		mOk.setOnClickListener(this);
	}

	/**
	 * Only the OK button has this listener, so every click here is a confirm.
	 */
	@Override
	public void onClick(View v) {
		final String name = mNick.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			SystemUtils.showToast(this, "昵称不能为空!", Toast.LENGTH_SHORT);
			return;
		}
		// The nickname is percent-encoded with Uri.encode, so a name with a space or an & cannot
		// split the query; the uid is appended unencoded.
		String url = Constants.UPDATEIMAGE + "?uid=" + uid + "&nickName="
				+ Uri.encode(name);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UpdateImageBean bean = new Gson().fromJson(
								responseInfo.result, UpdateImageBean.class);
						// A null bean, as Gson returns for an empty body, takes the same path as a
						// non-zero code.
						if (bean != null && bean.code == 0) {
							Intent intent = new Intent(RegistInfoActivity.this,
									LoginActivity.class);
							intent.putExtra("phoneNums", phoneNums);
							intent.putExtra("nickName", name);
							startActivity(intent);
							finish();
						} else {
							// The server's nickNameMessage is preferred; 修改失败! is shown when the
							// bean or that message is missing.
							SystemUtils.showToast(RegistInfoActivity.this,
									bean != null && bean.nickNameMessage != null
											? bean.nickNameMessage : "修改失败!", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						SystemUtils.showToast(RegistInfoActivity.this,
								"修改失败，请检查网络!", Toast.LENGTH_SHORT);
					}
				});
	}
}
