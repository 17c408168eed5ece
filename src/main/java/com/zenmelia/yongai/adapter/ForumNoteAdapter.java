/*
 * Shows forum reply notifications as list rows from lv_forum_note. For each ForumNoteObj whose fid
 * is non-zero, it Base64-decodes the reply and the user's own message, renders them as HTML with
 * inline drawable images, and fills the nickname, time, forum name and avatar. A zero fid is shown
 * as a deleted post.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ForumNoteObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ForumNoteAdapter extends BaseListAdapter<ForumNoteObj> {

	public ForumNoteAdapter(Context context, ArrayList<ForumNoteObj> list) {
		super(context, list, R.drawable.def_head);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_forum_note, null);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_message = (TextView) view.findViewById(R.id.message);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_my_message = (TextView) view.findViewById(R.id.my_message);
			holder.tv_forum = (TextView) view.findViewById(R.id.tv_forum);
			holder.divider = view.findViewById(R.id.fmn_divider);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		// Only the first row hides its divider; other positions leave it as it is.
		if (position == 0) {
			holder.divider.setVisibility(View.GONE);
		}
		// A fid of 0 is treated as a deleted post. The name, date and forum are cleared and both
		// message views read 相关帖子已删除, while the avatar is left untouched.
		if (mList.get(position).getfid() != 0) {
			holder.tv_nickname.setText(mList.get(position).getNickname());
			holder.tv_date.setText(mList.get(position).getAddtime());
			// The message is decoded with flags 0, which is Base64.DEFAULT. The bytes become a
			// String in the platform default charset, and the result is parsed as HTML with
			// imageGetter resolving any img tags.
			String message = new String(Base64.decode(mList.get(position)
					.getMessage(), 0));
			Spanned spanned = Html.fromHtml(message, imageGetter, null);
			holder.tv_message.setText(spanned);
			String mymsg = new String();
			// A pup of 0 gives the "replied to your topic" prefix, and any other value gives
			// "replied to your comment". The prefix is joined to the decoded text before HTML
			// parsing.
			if (mList.get(position).getpup() == 0) {
				mymsg = "回复了你的话题:";
			} else {
				mymsg = "回复了你的评论:";
			}
			holder.tv_my_message.setText(Html.fromHtml(
					mymsg
							+ new String(Base64.decode(mList.get(position)
									.getMy_message(), 0)), imageGetter, null));
			holder.tv_forum.setText("【" + mList.get(position).getForum_name()
					+ "】");
			// An empty photo string falls back to def_head; any other value is loaded through
			// displaythreaduserpic.
			if (mList.get(position).getUser_photo().length() > 0) {
				displaythreaduserpic(holder.iv_head, mList.get(position)
						.getUser_photo());
			} else {
				holder.iv_head.setImageResource(R.drawable.def_head);
			}
		} else {
			holder.tv_nickname.setText("");
			holder.tv_date.setText("");
			holder.tv_message.setText("相关帖子已删除");
			holder.tv_my_message.setText("相关帖子已删除");
			holder.tv_forum.setText("");
		}
		return view;
	}

	private class ViewHolder {
		private View divider;
		private TextView tv_nickname, tv_date, tv_message, tv_my_message,
				tv_forum;
		private ImageView iv_head;
	}

	/**
	 * This treats each img source as the name of a drawable resource in the app's own package.
	 * getIdentifier returns 0 when no such resource exists, and null is returned in that case.
	 * Bounds are set to the intrinsic size because Html draws the image at its bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@SuppressWarnings("deprecation")
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			int rId = context.getResources().getIdentifier(source, "drawable",
					context.getPackageName());
			if (rId == 0) {
				return null;
			}
			drawable = context.getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
