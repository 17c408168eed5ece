/*
 * List adapter for followed users that shows each nickname and head photo. Taps on the row layout
 * are reported to the listener field together with the row position. Rows are recycled through a
 * ViewHolder. An empty photo shows def_head directly; otherwise the inherited displaythreaduserpic
 * loads it.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.LianXiRenObj;

import java.util.ArrayList;

/**
 * 我关注的人：头像、昵称；点击整行（lookperson_lay）回调 listener。
 */
public class UserFllowAdapter extends BaseListAdapter<LianXiRenObj> {

	public UserFllowAdapter(Context context, ArrayList<LianXiRenObj> list) {
		super(context, list, R.drawable.def_head);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_user_follow, null);
			holder.lookperson_lay = (LinearLayout) convertView
					.findViewById(R.id.lookperson_lay);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LianXiRenObj obj = mList.get(position);
		holder.tv_nickname.setText(obj.getNickname());
		// TextUtils.isEmpty treats both null and "" as no photo.
		if (TextUtils.isEmpty(obj.getUser_photo())) {
			holder.iv_head.setImageResource(R.drawable.def_head);
		} else {
			displaythreaduserpic(holder.iv_head, obj.getUser_photo());
		}
		// A new click listener is attached on every getView call, so a recycled row reports its
		// current position and not the one it was first built for. The listener field is read at
		// click time, so a listener set later still receives the tap.
		holder.lookperson_lay.setOnClickListener(new View.OnClickListener() {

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
		public LinearLayout lookperson_lay;
		public ImageView iv_head;
		public TextView tv_nickname;
	}
}
