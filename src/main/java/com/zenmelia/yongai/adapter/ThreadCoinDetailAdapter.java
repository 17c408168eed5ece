/*
 * Binds the fan list on a coin contest detail screen, showing each ThreadCoinUserObj's photo and
 * nickname. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ThreadCoinUserObj;

import java.util.ArrayList;

/**
 * 板币大赛详情 粉丝列表adapter
 */
@SuppressLint("InflateParams")
public class ThreadCoinDetailAdapter extends BaseListAdapter<ThreadCoinUserObj> {

	public ThreadCoinDetailAdapter(Context context, ArrayList<ThreadCoinUserObj> list) {
		super(context, list, R.drawable.def_head);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout root's own layout_ attributes are not
			// applied. The lint warning for this is suppressed on the class.
			view = mInflater.inflate(R.layout.lv_item_threadcoininfo, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_threadcoindetail_head);
			holder.tv_nickname = (TextView) view.findViewById(R.id.tv_threadcoindetail_name);
			holder.divider = (View) view.findViewById(R.id.v_threadcoindetail_divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A zero-length photo string falls back to the head drawable, so a recycled row does not
		// keep the previous user's picture; any other string goes to displaythreaduserpic.
		if (mList.get(position).getUser_photo().length() > 0) {
			displaythreaduserpic(holder.iv_head, mList.get(position).getUser_photo());
		} else {
			holder.iv_head.setImageResource(R.drawable.def_head);
		}
		holder.tv_nickname.setText(mList.get(position).getNickname());
		return view;
	}

	private class ViewHolder {
		private TextView tv_nickname;
		private ImageView iv_head;
		private View divider;
	}
}
