/*
 * Lists goods that can be exchanged for coins; each row shows the name, the required amount from
 * getExchange_integral and an image, all bound from the GoodObj at that position. Rows are
 * recycled through a ViewHolder tag, and taps on ll_item report the view and position to the
 * base-class listener.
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
import com.zenmelia.yongai.obj.GoodObj;

import java.util.ArrayList;

public class CoinsGoodsAdapter extends BaseListAdapter<GoodObj> {
	public CoinsGoodsAdapter(Context context, ArrayList<GoodObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coinsgoods_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);// 需要金币
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);// 图片
			holder.ll_item=(LinearLayout) convertView.findViewById(R.id.ll_item);//条目
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position).getGoods_name());
		holder.tv_price.setText(mList.get(position).getExchange_integral());
		// Replaced on every bind so the captured position matches the item the recycled row now
		// shows.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCustomerListener(view, position);
			}
		});
		displayImage(holder.iv_img, mList.get(position).getImg_url());
		return convertView;
	}

	/**
	 * Holds the child views looked up once when the row is inflated.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_h2;
		public ImageView iv_img;
		public LinearLayout ll_item;
	}
}
