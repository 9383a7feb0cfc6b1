/*
 * Button that runs a countdown once onCreate is called. It disables itself, and a java.util.Timer
 * then fires every second and posts to a Handler; the Handler updates the label and subtracts one
 * second until the time drops below zero. At that point it restores the idle text and background
 * and stops the timer. onDestroy stops the timer and saves the remaining time and the current
 * clock time into App.map.
 */
package com.pelmerel.theatre.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelmerel.theatre.App;
import com.pelmerel.theatre.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener{
	/**
	 * Countdown length in milliseconds; initTimer copies it into time, so setLenght only takes
	 * effect on the next onCreate.
	 */
	private long lenght = 180*1000;// 3分钟
	private String textafter = "未投票";
	private String textbefore = "未投票";
	private OnClickListener mOnclickListener;
	private Timer timer;
	private TimerTask timerTask;
	private long time;
	private final String TIME = "time";
	private final String CTIME = "ctime";
	public TimeButton(Context context) {
		super(context);
	}

	Map<String, Long> map = new HashMap<String, Long>();

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initTimer() {
		time = lenght;
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				Log.e("yung", "" + time / 1000);
				// run executes on the Timer's background thread, so the UI update is posted
				// through handler to the thread that created the view.
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With the default 180000 ms, the first tick shows textafter plus " 180s". Each tick
			// subtracts 1000, so after the tick that shows 0s, time becomes -1000 and the reset
			// branch runs, giving 181 ticks in all.
			TimeButton.this.setText(textafter + " " + (time / 1000) + "s");
			TimeButton.this.setBackgroundResource(R.drawable.toupiao2);
			TimeButton.this.setClickable(false);
			time -= 1000;
			if (time < 0) {
				TimeButton.this.setEnabled(true);
				TimeButton.this.setText(textbefore);
				TimeButton.this.setBackgroundResource(R.drawable.toupiao);
				TimeButton.this.setClickable(true);
				TimeButton.this.clearTimer();
			}
		}
	};

	public void onDestroy() {
		if (App.map == null)
			App.map = new HashMap<String, Long>();
		// TIME stores the remaining milliseconds and CTIME the wall-clock time of saving, so the
		// difference from a later clock reading gives the elapsed time.
		App.map.put(TIME, time);
		App.map.put(CTIME, System.currentTimeMillis());
		clearTimer();

		Log.e("yung", "onDestroy");
	}

	public void onCreate(Bundle b) {
		Log.e("yung", "" + App.map);
		initTimer();
		// time equals lenght at this point, so abs only changes a negative length that was set
		// through setLenght.
		time = Math.abs(time);
		
		// The first tick fires immediately because the delay is 0, and later ticks follow every
		// 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		this.setEnabled(false);
	}

	public TimeButton setTextAfter(String text1) {
		this.textafter = text1;
		return this;
	}

	public TimeButton setTextBefore(String text0) {
		this.textbefore = text0;
		// Shows the idle text at once, whereas setTextAfter only appears on the next tick.
		this.setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	@Override
	public void onClick(View v) {
		
	}

}
