/*
 * Shows the guide layout with a start button. A tap writes false to the "is_first" preference,
 * opens MainActivity and finishes this activity, so pressing back on the main screen does not
 * return to the guide. Only the button is wired here.
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.MainActivity;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseActivity;
import com.pelmerel.theatre.utils.SPUtils;

/**
 * 引导页：第一次使用时显示，点击"立即体验"后结束第一次使用并进入主界面
 */
public class GuideActivity extends BaseActivity {
	@ViewInject(R.id.guide_start)
	private Button mStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.saveBoolean(GuideActivity.this, "is_first", false);
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
