/*
 * Shows a detail page built only from Intent extras. onCreate binds the views and copies six
 * string extras into fields, then init writes five of them into text views and hands the last, an
 * image address, to xUtils BitmapUtils to load into the image view. Nothing else is fetched or
 * stored, and the only interaction is the back button, which closes the screen.
 */
package com.pelmerel.theatre.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelmerel.theatre.R;

public class JianjieActivity extends Activity implements View.OnClickListener {
	private ImageButton fanhui;
	private TextView fund_time, fund_complete, fund_actor, fund_name, tv_context;
	private ImageView iv_img;
	private String time, name, producer, vote, summary, url;
	private BitmapUtils bit;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianjie);
		fanhui = (ImageButton) findViewById(R.id.jianjie_fanhui);
		fund_time = (TextView) findViewById(R.id.fund_time);
		fund_complete = (TextView) findViewById(R.id.fund_complete);
		fund_actor = (TextView) findViewById(R.id.fund_actor);
		fund_name = (TextView) findViewById(R.id.tv_jianjie_name);
		tv_context = (TextView) findViewById(R.id.tv_context);
		iv_img = (ImageView) findViewById(R.id.iv_jianjie_img);
		name = getIntent().getStringExtra("name");
		time = getIntent().getStringExtra("time");
		// The extra keys differ from the field names: "produce" fills producer and "context" fills
		// summary, so a caller must use these exact keys.
		producer = getIntent().getStringExtra("produce");
		summary = getIntent().getStringExtra("context");
		url = getIntent().getStringExtra("url");
		vote = getIntent().getStringExtra("vote");
		context = JianjieActivity.this;
		init();
	}

	private void init() {
		fund_time.setText(time);
		fund_complete.setText(producer);
		fund_name.setText(name);
		// vote is shown in the view named fund_actor.
		fund_actor.setText(vote);
		tv_context.setText(summary);
		bit = new BitmapUtils(context);
		bit.display(iv_img, url);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianjie_fanhui:
			finish();
			break;
		}

	}
}
