/*
 * Shows donated goods as list rows from lv_item_donation: image, name, quantity and price, with
 * the child views cached in a ViewHolder in the view's tag. No click handling is attached here.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;

import java.util.ArrayList;

public class DonationAdapter extends BaseListAdapter<GoodObj> {

	public DonationAdapter(Context context, ArrayList<GoodObj> list) {
		// R.drawable.def_product is handed to the base adapter as its default image for
		// displayImage.
		super(context, list, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_donation, null);
			holder.iv_image = (ImageView) v.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) v.findViewById(R.id.tv_num);
			holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// The item is read through getData() rather than mList directly.
		GoodObj obj = getData().get(position);
		displayImage(holder.iv_image, obj.getImg_url());
		holder.tv_name.setText(obj.getGoods_name());
		// For example, a goods_number of 3 shows 数量3件, and a price of 20 shows ￥20.
		holder.tv_num.setText("数量" + obj.getGoods_number() + "件");
		holder.tv_money.setText("￥" + obj.getPrice());
		return v;
	}

	private class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name, tv_num, tv_money;
	}
}
