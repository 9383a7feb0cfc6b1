/*
 * Extends the play page with a vote section. It reads the vote id before the parent's onCreate,
 * shows the vote name and count from the VOTE endpoint, and sends a vote to TOUPIAO for a
 * logged-in user. Clicks on the vote button and the intro view are handled here; all other clicks
 * go to the parent.
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmerel.theatre.R;
import com.pelmerel.theatre.bean.LikeBean;
import com.pelmerel.theatre.bean.TheatreDeatilsBean;
import com.pelmerel.theatre.utils.Constants;
import com.pelmerel.theatre.utils.SystemUtils;
import com.pelmerel.theatre.view.TimeButton;

/**
 * 投票播放页：播放页加上投票区（extra vote：投票id）
 */
public class TheatrePlayPageActivity2 extends TheatrePlayPageActivity {
	private TimeButton voteButton;
	private TextView voteCount;
	/**
	 * Count parsed from the reply's voteNum, then raised by one locally after each successful
	 * vote.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that vote is ready for every request and for onPause's
		// history row; a missing extra gives 0.
		vote = getIntent().getIntExtra("vote", 0);
		super.onCreate(savedInstanceState);
		findViewById(R.id.vote_layout).setVisibility(View.VISIBLE);
		voteCount = (TextView) findViewById(R.id.vote_count);
		voteButton = (TimeButton) findViewById(R.id.vote_button);
		voteButton.setTextBefore("投票").setTextAfter("已投票");
		voteButton.setOnClickListener(this);
		findViewById(R.id.jianjie).setOnClickListener(this);
		get(Constants.VOTE + "voteId=" + vote + "&cid=" + id, new Reply() {
			@Override
			void ok(String json) {
				TheatreDeatilsBean bean = gson.fromJson(json, TheatreDeatilsBean.class);
				if (bean.getData() == null) {
					SystemUtils.showToast(TheatrePlayPageActivity2.this, bean.getMessage(), Toast.LENGTH_SHORT);
					return;
				}
				TheatreDeatilsBean.DataEntity.InfoEntity voteInfo = bean.getData().getInfo();
				((TextView) findViewById(R.id.vote_name)).setText(voteInfo.getVoteName());
				// voteNum arrives as text and is parsed, e.g. "12" becomes 12.
				count = Integer.parseInt(voteInfo.getVoteNum());
				voteCount.setText(String.valueOf(count));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_button:
			String uid = loginUid();
			if (uid == null) {
				return;
			}
			get(Constants.TOUPIAO + "voteId=" + vote + "&cid=" + id + "&uid=" + uid, new Reply() {
				@Override
				void ok(String json) {
					LikeBean bean = gson.fromJson(json, LikeBean.class);
					SystemUtils.showToast(TheatrePlayPageActivity2.this, bean.message, Toast.LENGTH_SHORT);
					// Only on code 0 is the count raised and voteButton.onCreate(null) called; any
					// other code only shows the message.
					if (bean.code == 0) {
						voteCount.setText(String.valueOf(++count));
						voteButton.onCreate(null);
					}
				}
			});
			break;
		case R.id.jianjie:
			if (info == null) {
				return;
			}
			Intent intent = new Intent(this, JianjieActivity.class);
			intent.putExtra("name", info.getName());
			intent.putExtra("time", info.getTime());
			intent.putExtra("produce", info.getProducer());
			intent.putExtra("context", info.getContext());
			intent.putExtra("url", info.getImg());
			intent.putExtra("vote", String.valueOf(vote));
			startActivity(intent);
			break;
		// Collect, like and comment send go to the parent, which checks login for each of them.
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy; voteButton is assigned in onCreate, so it is set here.
		voteButton.onDestroy();
		super.onDestroy();
	}
}
