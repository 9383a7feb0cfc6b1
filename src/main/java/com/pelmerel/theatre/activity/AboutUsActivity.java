/*
 * Shows the app name and the installed version name, read from the package manager, and finishes
 * when the back view is clicked.
 */
package com.pelmerel.theatre.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends Activity {
	@ViewInject(R.id.about_back)
	private TextView mBack;
	@ViewInject(R.id.about_name)
	private TextView mName;
	@ViewInject(R.id.about_version)
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Must run after setContentView, because it fills the @ViewInject fields from the inflated
		// layout; before that they are null.
		ViewUtils.inject(this);
		String version = null;
		// If the package lookup fails, version stays null and the label reads 版本 null.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mName.setText(R.string.app_name);
		mVersion.setText("版本 " + version);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
