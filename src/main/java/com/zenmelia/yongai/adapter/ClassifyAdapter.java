/*
 * Shows category entries, one row per ClassifyObj, with title, description and logo, reusing rows
 * through a ViewHolder stored as the view tag. Taps on the row's ll_item container go to the
 * base-class listener with the row position and are dropped when no listener is set.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ClassifyObj;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseListAdapter<ClassifyObj> {
	public ClassifyAdapter(Context context, ArrayList<ClassifyObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.classify_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 标题
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 内容
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);// 图片
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);// 条目
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetched once per bind and used for every field below.
		ClassifyObj obj = mList.get(position);
		holder.tv_title.setText(obj.getName());
		// The logo is passed on every bind, so a recycled row is handed the current item's image
		// rather than keeping the old one.
		displayImage(holder.iv_img, obj.getLogo());
		holder.tv_content.setText(obj.getDesc());
		// Re-set on each bind so the captured position follows the item the recycled row now
		// shows.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}

			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public ImageView iv_img;
		public LinearLayout ll_item;
	}
}
