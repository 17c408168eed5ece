/*
 * Read-only order-confirmation list: for each GoodObj it shows quantity, name, chosen attribute
 * value, price and image, with no click handling. Rows are reused through a ViewHolder stored as
 * the view tag, and every field is rewritten on each bind, so a recycled row shows only the
 * current item.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;

import java.util.ArrayList;

public class ConfirmationGoodsadapter extends BaseListAdapter<GoodObj> {

	public ConfirmationGoodsadapter(Context context, ArrayList<GoodObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_confirmation, null);
			holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);// 数量
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			holder.tv_norms = (TextView) convertView.findViewById(R.id.tv_norms);// 规格
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);// 钱
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);// 商品图片
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodObj obj = mList.get(position);
		// Concatenation turns any number or null into text, e.g. a quantity of 2 becomes "数量:2".
		holder.tv_nums.setText("数量:" + obj.getGoods_number());
		holder.tv_name.setText(obj.getGoods_name());
		holder.tv_norms.setText(obj.getAttr_value());
		// Uses getGoods_price, unlike the goods list adapter, which shows getPrice.
		holder.tv_money.setText("￥" + obj.getGoods_price());
		displayImage(holder.iv_image, obj.getImg_url());
		return convertView;
	}

	/**
	 * Caches the row's child views so they are found once per inflated row.
	 */
	private class ViewHolder {
		TextView tv_nums;
		TextView tv_name;
		TextView tv_norms;
		TextView tv_money;
		ImageView iv_image;
	}
}
