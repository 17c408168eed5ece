/*
 * Lists circles from MyCircleObj items as rows from friendscircle_list_item, showing name,
 * description and icon, with the child views cached in a ViewHolder in the tag. The divider under
 * each row is hidden only for the last item.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.MyCircleObj;

import java.util.ArrayList;

public class FriendCircleOfMyCircle extends BaseListAdapter<MyCircleObj> {

	/**
	 * R.drawable.def_product is given to the base adapter as the default image for displayImage.
	 */
	public FriendCircleOfMyCircle(Context context, ArrayList list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.friendscircle_list_item, null);
			holder.picture = (ImageView) v
					.findViewById(R.id.friendcircle_list_item_pic);
			holder.name = (TextView) v
					.findViewById(R.id.friendcircle_list_itemtitle);
			holder.descript = (TextView) v
					.findViewById(R.id.friendcircle_list_itemdetail);
			holder.divider = v.findViewById(R.id.friendcircle_list_divider);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.name.setText(mList.get(position).getName());
		holder.descript.setText(mList.get(position).getDescription());
		displayImage(holder.picture, mList.get(position).getIcon());
		// Only the last row hides its divider, and every other row shows it. With 3 items, only
		// position 2 has no divider. Setting both states keeps recycled rows correct.
		if (mList.size() == position + 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return v;
	}

	private class ViewHolder {
		private ImageView picture;
		private TextView name;
		private TextView descript;
		private View divider;
	}
}
