/*
 * Lets the user choose a playback definition from a radio group and writes the chosen button's tag
 * to the "definition" preference, which the play page reads when it picks a stream URL.
 */
package com.pelmerel.theatre.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.utils.SPUtils;

/**
 * 清晰度选择：shouji(流畅) bq(标清) cq(高清) gq(超清)，保存在 "definition"，播放页按它播放
 */
public class FileDefinitionActivity extends Activity {
	@ViewInject(R.id.definition_back)
	private TextView mBack;
	@ViewInject(R.id.definition_group)
	private RadioGroup mGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_definition);
		ViewUtils.inject(this);
		// 每个选项的 tag 即清晰度的键
		String current = SPUtils.getString(this, "definition", "bq");
		RadioButton checked = (RadioButton) mGroup.findViewWithTag(current);
		if (checked != null) {
			checked.setChecked(true);
		}
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag is saved on every change, so there is no confirm step; leaving by the
				// back view keeps the last choice.
				SPUtils.saveString(FileDefinitionActivity.this, "definition",
						(String) group.findViewById(checkedId).getTag());
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
