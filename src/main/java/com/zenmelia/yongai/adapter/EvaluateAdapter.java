/*
 * Shows product comments as list rows from lv_item_evaluate, filling the user name, date, content
 * and attribute value from each CommentList. Views are reused through a ViewHolder in the tag, and
 * no images or clicks are involved.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.CommentList;

import java.util.ArrayList;

public class EvaluateAdapter extends BaseListAdapter<CommentList> {

	public EvaluateAdapter(Context context,
			ArrayList<CommentList> list) {
		// NO_IMAGE is passed to the base adapter, and getView never calls displayImage.
		super(context, list, NO_IMAGE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_evaluate, null);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
			holder.tv_evaluate = (TextView) v.findViewById(R.id.tv_evaluate);
			holder.tv_norms = (TextView) v.findViewById(R.id.tv_norms);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// All four text fields are written on every bind, so a recycled row shows only the current
		// comment's values.
		holder.tv_name.setText(mList.get(position).getUser_name());
		holder.tv_time.setText(mList.get(position).getAdd_date());
		holder.tv_evaluate.setText(mList.get(position).getContent());
		holder.tv_norms.setText(mList.get(position).getAttr_value());
		return v;
	}

	private class ViewHolder {
		public TextView tv_name, tv_time, tv_evaluate, tv_norms;
	}

}
