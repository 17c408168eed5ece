/*
 * Fills list rows from lv_item_countdown with CountDownItemObj data, reusing views through a
 * ViewHolder kept in the view's tag. Each bind picks a sold-out or buy state from the item's
 * amount, loads the image, and writes the act price, discount, name and struck-through market
 * price. Taps on the row layout go to the inherited listener with the row's position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.CountDownItemObj;

import java.util.ArrayList;

public class CountDownListAdapter extends BaseListAdapter<CountDownItemObj> {

	public CountDownListAdapter(Context context,
		ArrayList<CountDownItemObj> list) {
		super(context, list, NO_DEFAULT);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_countdown, null);
			holder.iv_thumb = (ImageView) v.findViewById(R.id.iv_thumb);
			holder.tv_countdown_price = (TextView) v
				.findViewById(R.id.tv_countdown_price);
			holder.tv_countdown_discount = (TextView) v
				.findViewById(R.id.tv_countdown_discount);
			holder.tv_market_price = (TextView) v
				.findViewById(R.id.tv_market_price);
			holder.tv_gofor_countdown = (TextView) v
				.findViewById(R.id.tv_gofor_countdown);
			holder.tv_out = (TextView) v.findViewById(R.id.tv_out);
			holder.tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_name);
			holder.ll_countdown_item = (LinearLayout) v.findViewById(R.id.ll_countdown_item);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// An amount of 0 marks the item as sold out: the button reads 已抢光 with a gray border and
		// the tv_out view is shown. Any other amount gives 去抢购 with a red border and hides tv_out.
		// Both branches set all three properties, so a recycled row never keeps the other state.
		if (mList.get(position).getAmount() == 0){
			holder.tv_gofor_countdown.setText("已抢光");
			holder.tv_gofor_countdown.setBackgroundResource(R.drawable.textbordercountdowngray);
			holder.tv_out.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_gofor_countdown.setText("去抢购");
			holder.tv_gofor_countdown.setBackgroundResource(R.drawable.textbordercountdownred);
			holder.tv_out.setVisibility(View.GONE);
		}
		displayImage(holder.iv_thumb, mList.get(position).getImg_url());
		holder.tv_countdown_price.setText("￥" + mList.get(position).getAct_price());
		holder.tv_countdown_discount.setText(mList.get(position).getDiscount() + "折");
		holder.tv_goods_name.setText(mList.get(position).getName());
		// The market price is shown as returned, with no ￥ prefix unlike the act price. The
		// strike-through flag is applied on every bind, so reused views carry it as well.
		holder.tv_market_price.setText(mList.get(position).getPrice());
		holder.tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The listener is replaced on each bind so the captured position follows the row's current
		// item.
		holder.ll_countdown_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	static class ViewHolder {
		private TextView tv_countdown_price, tv_countdown_discount, tv_market_price, tv_gofor_countdown, tv_goods_name, tv_out;
		private ImageView iv_thumb;
		private LinearLayout ll_countdown_item;
	}

}
