/*
 * Hosts three tabs (theatre, make and own) in a FragmentTabHost that a RadioGroup drives, and
 * uploads an avatar picked from the camera or the gallery. The upload runs as a chain:
 * onActivityResult sets imageLocalSavePath and posts UPTX to mhandler, which calls upImage; a
 * successful upload stores the parsed UpImageBean in mRequestImageGson and posts UPIMAGE, which
 * draws the image and calls loadImage to send the new url with the saved uid. Back presses go
 * first to the fragment registered through setSelectedFragment, then to the back stack, then to a
 * two-press exit. The exit path, onStop and onDestroy all reset the same four preference values.
 */
package com.pelmerel.theatre;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelmerel.theatre.AsyncHttp.AsyncHttpClient;
import com.pelmerel.theatre.AsyncHttp.AsyncHttpResponseHandler;
import com.pelmerel.theatre.AsyncHttp.RequestParams;
import com.pelmerel.theatre.bean.UpImageBean;
import com.pelmerel.theatre.bean.UpdateImageBean;
import com.pelmerel.theatre.fragment.BackHandledFragment;
import com.pelmerel.theatre.fragment.MakeFragment;
import com.pelmerel.theatre.fragment.OwnFragment;
import com.pelmerel.theatre.fragment.TheatreFragment;
import com.pelmerel.theatre.inter.BackHandledInterface;
import com.pelmerel.theatre.utils.ImageUtils;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;
import com.pelmerel.theatre.utils.T;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends FragmentActivity implements
        BackHandledInterface {
    /**
     * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, after
     * setContentView.
     */
    @ViewInject(R.id.rg)
    private RadioGroup mTabRg;
    @ViewInject(R.id.rb_theatre)
    private RadioButton rb_theatre;
    @ViewInject(R.id.rb_make)
    private RadioButton rb_make;
    @ViewInject(R.id.rb_own)
    private RadioButton rb_Own;
    private FragmentTabHost mTabHost;

    /**
     * Gets the first chance at each back press once a fragment registers itself; while null, back
     * goes straight to the back stack or the exit logic.
     */
    private BackHandledFragment mBackHandedFragment;
    /**
     * True for two seconds after a back press on an empty back stack; a second press in that
     * window exits.
     */
    private boolean isBackPressed = false;
    /**
     * Instances that the radio listener swaps into fragment_container; index 0, 1 and 2 match
     * theatre, make and own.
     */
    List<Fragment> mFramgments = new ArrayList<Fragment>();
    private String avatar;
    private String nickName;
    private int id;
    private String uid;
    private OwnFragment own;
    private Context context;
    private Bitmap returnBitMap;
    private boolean hadIntercept;
    /**
     * Classes registered as tabs in initView, in the same order as mFramgments.
     */
    private final Class fragments[] = { TheatreFragment.class,
            MakeFragment.class, OwnFragment.class };
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Message codes for mhandler: UPTX starts the upload of imageLocalSavePath, and UPIMAGE runs
     * after the server accepts the file.
     */
    private static final int UPTX = 1;
    private static final int UPIMAGE = 2;

    /**
     * Created on the activity's thread, so both cases run on the UI thread even when a worker
     * thread sends the message.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPTX:
                    upImage(imageLocalSavePath);
                    break;

                case UPIMAGE:
                    // Draws the download url into the view looked up in onActivityResult, then
                    // waits one second before the user update.
                    ImageUtils.setCiecleImage(mRequestImageGson.downloadUrl,
                            image, MainActivity.this);
                    SystemClock.sleep(1000);
                    if (mRequestImageGson != null) {
                        loadImage(mRequestImageGson.url);
                    }
                    break;
            }
        }
    };
    private ImageView image;
    /**
     * Set in onActivityResult before UPTX is sent, and saved to preferences only after a
     * successful upload.
     */
    private String imageLocalSavePath = null;
    /**
     * Written by upImage's success handler; read by the UPIMAGE case and by loadImage's success
     * handler.
     */
    private UpImageBean mRequestImageGson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check runs on any network type, not only on Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Both extras are null when the starting intent does not carry them.
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        // These instances are separate from the ones FragmentTabHost builds from the fragments
        // array; only these are shown by the radio listener.
        mFramgments.add(new TheatreFragment());
        mFramgments.add(new MakeFragment());
        mFramgments.add(new OwnFragment());

        initView();
    }

    private void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab, and it names the container that the tab fragments go into.
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.fragment_container);
        final int count = fragments.length;
        for (int i = 0; i < count; i++) {
            // The tag and the indicator are both the index as text, for example "0", "1" and "2";
            // the RadioGroup does the visible switching.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(i + "").setIndicator(i + "");
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_theatre:
                        // Pops back stack entries up to and including the one named by this
                        // fragment's tag, then replaces the container with the fragment under the
                        // tag aa.
                        getSupportFragmentManager().popBackStackImmediate(
                                mFramgments.get(0).getTag(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,
                                        mFramgments.get(0), "aa").commit();
                        rb_theatre.setChecked(true);

                        break;

                    case R.id.rb_make:
                        getSupportFragmentManager().popBackStackImmediate(
                                mFramgments.get(1).getTag(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,
                                        mFramgments.get(1), "bb").commit();
                        rb_make.setChecked(true);

                        break;

                    case R.id.rb_own:
                        getSupportFragmentManager().popBackStackImmediate(
                                mFramgments.get(2).getTag(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container,
                                        mFramgments.get(2), "cc").commit();
                        rb_Own.setChecked(true);
                        break;
                }
            }
        });
        ((RadioButton) (mTabRg.getChildAt(0))).setChecked(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it has used the press itself.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                doublePressBackToast();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    public void changeRadioButton(int index) {
    }

    /**
     * A first press shows a short toast asking for a second press; a second press within two
     * seconds resets the four preference values and exits through AppManager. Each call schedules
     * its own reset of the flag 2000 ms later, so a press 2.5 s after the first one only shows the
     * toast again.
     */
    private void doublePressBackToast() {
        if (!isBackPressed) {
            isBackPressed = true;
            T.showShort(this, "再次点击返回退出程序");
        } else {
            SPUtils.saveInt(MainActivity.this, "theatreitem", 0);
            SPUtils.saveInt(MainActivity.this, "makeitem", 0);
            SPUtils.saveBoolean(MainActivity.this, "is_return", true);
            SPUtils.saveInt(MainActivity.this, "pg", 1);
            AppManager.getAppManager().appExit();
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                isBackPressed = false;
            }
        }, 2000);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is routed to onBackPressed on key up, and returning true stops any further handling
        // of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar view is looked up in the whole view tree, which includes fragment views, so
        // UPIMAGE can draw into it later.
        image = (ImageView) this.findViewById(R.id.rl_login_image);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // For a camera capture the path comes from preferences under cateryimagesavepath,
                // not from the result intent.
                imageLocalSavePath = SPUtils.getString(this,
                        "cateryimagesavepath", null);
                // The thread only posts UPTX, so upImage itself runs on mhandler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mhandler.sendEmptyMessage(UPTX);
                    }
                }).start();

            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A gallery result carries a content uri that is turned into a file path; when the
                // uri is null, nothing is uploaded.
                Uri uri = data.getData();
                if (uri != null) {
                    imageLocalSavePath = getRealPathFromURI(uri);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mhandler.sendEmptyMessage(UPTX);
                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Reads the media store DATA column from the first row of a query on the uri. Any exception,
     * such as a null cursor or a missing column, falls back to the uri's own path part.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Exception e) {
            res = contentUri.getPath();
        }
        return res;
    }

    /**
     * 上传本地图片
     * 
     * @param path 图片路径
     */
    private void upImage(String path) {
        // The file goes in the multipart field fileupload; if put throws, the trace is printed and
        // the post is still sent.
        File file = new File(path);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            params.put("fileupload", file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(
                "http://image.stage-app.example/image/upload?base=eduplat&param=customer",
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        SystemUtils.showToast(MainActivity.this, "上传失败,请检查网络!",
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset and parsed as
                        // UpImageBean, where error 0 means success.
                        String requestImageResult = new String(responseBody);
                        Gson gson = new Gson();
                        mRequestImageGson = gson.fromJson(requestImageResult,
                                UpImageBean.class);
                        int error = mRequestImageGson.error;
                        if (error == 0) {
                            // The local path is saved under imagelocalsavepath only after the
                            // server has accepted the file.
                            SPUtils.saveString(MainActivity.this,
                                    "imagelocalsavepath", imageLocalSavePath);
                            // Hands off to mhandler, so drawing the image and updating the user
                            // run in the UPIMAGE case.
                            mhandler.sendEmptyMessage(UPIMAGE);
                        } else {
                            SystemUtils.showToast(MainActivity.this,
                                    "上传失败,请检查网络!", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Sends the uploaded image url and the uid from preferences as query parameters of a GET
     * request. When the reply has code 0, the download url from mRequestImageGson is saved under
     * imagesavepath; any other code, or a failed request, shows the failure toast.
     */
    private void loadImage(String path) {
        String uid = SPUtils.getString(this, "uid", null);
        String txUrlPath = "http://www.stage-app.example/api/user/update/infos?avatar="
                + path + "&uid=" + uid;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(txUrlPath, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String requestNickResult = new String(responseBody);
                Gson gson = new Gson();
                UpdateImageBean mRequestNickGson = gson.fromJson(
                        requestNickResult, UpdateImageBean.class);
                int code = mRequestNickGson.code;
                if (code == 0) {
                    SPUtils.saveString(MainActivity.this, "imagesavepath",
                            mRequestImageGson.downloadUrl);
                } else {
                    SystemUtils.showToast(MainActivity.this, "上传失败,请检查网络!",
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                SystemUtils.showToast(MainActivity.this, "上传失败,请检查网络!", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Returns null when the file cannot be opened; decodeStream also gives null for data it cannot
     * decode.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same four resets as the exit path in doublePressBackToast, so these values start over
        // each time the activity leaves the screen.
        SPUtils.saveInt(MainActivity.this, "theatreitem", 0);
        SPUtils.saveInt(MainActivity.this, "makeitem", 0);
        SPUtils.saveBoolean(MainActivity.this, "is_return", true);
        SPUtils.saveInt(MainActivity.this, "pg", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SPUtils.saveInt(MainActivity.this, "theatreitem", 0);
        SPUtils.saveInt(MainActivity.this, "makeitem", 0);
        SPUtils.saveBoolean(MainActivity.this, "is_return", true);
        SPUtils.saveInt(MainActivity.this, "pg", 1);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The analytics calls in onResume and onPause are paired, one of each for every time the
        // activity is shown.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
}
