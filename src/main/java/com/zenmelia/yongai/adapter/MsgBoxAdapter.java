/*
 * Renders a conversation. For each MsgboxListObj row a fresh bubble is inflated into the recycled
 * ll_prient container: item_user when the message's mesc_user equals the id given at construction,
 * otherwise item_msg. Clicks on the content, and on the head image of item_msg bubbles, reach the
 * base listener with the row position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.MsgboxListObj;

import java.util.ArrayList;

public class MsgBoxAdapter extends BaseListAdapter<MsgboxListObj> {

	/**
	 * Compared against each message's getMesc_user() to pick the bubble layout.
	 */
	private String id;

	public MsgBoxAdapter(Context mContext, ArrayList<MsgboxListObj> arrayList, String id) {
		super(mContext, arrayList, R.drawable.def_head);
		this.id = id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_msgbox, null);
			holder.ll_prient = (LinearLayout) convertView.findViewById(R.id.ll_prient);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		View v = null;
		// The container is emptied before a new bubble is added; otherwise bubbles would pile up
		// in a reused row. Only ll_prient is truly cached, and the other holder fields are
		// repointed into the bubble inflated on this call.
		holder.ll_prient.removeAllViews();
		if (!id.equals(mList.get(position).getMesc_user())) {
			v = mInflater.inflate(R.layout.item_msg, null);
			holder.tv_msgcontent = (TextView) v.findViewById(R.id.tv_msgcontent);
			holder.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
			holder.iv_msg_head = (ImageView) v.findViewById(R.id.iv_msg_head);
			// The head image gets view id 99, so a head click hands the listener a view with that
			// id rather than the content view.
			holder.iv_msg_head.setId(99);
			holder.iv_msg_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		} else {
			v = mInflater.inflate(R.layout.item_user, null);
			holder.tv_msgcontent = (TextView) v.findViewById(R.id.tv_msgcontent);
			holder.tv_msg_date = (TextView) v.findViewById(R.id.tv_msg_date);
			holder.iv_msg_head = (ImageView) v.findViewById(R.id.iv_msg_head);
		}

		// Only "0" hides the timestamp; any other value, including null, shows it.
		if ("0".equals(mList.get(position).getMesc_display())) {
			holder.tv_msg_date.setVisibility(View.GONE);
		} else {
			holder.tv_msg_date.setVisibility(View.VISIBLE);
		}
		holder.tv_msg_date.setText(mList.get(position).getMesc_time());
		holder.tv_msgcontent.setText(mList.get(position).getMesc_content());
		// An empty photo string falls back to the def_head background instead of loading an image.
		if (mList.get(position).getUser_photo().length() > 0) {
			displaythreaduserpic(holder.iv_msg_head, mList.get(position).getUser_photo());
		} else {
			holder.iv_msg_head.setBackgroundResource(R.drawable.def_head);
		}
		holder.ll_prient.addView(v);
		holder.tv_msgcontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_msg_date, tv_msgcontent;
		private ImageView iv_msg_head;
		private LinearLayout ll_prient;
	}

}
