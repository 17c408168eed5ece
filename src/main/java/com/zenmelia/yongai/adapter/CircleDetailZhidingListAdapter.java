/*
 * Lists a circle's pinned threads, with each row showing its Base64-decoded subject, and forwards
 * a tap on a row to the base adapter's listener with that row's position.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ZhiDingObj;

import java.util.ArrayList;

/**
 * 圈子置顶列表
 * 
 */

public class CircleDetailZhidingListAdapter extends BaseListAdapter<ZhiDingObj> {


	public CircleDetailZhidingListAdapter(final Context context,ArrayList<ZhiDingObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.circledetail_zhidinglist_item,null);
			holder.title = (TextView) v.findViewById(R.id.circledetail_top_zhidingtxt);
			holder.ll_lay = (LinearLayout) v.findViewById(R.id.ll_zhiding);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// The decoded bytes become a String in the platform default charset and are shown as plain
		// text, without HTML parsing.
		holder.title.setText(new String(Base64.decode(mList.get(position).getSubject(), Base64.DEFAULT)));
		// Set again on every bind, so the captured position belongs to the row currently shown,
		// including in a recycled view.
		holder.ll_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	private class ViewHolder {
		private TextView title;
		private LinearLayout ll_lay;
	}
}
