/*
 * Loads a program's details by id, lists its episodes and recommendations as tappable rows, and
 * plays one episode at a time in a VideoView. Each episode's stream URL is fetched separately and
 * chosen by the saved definition. Comments load in a separate request and are reloaded after a
 * successful post; collect, like and comment first require a logged-in uid. The field current ties
 * playback together: play sets it, the completion listener advances it, and onPause uses it to
 * write a watch-history row to the local database and broadcast "watch".
 */
package com.pelmerel.theatre.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.base.BaseActivity;
import com.pelmerel.theatre.bean.Comment;
import com.pelmerel.theatre.bean.CommentResultBean;
import com.pelmerel.theatre.bean.LikeBean;
import com.pelmerel.theatre.bean.TheatreDeatilsBean;
import com.pelmerel.theatre.bean.TheatreDeatilsBean.DataEntity.InfoEntity;
import com.pelmerel.theatre.bean.TheatreDeatilsBean.DataEntity.PlayListEntity;
import com.pelmerel.theatre.bean.TheatreDeatilsBean.DataEntity.RecommendEntity;
import com.pelmerel.theatre.bean.VideoPathBean;
import com.pelmerel.theatre.bean.WatchHistoryBean;
import com.pelmerel.theatre.utils.Constants;
import com.pelmerel.theatre.utils.SPUtils;
import com.pelmerel.theatre.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页：详情、选集播放、观看记录、收藏、点赞、评论
 * extras: jumpParams(节目id) type(theatre/make，缺省theatre) fileId progress(秒) own
 */
public class TheatrePlayPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Program id from the jumpParams extra; it goes into every request URL and into the history
	 * row.
	 */
	protected String id;
	/**
	 * Always "make" or "theatre": onCreate turns any other or missing extra into theatre.
	 */
	protected String type;
	protected int vote;// 投票id，只有投票播放页有
	/**
	 * Null until the details reply arrives; onPause and the subclass's intro click check it first.
	 */
	protected InfoEntity info;
	/**
	 * Shared with the subclass's requests through get.
	 */
	protected final HttpUtils http = new HttpUtils();
	protected final Gson gson = new Gson();
	private BitmapUtils bitmapUtils;
	/**
	 * Starts empty, so onPause and the completion listener do nothing before the details arrive;
	 * it is replaced only when the server sends a non-null list.
	 */
	private List<PlayListEntity> playList = new ArrayList<PlayListEntity>();
	/**
	 * Index into playList of the episode last asked to play; it is set before that episode's URL
	 * arrives.
	 */
	private int current;// 当前集
	/**
	 * The progress extra in seconds times 1000, e.g. 90 becomes 90000; the next play reply uses it
	 * once and then resets it to 0.
	 */
	private int seek;// 续播位置(毫秒)
	/**
	 * Local copy of the praise count, so a successful like can raise the label without reloading
	 * details.
	 */
	private int praise;
	private VideoView videoView;
	private LinearLayout episodes, recommends, comments;
	private EditText commentEdit;

	/** 评论列表的返回 */
	static class CommentList {
		/**
		 * Filled by Gson from the reply's data array; null when the reply has none.
		 */
		List<Comment> data;
	}

	/** GET 请求的回调，失败统一提示 */
	abstract class Reply extends RequestCallBack<String> {
		/**
		 * Receives the raw reply body; parsing and null checks are left to each implementation.
		 */
		abstract void ok(String json);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ok(responseInfo.result);
		}

		/**
		 * Every request from this page and its subclass shows the same toast on failure, and ok is
		 * not called.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			SystemUtils.showToast(TheatrePlayPageActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * All requests here are GETs, with every parameter built into the URL.
	 */
	protected void get(String url, Reply reply) {
		http.send(HttpRequest.HttpMethod.GET, url, reply);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theatre_play_page);
		id = getIntent().getStringExtra("jumpParams");
		type = "make".equals(getIntent().getStringExtra("type")) ? "make" : "theatre";
		bitmapUtils = new BitmapUtils(this);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		// When an episode ends, the next one plays if the "iscontinue" preference is true (the
		// default) and another episode exists; after the last one nothing happens.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 连续播放
				if (SPUtils.getBoolean(TheatrePlayPageActivity.this, "iscontinue", true)
						&& current + 1 < playList.size()) {
					play(current + 1);
				}
			}
		});
		episodes = (LinearLayout) findViewById(R.id.play_episodes);
		recommends = (LinearLayout) findViewById(R.id.play_recommends);
		comments = (LinearLayout) findViewById(R.id.play_comments);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.play_collect).setOnClickListener(this);
		findViewById(R.id.play_like).setOnClickListener(this);
		findViewById(R.id.comment_send).setOnClickListener(this);
		// The two requests run in parallel and fill different views, so their replies may arrive
		// in either order.
		loadDetails();
		loadComments();
	}

	private boolean isMake() {
		return "make".equals(type);
	}

	/**
	 * Null shows as an empty string; any other object, such as an int count, goes through
	 * String.valueOf.
	 */
	private void setText(int viewId, Object text) {
		((TextView) findViewById(viewId)).setText(text == null ? "" : String.valueOf(text));
	}

	private void loadDetails() {
		get((isMake() ? Constants.MAKE_DEATIL : Constants.THEATRE_DEATIL) + id, new Reply() {
			@Override
			void ok(String json) {
				TheatreDeatilsBean bean = gson.fromJson(json, TheatreDeatilsBean.class);
				// A reply without data or info shows the server message and leaves the page empty;
				// info stays null, so onPause records nothing.
				if (bean.getData() == null || bean.getData().getInfo() == null) {
					SystemUtils.showToast(TheatrePlayPageActivity.this, bean.getMessage(), Toast.LENGTH_SHORT);
					return;
				}
				show(bean.getData());
			}
		});
	}

	private void show(TheatreDeatilsBean.DataEntity data) {
		info = data.getInfo();
		praise = info.getPraiseCount();
		setText(R.id.play_name, info.getName());
		setText(R.id.play_producer, info.getProducer());
		setText(R.id.play_time, info.getTime());
		setText(R.id.play_count, info.getPlayCount());
		setText(R.id.praise_count, praise);
		// A lazy match removes anything shaped like an HTML tag, including across line breaks;
		// e.g. <p>Act one</p> becomes Act one.
		setText(R.id.play_context, info.getContext() == null ? null : info.getContext().replaceAll("<(.|\n)*?>", ""));
		bitmapUtils.display((ImageView) findViewById(R.id.play_img), info.getImg());

		if (data.getPlayList() != null) {
			playList = data.getPlayList();
		}
		// The fileId extra picks the starting episode, and when own is true the progress extra
		// also sets the resume point; with no match, start stays 0.
		String fileId = getIntent().getStringExtra("fileId");
		int start = 0;
		episodes.removeAllViews();
		for (int i = 0; i < playList.size(); i++) {
			// Final copy of i for the click listener.
			final int n = i;
			// If several entries match fileId, the last one becomes start.
			if (playList.get(i).getFileId() != null && playList.get(i).getFileId().equals(fileId)) {
				start = i;
				if (getIntent().getBooleanExtra("own", false)) {
					seek = getIntent().getIntExtra("progress", 0) * 1000;
				}
			}
			episodes.addView(item(playList.get(i).getName(), episodes, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(n);
				}
			}));
		}

		recommends.removeAllViews();
		if (data.getRecommend() != null) {
			for (final RecommendEntity r : data.getRecommend()) {
				recommends.addView(item(r.getName(), recommends, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TheatrePlayPageActivity.this, TheatrePlayPageActivity.class);
						// Opens another play page for the recommended cid with this page's type;
						// this page stays underneath it.
						intent.putExtra("jumpParams", r.getCid() + "");
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}));
			}
		}
		// With an empty list nothing plays and the video view stays idle.
		if (!playList.isEmpty()) {
			play(start);
		}
	}

	/**
	 * Inflated with the parent for its layout params but not attached; the caller adds the row.
	 */
	private View item(String text, LinearLayout parent, View.OnClickListener listener) {
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_episode, parent, false);
		tv.setText(text);
		tv.setOnClickListener(listener);
		return tv;
	}

	/** 取该集的地址，按选定的清晰度播放 */
	private void play(int index) {
		// Set at once, so an onPause before the URL arrives still records the chosen episode.
		current = index;
		get(Constants.GET_VIDEO + "fileId=" + playList.get(index).getFileId(), new Reply() {
			@Override
			void ok(String json) {
				VideoPathBean bean = gson.fromJson(json, VideoPathBean.class);
				if (bean.code != 0 || bean.data == null) {
					SystemUtils.showToast(TheatrePlayPageActivity.this, bean.message, Toast.LENGTH_SHORT);
					return;
				}
				// Any unknown or missing value falls back to bq: "gq" selects data.gq, while "xyz"
				// selects data.bq.
				String definition = SPUtils.getString(TheatrePlayPageActivity.this, "definition", "bq");
				String url = "shouji".equals(definition) ? bean.data.shouji
						: "cq".equals(definition) ? bean.data.cq
						: "gq".equals(definition) ? bean.data.gq : bean.data.bq;
				videoView.setVideoPath(url);
				// The resume point applies only to the first play reply after the details load;
				// later episodes start from the beginning.
				if (seek > 0) {
					videoView.seekTo(seek);
					seek = 0;
				}
				videoView.start();
			}
		});
	}

	private void loadComments() {
		get((isMake() ? Constants.MAKE_COMMENT : Constants.THEATRE_COMMENT) + id, new Reply() {
			@Override
			void ok(String json) {
				CommentList list = gson.fromJson(json, CommentList.class);
				// The list is cleared before the null check, so a reply without data also leaves
				// no comments shown.
				comments.removeAllViews();
				if (list.data == null) {
					return;
				}
				for (Comment c : list.data) {
					View v = getLayoutInflater().inflate(R.layout.item_comment, comments, false);
					((TextView) v.findViewById(R.id.comment_name)).setText(c.name);
					((TextView) v.findViewById(R.id.comment_content)).setText(c.content);
					((TextView) v.findViewById(R.id.comment_time)).setText(c.time);
					bitmapUtils.display((ImageView) v.findViewById(R.id.comment_head), c.head);
					comments.addView(v);
				}
			}
		});
	}

	/** 已登录返回uid，否则打开登录页并返回null */
	protected String loginUid() {
		// Needs both the is_login flag and a stored uid; if either is missing, LoginActivity opens
		// and the action is dropped rather than repeated after login.
		String uid = SPUtils.getString(this, "uid", null);
		if (!SPUtils.getBoolean(this, "is_login", false) || uid == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return null;
		}
		return uid;
	}

	@Override
	public void onClick(View v) {
		// Login is checked before the switch, so even an empty comment asks for login first.
		String uid = loginUid();
		if (uid == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.play_collect:
			get(Constants.COLLECTURL + "id=" + id + "&uid=" + uid + "&type=" + type, new Reply() {
				@Override
				void ok(String json) {
					LikeBean bean = gson.fromJson(json, LikeBean.class);
					SystemUtils.showToast(TheatrePlayPageActivity.this, bean.message, Toast.LENGTH_SHORT);
				}
			});
			break;
		case R.id.play_like:
			get(Constants.LIKE + "id=" + id + "&uid=" + uid + "&type=" + type, new Reply() {
				@Override
				void ok(String json) {
					LikeBean bean = gson.fromJson(json, LikeBean.class);
					if (bean.code == 0) {
						// The label goes up by one only on code 0; the server message is shown
						// either way.
						setText(R.id.praise_count, ++praise);
					}
					SystemUtils.showToast(TheatrePlayPageActivity.this, bean.message, Toast.LENGTH_SHORT);
				}
			});
			break;
		case R.id.comment_send:
			String text = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				SystemUtils.showToast(this, "请输入评论内容", Toast.LENGTH_SHORT);
				return;
			}
			// make programs post to MAKE with mid and theatre programs to COMMENT with cid; the
			// text is percent-encoded.
			String url = isMake() ? Constants.MAKE + "mid=" : Constants.COMMENT + "cid=";
			get(url + id + "&uid=" + uid + "&content=" + Uri.encode(text), new Reply() {
				@Override
				void ok(String json) {
					CommentResultBean bean = gson.fromJson(json, CommentResultBean.class);
					SystemUtils.showToast(TheatrePlayPageActivity.this, bean.message, Toast.LENGTH_SHORT);
					// On success the input is cleared and the whole comment list is fetched again.
					if (bean.code == 0) {
						commentEdit.setText("");
						loadComments();
					}
				}
			});
			break;
		}
	}

	/** 离开时记下观看记录：先删该节目的旧记录再存，再通知记录列表刷新 */
	@Override
	protected void onPause() {
		super.onPause();
		// Nothing is recorded before the details arrive or when the program has no episodes.
		if (info == null || playList.isEmpty()) {
			return;
		}
		PlayListEntity episode = playList.get(current);
		// Position is stored in whole seconds, e.g. 95400 ms becomes 95, the same unit as the
		// progress extra.
		WatchHistoryBean history = new WatchHistoryBean(id, info.getName(),
				videoView.getCurrentPosition() / 1000, episode.getFileId(), episode.getSort(),
				type, info.getImg(), System.currentTimeMillis(), vote);
		try {
			DbUtils db = DbUtils.create(this);
			db.createTableIfNotExist(WatchHistoryBean.class);
			db.delete(history);
			db.save(history);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Sent on every pause that gets this far, so a receiver for the "watch" action can reload
		// its list.
		sendBroadcast(new Intent("watch"));
	}
}
