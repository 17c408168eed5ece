/*
 * Shows each GoodObj as an inventory row with image, name, attribute value, quantity and a price.
 * The base class helpers decorate the price text according to the is_zeng and is_down flags.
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

public class InventoryAdapter extends BaseListAdapter<GoodObj> {

	public InventoryAdapter(Context mContext, ArrayList<GoodObj> arrayList) {
		super(mContext, arrayList, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_inventory, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_norms = (TextView) convertView.findViewById(R.id.tv_norms);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final GoodObj item = getData().get(position);
		displayImage(holder.iv_image, item.getImg_url());
		holder.tv_name.setText(item.getGoods_name());
		holder.tv_norms.setText("规格：" + item.getAttr_value());
		// Quantity is prefixed with X, so a goods number of 3 shows as X3.
		holder.tv_num.setText("X" + item.getGoods_number());
		// The nested checks resolve to four outcomes. With is_zeng 1 and is_down 1 the combined
		// helper is used. With is_zeng 1 only, the plain price is overwritten by addPresent. With
		// is_down 1 only, it is overwritten by addDepreciate. With neither flag at 1, the plain
		// price stays.
		if (item.getIs_zeng() == 1) {
			if (item.getIs_down() == 1) {
				holder.tv_money.setText(addPresentAndDepreciate(String.valueOf(item.getGoods_price()), true));
			} else {
				holder.tv_money.setText(item.getGoods_price() + "");
				if (item.getIs_zeng() == 1) {
					holder.tv_money.setText(addPresent(String.valueOf(item.getGoods_price()), true));
				}
				if (item.getIs_down() == 1) {
					holder.tv_money.setText(addDepreciate(String.valueOf(item.getGoods_price()), true));
				}
			}
		} else {
			holder.tv_money.setText(item.getGoods_price() + "");
			if (item.getIs_zeng() == 1) {
				holder.tv_money.setText(addPresent(String.valueOf(item.getGoods_price()), true));
			}
			if (item.getIs_down() == 1) {
				holder.tv_money.setText(addDepreciate(String.valueOf(item.getGoods_price()), true));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name, tv_norms, tv_num, tv_money;
		public ImageView iv_image;
	}

}
