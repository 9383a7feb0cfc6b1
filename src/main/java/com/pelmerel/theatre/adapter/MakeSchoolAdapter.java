/*
 * List adapter for MakeSchool.Data entries. Each row shows name, image, time, type, director,
 * actor, summary and grade, and tapping the image opens the play page for that entry with type
 * "make". Child views come from the ViewHolder.get helper on the recycled row, and images load
 * through xUtils BitmapUtils. An outline that starts with "<" is treated as HTML and stripped to
 * plain text by delHTMLTag before display.
 */
package com.pelmerel.theatre.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pelmerel.theatre.R;
import com.pelmerel.theatre.activity.TheatrePlayPageActivity;
import com.pelmerel.theatre.bean.MakeSchool;
import com.pelmerel.theatre.utils.ViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MakeSchoolAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MakeSchool.Data> list;
	private Context mContext;
	private BitmapUtils bitmap;

	public MakeSchoolAdapter(Context context, List<MakeSchool.Data> schoolBeanList) {
		inflater = LayoutInflater.from(context);
		list = schoolBeanList;
		mContext = context;
		// A single BitmapUtils serves the display calls of every row.
		bitmap = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the layout params set on the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.listitem_make_school, null);
		}
		TextView name = ViewHolder.get(convertView, R.id.name);
		ImageView gd_iv = ViewHolder.get(convertView, R.id.gd_iv);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView type = ViewHolder.get(convertView, R.id.type);
		TextView direct = ViewHolder.get(convertView, R.id.direct);
		TextView actor = ViewHolder.get(convertView, R.id.actor);
		TextView summary = ViewHolder.get(convertView, R.id.summary);
		TextView grade = ViewHolder.get(convertView, R.id.star_num);

		name.setText(list.get(position).getName());
		bitmap.display(gd_iv, list.get(position).getImg());
		// A new listener is set on each bind, and position is captured as final, so a recycled row
		// opens the entry it currently shows.
		gd_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent play = new Intent(mContext, TheatrePlayPageActivity.class);
				// The id is sent as a String through + "".
				play.putExtra("jumpParams", list.get(position).getMakeId() + "");
				play.putExtra("type", "make");
				mContext.startActivity(play);
			}
		});

		time.setText(list.get(position).getAddTime());
		type.setText(list.get(position).getMakeType());
		direct.setText(list.get(position).getDirector());
		actor.setText(list.get(position).getActor());
		// Only an outline whose first character is '<' goes through tag stripping; any other
		// outline is shown as it is.
		if (list.get(position).getOutline().startsWith("<"))
			summary.setText(delHTMLTag(list.get(position).getOutline()));
		else
			summary.setText(list.get(position).getOutline());
		grade.setText(list.get(position).getGrade());
		return convertView;
	}

	/**
	 * Deletes script and style blocks with their contents, then any remaining tags, then all
	 * whitespace. Blocks go first because tag removal alone would leave their inner text. Example:
	 * "<p>Hi <b>there</b></p>" becomes "Hithere".
	 */
	public String delHTMLTag(String htmlStr) {
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
		// Since \s* also matches the empty string, this removes every whitespace run, spaces
		// between words included; the tab, CR and LF alternatives are already covered by \s.
		String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
		 
		Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE); 
		Matcher m_script=p_script.matcher(htmlStr); 
		htmlStr=m_script.replaceAll(""); // 过滤script标签 
		 
		Pattern p_style=Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE); 
		Matcher m_style=p_style.matcher(htmlStr); 
		htmlStr=m_style.replaceAll(""); // 过滤style标签 
		 
		Pattern p_html=Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE); 
		Matcher m_html=p_html.matcher(htmlStr); 
		htmlStr=m_html.replaceAll(""); // 过滤html标签 
		Pattern p_space=Pattern.compile(regEx_space,Pattern.CASE_INSENSITIVE); 
		Matcher m_space=p_space.matcher(htmlStr); 
		htmlStr=m_space.replaceAll(""); 
		return htmlStr.trim(); // 返回文本字符串 
	}
	

}
