/*
 * Binds one row of a ranking list per UserInfoObj. getView inflates a row or reuses one, keeps its
 * child views in a ViewHolder stored as the row's tag, then sets rank, nickname, gold count,
 * avatar, badges and trend arrow from the item at that position. Each visual state is set on both
 * branches of its check, because a recycled row still carries the previous item's images and
 * visibility. Avatar taps go to the base-class listener together with the row position.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.UserInfoObj;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class CircleTopAdapter extends BaseListAdapter<UserInfoObj> {

	/**
	 * Hands the list and def_product to the base adapter, which keeps the list as mList.
	 */
	public CircleTopAdapter(Context context, ArrayList<UserInfoObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is built only when there is no view to recycle; otherwise it is read back from
		// the tag set below, so the tag must stay this ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circletop_listitem, null);
			holder.top = (TextView) convertView
					.findViewById(R.id.circletop_listitem_top);
			holder.username = (TextView) convertView
					.findViewById(R.id.circletop_listitem_username);
			holder.circleyoucircle_ev = (TextView) convertView
					.findViewById(R.id.circletop_listitem_ev);
			holder.userpic = (ImageView) convertView
					.findViewById(R.id.circletop_listitem_userpic);
			holder.champion = (ImageView) convertView
					.findViewById(R.id.circletop_listitem_champion);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.circletop_listitem_user_sex);
			holder.crown = (ImageView) convertView
					.findViewById(R.id.circletop_listitem_user_crown);
			holder.level = (TextView) convertView
					.findViewById(R.id.circletop_listitem_user_level);
			holder.upDown = (ImageView) convertView
					.findViewById(R.id.circletop_listitem_user_olan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.top.setText(mList.get(position).getRank());
		holder.username.setText(mList.get(position).getNickname());
		holder.circleyoucircle_ev.setText(mList.get(position).getGold_num());
		// A null or empty photo path shows def_head instead of calling displaythreaduserpic, which
		// also clears an avatar left over from a recycled row.
		if (!TextUtils.isEmpty(mList.get(position).getUser_photo())) {
			displaythreaduserpic(holder.userpic, mList.get(position)
					.getUser_photo());
		} else {
			holder.userpic.setImageResource(R.drawable.def_head);
		}
		// Only the exact text "1" shows the champion badge; the match is on strings, so "01" or "
		// 1" hides it.
		if ("1".equals(mList.get(position).getRank())) {
			holder.champion.setVisibility(View.VISIBLE);
		} else {
			holder.champion.setVisibility(View.GONE);
		}
		// Sex "0" picks the girl icon; any other value, including null, picks the boy icon.
		if ("0".equals(mList.get(position).getSex())) {
			holder.sex
					.setImageResource(R.drawable.friendcircledetail_circletop_girl);// 女
		} else {
			holder.sex
					.setImageResource(R.drawable.friendcircledetail_circletop_boy);// 男
		}
		// Any other rank name, including null, hides the crown; the text
		// must match exactly for the crown to show.
		if ("高级会员".equals(mList.get(position).getRank_name())) {
			holder.crown.setVisibility(View.VISIBLE);
			holder.crown
					.setImageResource(R.drawable.friendcircledetail_crown);// 高级会员
		} else {
			holder.crown.setVisibility(View.GONE);// 普通会员
		}
		holder.level.setText(mList.get(position).getExp_rank());
		// Trend is "up", "down", or any other value including null, which shows the steady icon.
		if ("up".equals(mList.get(position).getUp_down())) {
			holder.upDown
					.setImageResource(R.drawable.friendcircledetail_circletop_up);// 上升
		} else if ("down".equals(mList.get(position).getUp_down())) {
			holder.upDown
					.setImageResource(R.drawable.friendcircledetail_circletop_down);// 下降
		} else {
			holder.upDown
					.setImageResource(R.drawable.friendcircledetail_circletop_olan);// 平稳
		}
		// A new listener is set on every bind so the captured position is this row's, replacing
		// the one left from the item the view showed before.
		holder.userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		/** 排名 */
		private TextView top;
		/** 用户名 */
		private TextView username;
		/** 账户ev */
		private TextView circleyoucircle_ev;
		/** 用户头像 */
		private ImageView userpic;
		/** 冠军 */
		private ImageView champion;
		/** 性别 */
		private ImageView sex;
		/** 高级会员 */
		private ImageView crown;
		/** 等级 */
		private TextView level;
		/** 上升，下降 */
		private ImageView upDown;
	}
}
