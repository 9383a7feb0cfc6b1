/*
 * Settings screen that shows the cache size, two stored on/off preferences and one button that
 * logs in or logs out depending on its own label. onCreate sets the layout, injects views and
 * fills in the cache size. init() then loads the stored flags and wires the toggles and the
 * cache-clearing dialog, and addListeners() wires the navigation rows. Logout sends a GET request
 * whose success posts RETURNLOGIN to mHandler, which resets the label, broadcasts a "login" intent
 * with false and clears stored user data. The is_returnlogin flag written there is read and
 * cleared when the screen is left by the back icon or the back key.
 */
package com.pelmerel.theatre.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.utils.DataManager;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;
import com.pelmerel.theatre.utils.T;
import com.umeng.analytics.MobclickAgent;

public class SetupActivity extends FragmentActivity implements OnClickListener {

	/**
	 * The label of this button is the state the click handler branches on: the log-in text opens
	 * the login screen, and any other text asks to log out.
	 */
	@ViewInject(R.id.bt_reset)
	private Button mBtReset;
	private Context context;
	private HttpUtils httpUtils;

	@ViewInject(R.id.iv_back)
	private ImageView mIv_back;// 返回图标
	@ViewInject(R.id.file_cache)
	private RelativeLayout mFile_cache;// rl ;缓存
	@ViewInject(R.id.about_us)
	private RelativeLayout mAbout_us;// rl ;关于我们
	@ViewInject(R.id.help)
	private RelativeLayout mHelp;// rl ;反馈
	@ViewInject(R.id.mTogBtn)
	private ToggleButton mTogBtn;
	@ViewInject(R.id.mTogBtn2)
	private ToggleButton mTogBtn2;
	private Boolean isLogin;
	@ViewInject(R.id.tv_datasize)
	private TextView tv_datasize;
	@ViewInject(R.id.tv_clean)
	private TextView clean;
	
	/**
	 * Set from the last "login" broadcast received; onDestroy unregisters the receiver only when
	 * this is true.
	 */
	private boolean loggedIn; //是否收到过登录成功的广播
	
	private final static int RETURNLOGIN=0;
	private final static int LOGIN=2;
	private boolean returnLogin;

	/**
	 * Registered only in onClick when the button shows the log-in label, so it receives nothing
	 * until the user starts a login from this screen.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "login" boolean extra; true switches the button to the log-out label,
			// while false leaves the label as it is.
			loggedIn=intent.getExtras().getBoolean("login");
			if (loggedIn){
			mBtReset.setText("退出登录");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title栏
		setContentView(R.layout.activity_setup);
		context = this;
		// Views must be injected before the cache-size read below and init() touch the annotated
		// fields.
		ViewUtils.inject(this);
		// A failure while measuring the cache only leaves the size text unset; the rest of the
		// screen still initialises.
		try {
			tv_datasize.setText(DataManager.getTotalCacheSize(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
		addListeners();
	}

	private void init() {
		// is_login defaults to false, so with nothing stored the button shows the log-in label.
		isLogin = SPUtils.getBoolean(context, "is_login", false);
		if (isLogin) {
			mBtReset.setText("退出登录");
		} else {
			mBtReset.setText("登录");
		}
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		mTogBtn.setChecked(SPUtils.getBoolean(SetupActivity.this, "isremind",
				true));
		// Writing back the value just read stores the default true on first run, so the key exists
		// for any later reader.
		SPUtils.saveBoolean(SetupActivity.this, "isremind", mTogBtn.isChecked());
		mTogBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SPUtils.saveBoolean(SetupActivity.this, "isremind", true);
				} else {
					SPUtils.saveBoolean(SetupActivity.this, "isremind", false);
				}
			}
		});

		mTogBtn2 = (ToggleButton) findViewById(R.id.mTogBtn2);
		mTogBtn2.setChecked(SPUtils.getBoolean(SetupActivity.this, "iscontinue",
				true) ? true : false);
		// Same default-and-store step as for isremind, applied to the iscontinue key.
		SPUtils.saveBoolean(SetupActivity.this, "iscontinue",
				SPUtils.getBoolean(SetupActivity.this, "iscontinue", true));
		mTogBtn2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SPUtils.saveBoolean(SetupActivity.this, "iscontinue", true);
				} else {
					SPUtils.saveBoolean(SetupActivity.this, "iscontinue", false);
				}
			}
		});
		
		
		clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The size text is compared literally; when it reads 0.0MB the confirmation dialog
				// is skipped and only a toast is shown.
				if (tv_datasize.getText().toString().equals("0.0MB")) {
					T.show(context, "缓存已清理完", Toast.LENGTH_SHORT);
				} else {
					new AlertDialog.Builder(context,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle("清理缓存").setMessage("确定清理缓存?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											try {
												// Both cache directories that the size counts are
												// emptied; the size is then read again to show what is left.
												DataManager.deleteFilesByDirectory(context.getCacheDir());
												DataManager.deleteFilesByDirectory(context.getExternalCacheDir());
												tv_datasize
														.setText(DataManager
																.getTotalCacheSize(context));
												T.show(context, "缓存已清理",
														Toast.LENGTH_SHORT);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss();
										}
									}).show();

				}
			}
		});
	}

	public void addListeners() {

		mBtReset.setOnClickListener(this);
		// The back icon and the back key share the same exit: consume the is_returnlogin flag left
		// by a logout, then finish either way.
		mIv_back.setOnClickListener(new OnClickListener() {
            
			@Override
			public void onClick(View v) {
				returnLogin=SPUtils.getBoolean(SetupActivity.this, "is_returnlogin", false);
				    if (returnLogin){
				    	SPUtils.saveBoolean(context, "is_returnlogin", false);
				    	finish();
				    }else{
				    	finish();
				    }
				
			}
		});
		mFile_cache.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupActivity.this,
						FileDefinitionActivity.class));
			}
		});
		mAbout_us.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupActivity.this,
						AboutUsActivity.class));
			}
		});
		mHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupActivity.this,
						FeedbackActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Branching on the visible text keeps the decision in step with whatever last set the
		// label: init, the receiver or mHandler.
		if ("登录".equals(mBtReset.getText().toString())) {
			// The receiver is registered just before the login screen opens, so a login broadcast
			// sent while this activity is alive reaches it.
			IntentFilter intentFilter=new IntentFilter("login");
			registerReceiver(broadcastReceiver, intentFilter);
			SystemUtils.enterActivity(this, LoginActivity.class);
		} else {
			// Here the negative button carries the confirm label and runs logout(); the positive
			// button only dismisses the dialog.
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("退出登录").setMessage("确认退出登录？")
					.setNegativeButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	private void logout() {
		httpUtils = new HttpUtils();
		// The response body is ignored; any successful response counts as a completed logout.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.theatre.example/api/user/exit",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The state change is handed to mHandler instead of being done inside the
						// callback.
						mHandler.sendEmptyMessage(RETURNLOGIN);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure nothing stored changes, so the label keeps showing log out
						// and is_login stays as it was.
						Toast.makeText(context, "退出登录异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Built on the thread that creates the activity, so handleMessage runs there; only RETURNLOGIN
	 * is acted on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RETURNLOGIN:
				mBtReset.setText("登录");
				// Broadcasts login=false under the same action the receiver listens for, telling
				// registered listeners the user has logged out.
				Intent mIntent = new Intent("login");
				mIntent.putExtra("login", false);
				sendBroadcast(mIntent);
				// Marks that a logout happened; the back icon and back key clear this flag when
				// the screen is closed.
				SPUtils.saveBoolean(context, "is_returnlogin",true);
				SPUtils.saveBoolean(context, "is_login", false);
				// Saving null clears the stored image paths and credentials.
				SPUtils.saveString(context, "imagesavepath", null);
				SPUtils.saveString(context, "user", null);
				SPUtils.saveString(context, "password", null);
				SPUtils.saveString(context, "imagelocalsavepath", null);
				break;
			}
			
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same flag handling as the back icon's click listener.
			returnLogin=SPUtils.getBoolean(this, "is_returnlogin", false);
			if (returnLogin){
				SPUtils.saveBoolean(context, "is_returnlogin", false);
		    	finish();
			}else{
				finish();
			}
		}
		// super still runs after finish(), so the default back-key handling also receives the
		// event.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is tied to loggedIn, the flag the receiver sets from a login broadcast.
		if (loggedIn){
		unregisterReceiver(broadcastReceiver);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
