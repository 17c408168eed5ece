/*
 * Fills list rows with each JingBiObj's photo, nickname and fg_num value. Rows are reused through
 * a ViewHolder stored as the view's tag. The constructor hands the base class the list and a
 * drawable resource, and getView reads mList and mInflater from that base class.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.JingBiObj;

import java.util.ArrayList;

/**
 * 
 * 还能看谁 Adapter
 */
public class TaInfoAdapter extends BaseListAdapter<JingBiObj> {

	public TaInfoAdapter(Context context, ArrayList<JingBiObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up. A recycled row already
		// carries its holder in its tag, so findViewById runs once per row view.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.friend_item, null);
			holder.pic = (ImageView) view.findViewById(R.id.iv_phote);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.num = (TextView) view.findViewById(R.id.tv_gift);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(mList.get(position).getNickname());
		holder.num.setText(mList.get(position).getFg_num());
		// An empty or null photo string sets the head drawable directly, which also replaces any
		// picture left in a recycled row.
		if (!TextUtils.isEmpty(mList.get(position).getUser_photo())) {
			displaythreaduserpic(holder.pic, mList.get(position).getUser_photo());
		} else {
			holder.pic.setImageResource(R.drawable.def_head);
		}
		return view;
	}

	private class ViewHolder {
		private ImageView pic;
		private TextView name;
		private TextView num;
	}
}
