/*
 * Binds each CountDownObj to a grid cell inflated from gv_item_countdown, caching the child views
 * in a ViewHolder stored as the root view's tag. Each bind loads the logo through the base
 * adapter's displayImage, shows the price with a ￥ prefix and the discount with a 折 suffix, and
 * sends taps on the countdown layout to the inherited listener with the cell's position.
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
import com.zenmelia.yongai.obj.CountDownObj;

import java.util.ArrayList;

/**
 * Grid adapter for countdown offers; passes NO_DEFAULT as the default image to the base
 * adapter, and clicks are reported through the inherited listener with the item position.
 */
public class CountDownAdapter extends BaseListAdapter<CountDownObj> {

	public CountDownAdapter(Context context, ArrayList<CountDownObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_item_countdown, null);
			holder.iv_thumb = (ImageView) v
					.findViewById(R.id.iv_countdown_thumb);
			holder.tv_price = (TextView) v
					.findViewById(R.id.tv_countdown_price);
			holder.tv_discount = (TextView) v
					.findViewById(R.id.tv_countdown_discount);
			holder.ll_count_down = (LinearLayout) v
					.findViewById(R.id.ll_countdown);
			holder.v_countdown_divider1 = v
					.findViewById(R.id.v_countdown_divider1);
			holder.v_countdown_divider2 = v
					.findViewById(R.id.v_countdown_divider2);
			// The holder is kept in the tag so findViewById runs only when a cell is first
			// inflated, not on every rebind.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Every position except 1 hides both dividers; position 1 leaves them as they are.
		if (position != 1) {
			holder.v_countdown_divider1.setVisibility(View.GONE);
			holder.v_countdown_divider2.setVisibility(View.GONE);
		}
		displayImage(holder.iv_thumb, mList.get(position).getLogo());
		holder.tv_price.setText("￥" + mList.get(position).getPrice());
		holder.tv_discount.setText(mList.get(position).getDiscount() + "折");
		// A new listener is attached on each bind, so the captured position always matches the
		// item the recycled cell now shows.
		holder.ll_count_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				listener.onCustomerListener(clickedView, position);
			}
		});
		return v;
	}

	static class ViewHolder {
		private TextView tv_price, tv_discount;
		private ImageView iv_thumb;
		private LinearLayout ll_count_down;
		private View v_countdown_divider1, v_countdown_divider2;
	}

}
