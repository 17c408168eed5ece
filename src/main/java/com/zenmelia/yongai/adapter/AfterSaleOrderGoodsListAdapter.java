/*
 * Binds each goods item of one after-sale order to a row showing its image, name, quantity and an
 * after-sale button. Rows are recycled through a view holder stored in the view's tag, so every
 * bind must set each field again. When the item's service status is "0", the button is live and
 * forwards the tap, with its row position, to the adapter's custom listener. Any other status
 * shows the already-applied state.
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

public class AfterSaleOrderGoodsListAdapter extends BaseListAdapter<GoodObj> {

	public AfterSaleOrderGoodsListAdapter(Context context,
			ArrayList<GoodObj> mList) {
		super(context, mList, R.drawable.def_head);
	}

	private class ViewHolder {
		private ImageView iv_aftersalegood;
		private TextView tv_aftersalegood_name, tv_aftersalegood_amount,
				tv_aftersalegood_apply;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its view lookups once; a recycled row reuses
		// the cached lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_aftersaleordergoods,
					null);
			holder.tv_aftersalegood_name = (TextView) convertView
					.findViewById(R.id.tv_aftersalegood_name);
			holder.tv_aftersalegood_amount = (TextView) convertView
					.findViewById(R.id.tv_aftersalegood_amount);
			holder.tv_aftersalegood_apply = (TextView) convertView
					.findViewById(R.id.tv_aftersalegood_apply);
			holder.iv_aftersalegood = (ImageView) convertView
					.findViewById(R.id.iv_aftersalegood);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_aftersalegood_name.setText(mList.get(position)
				.getGoods_name());
		holder.tv_aftersalegood_amount.setText("数量："
				+ String.valueOf(mList.get(position).getGoods_number()));
		displayImage(holder.iv_aftersalegood, mList.get(position).getImg_url());
		// The status must be non-null because equals is called on it. "0" means no after-sale
		// request has been made for this item.
		if (mList.get(position).getService_status().equals("0")) {
			holder.tv_aftersalegood_apply.setText("申请售后");
			holder.tv_aftersalegood_apply
					.setBackgroundResource(R.drawable.textbordergraytrans);
			holder.tv_aftersalegood_apply
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the index in this adapter's own list, which the order
							// list adapter maps back to the order's full goods list.
							listener.onCustomerListener(v, position);
						}
					});
		} else {
			holder.tv_aftersalegood_apply.setClickable(false);
			holder.tv_aftersalegood_apply.setText("已申请售后");
			holder.tv_aftersalegood_apply
					.setBackgroundResource(R.drawable.textborderbrownsolid);
		}
		return convertView;
	}
}
