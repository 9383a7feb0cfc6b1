/*
 * Takes the trimmed feedback text and hands it, as a plain-text ACTION_SEND, to whichever app the
 * user picks from a system chooser. The back view and the send button share one click handler.
 */
package com.pelmerel.theatre.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.utils.SystemUtils;

/**
 * 意见反馈：后台没有反馈地址，文字交给手机的分享/邮件应用发送
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.feedback_back)
	private TextView mBack;
	@ViewInject(R.id.feedback_text)
	private EditText mText;
	@ViewInject(R.id.feedback_send)
	private Button mSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click that is not on send, which here means the back view, skips straight to finish.
		if (v.getId() == R.id.feedback_send) {
			String text = mText.getText().toString().trim();
			// Empty or whitespace-only text shows a toast and returns before finish, so the page
			// stays open for input.
			if (TextUtils.isEmpty(text)) {
				SystemUtils.showToast(this, "请输入反馈内容!", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(intent, "发送反馈"));
		}
		// Runs right after the chooser is started, so this page closes while the chooser is
		// showing.
		finish();
	}
}
