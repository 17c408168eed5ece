/*
 * Grid adapter for push-page goods. Each cell shows the goods name, the price prefixed with "￥",
 * and the product image through the inherited displayImage, with def_product passed as the
 * placeholder.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.PushMixGoodsObj;

import java.util.ArrayList;

/**
 * 推送页（凌晨一点）的商品网格：图片、名称、价格
 */
public class PushMixGvAdapter extends BaseListAdapter<PushMixGoodsObj> {

	public PushMixGvAdapter(Context context, ArrayList<PushMixGoodsObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_pushmix, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMixGoodsObj obj = mList.get(position);
		holder.tv_name.setText(obj.getGoods_name());
		// The price string is shown as sent, e.g. "12.50" becomes "￥12.50".
		holder.tv_money.setText("￥" + obj.getPrice());
		// The picture is handed to displayImage only when a URL exists.
		if (obj.getImg_url() != null) {
			displayImage(holder.iv_image, obj.getImg_url());
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name, tv_money;
	}
}
