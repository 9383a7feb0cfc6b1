/*
 * Drives the profile screen: it shows the logged-in user's nickname and round avatar, switches a
 * child container between three pages through three tab labels, and offers a bottom dialog to pick
 * or photograph a new avatar. Login state is read from SPUtils preferences in onCreateView and
 * refreshed by a receiver for the "login" broadcast, which onCreate registers and onDestroy
 * unregisters. On creation, if the user is logged in and "is_return" is still set, the favourites
 * list is fetched with Volley and passed to mHandler, which replaces the local CollectionEntryBean
 * table. Avatar uploads post the chosen file with AsyncHttpClient and store the returned download
 * address.
 */
package com.pelmerel.theatre.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.AsyncHttp.AsyncHttpClient;
import com.pelmerel.theatre.AsyncHttp.AsyncHttpResponseHandler;
import com.pelmerel.theatre.AsyncHttp.RequestParams;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.LoginActivity;
import com.pelmerel.theatre.activity.SetupActivity;
import com.pelmerel.theatre.base.BaseFragment;
import com.pelmerel.theatre.bean.CollectionEntryBean;
import com.pelmerel.theatre.bean.CollectionResult;
import com.pelmerel.theatre.bean.UpImageBean;
import com.pelmerel.theatre.inter.OnIntentDataFragment;
import com.pelmerel.theatre.inter.OnUpImage;
import com.pelmerel.theatre.utils.ImageUtils;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;
import com.pelmerel.theatre.view.CircleImageDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OwnFragment extends BaseFragment implements View.OnClickListener,
		OnIntentDataFragment, OnUpImage {

	private static final String tag = "MainActivity";

	/**
	 * Message codes for mHandler; only CHANGEIMAGE and UPDATERCOLLECTION have their own case
	 * there, and any other code reaches default and does nothing.
	 */
	private static final int UPTX = 0;
	private static final int CHANGEIMAGE = 1;
	private static final int UPIMAGE = 2;
	// 上传头像失败
	private static final int UPFALIE = 3;
	// 更新收藏列表
	private static final int UPDATERCOLLECTION = 5;
	// 跳转设置
	private static final int GOTOSETUPACTIVITY = 6;

	/**
	 * Holds the last Bundle passed in through onData.
	 */
	private Bundle bundle = null;

	@ViewInject(R.id.watch_history)
	private TextView mWatch_history;
	@ViewInject(R.id.collect)
	private TextView mCollect;
	@ViewInject(R.id.offline_cache)
	private TextView mOffLine;

	// 登录用户名
	@ViewInject(R.id.rl_login_text)
	private TextView mLoginUser;
	// 登录用户头像
	@ViewInject(R.id.rl_login_image)
	private ImageView mLoginImage;
	// 设置
	@ViewInject(R.id.rl_setting)
	private ImageView mRl_setting;

	/**
	 * This field and v below are bound to the same underline view; initLine and setTextColor work
	 * through v.
	 */
	@ViewInject(R.id.theatre_new_left)
	private View mTheatre_new_left;

	// 选中字体底下的绿色背景
	@ViewInject(R.id.theatre_new_left)
	private View v;

	private BaseFragment baseFragment;

	/**
	 * Layout params of the underline view, kept so setTextColor can shift its leftMargin without
	 * fetching them again.
	 */
	private LinearLayout.LayoutParams ll;

	/**
	 * Screen width in pixels, set in initLine; each tab slot is width / 3, so a 1080-pixel screen
	 * gives a 360-pixel underline.
	 */
	private int width;

	private int lineWidth = 0;

	/**
	 * Pages in tab order: watch history, favourites, offline cache; currentIndex indexes this list
	 * and also picks the underline slot.
	 */
	private List<Fragment> fragments;

	private ViewPager viewPager;

	private int currentIndex = 0;

	// 登录用户昵称
	private String nickName = null;
	// 登录用户图片地址
	private String imageLocalSavePath = null;
	// 登录用户头像上传后返回的地址
	private String imageSavePath;
	private String uid = null;

	/**
	 * Created by showDialog; onClick dismisses it from the three dialog-button branches, which can
	 * only fire after showDialog has run.
	 */
	private Dialog dialog;

	private Bitmap returnBitMap;

	// 拍照上传的请求码
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	// 本地选图上传的请求码
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

	// 是否已登录
	private boolean isLogin;

	private RequestQueue mQueue;
	private static final int LOADLOCALIMAGE = 4;
	private DbUtils db;
	
	/**
	 * Handler bound to the Looper of the thread that constructs the fragment; network callbacks
	 * hand their results here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGEIMAGE:
				upImage();
				break;
			case UPDATERCOLLECTION:
				List<CollectionEntryBean> collectionList = (List<CollectionEntryBean>) msg.obj;
				// Skipped while the fragment is detached, because DbUtils needs a Context; the
				// list is then dropped.
				if (getActivity() != null) {
					db = DbUtils.create(getActivity());
					try {
						// Creates the table if needed, clears it and saves each entry, so the
						// table mirrors the latest server list; an exception partway through is
						// only printed and can leave the table partly filled.
						db.createTableIfNotExist(CollectionEntryBean.class);
						db.deleteAll(CollectionEntryBean.class);
						for (CollectionEntryBean collectionEntry : collectionList) {
							db.save(collectionEntry);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				break;
			}
		}
	};
	private UpImageBean mRequestImageGson = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queue for the favourites request sent below.
		mQueue = Volley.newRequestQueue(getActivity());
		// 读取登录状态
		boolean isLogin = SPUtils.getBoolean(getActivity(), "is_login", false);
		boolean isReturn = SPUtils.getBoolean(getActivity(), "is_return", true);
		//注册广播
		IntentFilter filter = new IntentFilter("login");
		// Registered here and unregistered in onDestroy, so both calls use the activity the
		// fragment is attached to.
		getActivity().registerReceiver(broadcastReceiver, filter);

		// The fetch runs only when logged in and "is_return" is true (its default); once a request
		// is queued the flag is saved as false, so later creations skip the fetch while it stays
		// false.
		if (isLogin && isReturn) {
			String uid = SPUtils
					.getString(getActivity(), "uid", null);
			// A logged-in state with no stored uid opens LoginActivity instead of fetching.
			if (uid == null) {
				SystemUtils.enterActivity(getActivity(), LoginActivity.class);
			} else {
				// Builds the favourites-list URL from the stored uid plus fixed pg and pz values.
				String url = "http://www.videoapp.example/api/user/fav/list?uid="
						+ uid + "&pg=1&pz=100";
				StringRequest stringRequest = new StringRequest(url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								// Parses the body into CollectionResult and posts its data list to
								// mHandler as UPDATERCOLLECTION, where it is written to the
								// database.
								CollectionResult collectionGson = gson
										.fromJson(
												result,
												CollectionResult.class);
								List<CollectionEntryBean> collectionList = collectionGson.data;
								Message message = mHandler.obtainMessage();
								message.obj = collectionList;
								message.what = UPDATERCOLLECTION;
								mHandler.sendMessage(message);
							}

						}, new Response.ErrorListener() {

							// Errors are ignored, so the local table keeps its previous contents.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				mQueue.add(stringRequest);
				SPUtils.saveBoolean(getActivity(), "is_return", false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reloads profile values from preferences each time the view is rebuilt, so init sees the
		// current login state.
		imageLocalSavePath = SPUtils.getString(getActivity(),
				"imagelocalsavepath", null);
		imageSavePath = SPUtils.getString(getActivity(), "imagesavepath", null);
		nickName = SPUtils.getString(getActivity(), "nicksavepath", null);
		isLogin = SPUtils.getBoolean(getActivity(), "is_login", false);
		return inflater.inflate(R.layout.fragment_own, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before init, which uses the injected labels and images; v is then
		// looked up directly.
		ViewUtils.inject(OwnFragment.this, view);
		v = view.findViewById(R.id.theatre_new_left);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Name and avatar are set only for a logged-in user with a stored avatar address;
		// otherwise the layout defaults stay.
		if (isLogin && imageSavePath != null) {
			if (nickName != null) {
				mLoginUser.setText(nickName);
			}
			ImageUtils.setCiecleImage(imageSavePath, mLoginImage, getActivity());
		} 
		initLine();
		addListeners();
	}

	/**
	 * Decodes the file at the given path; returns null if the file is missing or cannot be
	 * decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 设置下面的绿色的线
	 */
	private void initLine() {
		DisplayMetrics dm = new DisplayMetrics();

		// The underline is one third of the screen width so it covers exactly one of the three
		// equal tab slots.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;

		ll = (LinearLayout.LayoutParams) v.getLayoutParams();

		ll.width = width / 3;
		v.setLayoutParams(ll);

		// A fresh set of three page fragments is built on every view creation, replacing the
		// earlier list.
		fragments = new ArrayList<Fragment>();

		WatchHistoryFragment wHFragment = new WatchHistoryFragment();

		CollectFragment ctFragment = new CollectFragment();

		OfflineCacheFragment ofcFragment = new OfflineCacheFragment();

		fragments.add(wHFragment);
		fragments.add(ctFragment);
		fragments.add(ofcFragment);

		currentIndex = 0;

		// Pops back-stack entries down to and including the page's tag, then shows page 0 and
		// highlights its tab.
		getChildFragmentManager().popBackStackImmediate(
				fragments.get(0).getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment, fragments.get(0)).commit();

		setTextColor();
	}

	/**
	 * 添加点击事件
	 */
	private void addListeners() {

		if (mWatch_history != null) {
			mWatch_history.setOnClickListener(this);
		}

		if (mCollect != null) {
			mCollect.setOnClickListener(this);
		}
		if (mOffLine != null) {
			mOffLine.setOnClickListener(this);
		}

		// These two views are used without null checks, unlike the tab labels, so the layout must
		// contain them.
		mLoginImage.setOnClickListener(this);
		mRl_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemUtils.enterActivity(getActivity(), SetupActivity.class);
			}
		});

	}

	@Override
	public void onClick(View v) {

		// One transaction is opened per click but committed only in the three tab branches.
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		switch (v.getId()) {
		// Logged-in users get the avatar dialog; others are sent to the login screen.
		case R.id.rl_login_image:
			if (isLogin) {// 显示拍照dialog
				showDialog();
			} else {// 没登陆的时候进登录界面
				SystemUtils.enterActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.watch_history:// 观看记录Tab点击
			currentIndex = 0;
			getChildFragmentManager().popBackStackImmediate(
					fragments.get(0).getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			transaction.replace(R.id.fragment, fragments.get(0)).commit();
			setTextColor();
			break;
		case R.id.collect:// 收藏Tab点击
			currentIndex = 1;
			getChildFragmentManager().popBackStackImmediate(
					fragments.get(1).getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			transaction.replace(R.id.fragment, fragments.get(1)).commit();
			setTextColor();
			break;
		case R.id.offline_cache:// 离线缓存Tab点击
			currentIndex = 2;
			getChildFragmentManager().popBackStackImmediate(
					fragments.get(2).getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			transaction.replace(R.id.fragment, fragments.get(2)).commit();
			setTextColor();
			break;
		// These three ids are the buttons wired in showDialog with this fragment as listener, so
		// dialog is set by the time they arrive.
		case R.id.x:// 从相册选取
			openAlbum();
			dialog.dismiss();
			break;
		case R.id.z:// 拍照
			takePicture();
			dialog.dismiss();
			break;
		case R.id.q:// 取消
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 设置Tab颜色
	 */
	private void setTextColor() {
		// Resets all three labels to the normal colour, then highlights the current tab and moves
		// the underline: on a 1080-pixel screen index 1 gives leftMargin 360 and index 2 gives
		// 720.
		mWatch_history.setTextColor(getResources().getColor(R.color.general));
		mCollect.setTextColor(getResources().getColor(R.color.general));
		mOffLine.setTextColor(getResources().getColor(R.color.general));

		switch (currentIndex) {
		case 0:
			ll.leftMargin = 0;
			v.setLayoutParams(ll);

			mWatch_history.setTextColor(getResources().getColor(
					R.color.theatre_new_color));
			break;
		case 1:
			ll.leftMargin = width / 3;
			v.setLayoutParams(ll);
			mCollect.setTextColor(getResources().getColor(R.color.comment_color));
			break;
		case 2:
			ll.leftMargin = width * 2 / 3;
			v.setLayoutParams(ll);
			mOffLine.setTextColor(getResources()
					.getColor(R.color.comment_color));
			break;

		}

	}

	/**
	 * Only stores the bundle; the activity argument is not kept.
	 */
	@Override
	public void onData(Bundle bundle, Activity activity) {
		this.bundle = bundle;
	}

	@Override
	public void onUpimage() {

	}

	@Override
	public void onCatery(String path) {
	}

	@Override
	public void onPicture(String path) {
	}

	/**
	 * 更换头像dialog
	 */
	private void showDialog() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		Button b1 = (Button) view.findViewById(R.id.x);
		Button b2 = (Button) view.findViewById(R.id.z);
		Button b3 = (Button) view.findViewById(R.id.q);

		// Full-width dialog; setting y to the display height pushes the window toward the bottom
		// edge of the screen.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0; // x小于0左移，大于0右移动
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置dialog的宽
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置dialog的高
		dialog.onWindowAttributesChanged(wl);
		// Touching outside the dialog cancels it, leaving the avatar unchanged.
		dialog.setCanceledOnTouchOutside(true);// 触摸dialog外部取消

		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);

		dialog.show();
	}

	/** 跳拍照功能 */
	public void takePicture() {
		// Does nothing when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
		} else {
			// Both camera and album intents are started through the activity, so their results
			// arrive at the activity's onActivityResult with request codes 100 and 200, not at
			// this fragment.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File outDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!outDir.exists()) {
				outDir.mkdirs();
			}
			// Names the photo after the current time in milliseconds, giving each capture its own
			// file in the public Pictures folder.
			File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
			// 设置图片保存路径
			imageLocalSavePath = outFile.getAbsolutePath();
			// The camera writes to this file; its path stays in imageLocalSavePath for upImage and
			// is also saved under "cateryimagesavepath".
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
			SPUtils.saveString(getActivity(), "cateryimagesavepath",
					imageLocalSavePath);
			// 图片质量
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 跳转到startActivityForResult方法中
			getActivity().startActivityForResult(intent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/** 跳转本地相册 */
	public void openAlbum() {
		// Asks a gallery app for an image from external media storage.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		getActivity().startActivityForResult(intent,
				PICK_IMAGE_ACTIVITY_REQUEST_CODE);

	}

	/** 到图片的物理路径 */
	public String getRealPathFromURI(Uri contentUri) {
		// Queries the media DATA column for the URI and returns the first row's value; if the
		// query or lookup throws, it falls back to the URI's own path.
		String string = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			string = cursor.getString(column_index);
		} catch (Exception e) {
			string = contentUri.getPath();
		}
		return string;
	}

	/** 显示提示语 */
	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/** 检查图片是否旋转了 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to an angle: ROTATE_90, ROTATE_180 and ROTATE_270 give 90,
		// 180 and 270; any other tag, or a file that cannot be read, gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/** 上传头像 */
	private void upImage() {
		// If imageLocalSavePath is null, file stays null and is still passed to params.put; an
		// exception from put is printed and the post is still sent.
		File file = null;
		if (imageLocalSavePath != null) {
			file = new File(imageLocalSavePath);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			params.put("fileupload", file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.post("http://image.videoapp.example/image/upload?base=eduplat&param=customer", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the default charset and stores downloadUrl under
						// "imagesavepath" before checking error, so the address is saved even when
						// error is non-zero.
						String requestImageResult = new String(responseBody);

						Gson gson = new Gson();
						mRequestImageGson = gson.fromJson(requestImageResult,
								UpImageBean.class);
						SPUtils.saveString(getActivity(),
								"imagesavepath",
								mRequestImageGson.downloadUrl);

						int error = mRequestImageGson.error;
						// Zero means the server accepted the upload; the result is reported to
						// mHandler as UPIMAGE or UPFALIE.
						if (error == 0) {
							mHandler.sendEmptyMessage(UPIMAGE);
						} else {
							mHandler.sendEmptyMessage(UPFALIE);
						}
					}

					// Network failures are ignored, so the stored avatar address stays as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Expects a boolean "login" extra; getExtras() must return a bundle, because it is used
	 * without a null check.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean loggedIn = intent.getExtras().getBoolean("login");
			// On login, reloads every profile field from preferences and redraws the name and
			// round avatar.
			if (loggedIn) {
				// 登录用户	
					// 选择图片的本地路径
					imageLocalSavePath = SPUtils.getString(getActivity(),
							"imagelocalsavepath", null);
					imageSavePath = SPUtils.getString(getActivity(),
							"imagesavepath", null);
					nickName = SPUtils.getString(getActivity(),
							"nicksavepath", null);
					isLogin = SPUtils.getBoolean(getActivity(), "is_login", false);
					mLoginUser.setText(nickName);

					ImageUtils.setCiecleImage(imageSavePath, mLoginImage,getActivity());
			} else {// 未登录用户
				// 登录标志
				isLogin = SPUtils.getBoolean(getActivity(), "is_login", false);
				// On logout, shows the default tx image as a circle and the not-logged-in label.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.tx);
				mLoginImage.setImageDrawable(new CircleImageDrawable(bmp));
				mLoginUser.setText("未登录");
			}
			
		}
	};
}
