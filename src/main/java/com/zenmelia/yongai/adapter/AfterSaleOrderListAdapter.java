/*
 * Lists a user's orders for after-sale service, and each row carries a nested, height-measured
 * list of that order's goods. For every row it fills in the order number, a status label derived
 * from the order status and comment flag, and the order time. It then rebuilds the nested list
 * from the order's goods, keeping only items priced above zero unless the order number contains a
 * dash. A tap on a nested item is translated back to that item's index in the full goods list. It
 * then opens the apply screen for status 4 or the confirm screen otherwise, passing order and
 * goods details as string pairs.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.OrderListObj;
import com.zenmelia.yongai.ui.order.AfterSaleApplyActivity;
import com.zenmelia.yongai.ui.order.AfterSaleConfirmActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AfterSaleOrderListAdapter extends BaseListAdapter<OrderListObj> {

	public AfterSaleOrderListAdapter(Context context,
			ArrayList<OrderListObj> mList) {
		super(context, mList, R.drawable.def_head);
	}

	/**
	 * Each row keeps its own goods list and nested adapter. Both are created once with the row, so
	 * rebinding only refills them.
	 */
	private class ViewHolder {
		private TextView tv_order_sn, tv_order_status, tv_order_time;
		private CustomMeasureHeightListView after_sale_goodslist;
		private ArrayList<GoodObj> list;
		private AfterSaleOrderGoodsListAdapter adpter;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position1, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_aftersaleorder, null);
			holder.tv_order_sn = (TextView) convertView
					.findViewById(R.id.tv_aftersale_order_sn);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_aftersale_oder_status);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_aftersale_time);
			holder.after_sale_goodslist = (CustomMeasureHeightListView) convertView
					.findViewById(R.id.after_sale_goodslist);
			holder.list = new ArrayList<GoodObj>();
			holder.adpter = new AfterSaleOrderGoodsListAdapter(context,
					holder.list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_order_sn.setText(mList.get(position1).getOrder_sn());
		// Status 1 is awaiting payment, 2 awaiting dispatch and 3 awaiting receipt. Status 4 reads
		// as finished when the comment flag is 1 and as awaiting review otherwise.
		if (1 == mList.get(position1).getOrder_status()) {
			holder.tv_order_status.setText("等待付款");
		} else if (3 == mList.get(position1).getOrder_status()) {
			holder.tv_order_status.setText("等待确认收货");
		} else if (4 == mList.get(position1).getOrder_status()) {
			if (mList.get(position1).getOrder_comment() == 1) {
				holder.tv_order_status.setText("已完成");
			} else {
				holder.tv_order_status.setText("等待评价");
			}
		} else if (2 == mList.get(position1).getOrder_status()) {
			holder.tv_order_status.setText("等待出库");
		}
		holder.tv_order_time.setText(mList.get(position1).getOrder_time());

		// A recycled row's list still holds the previous order's goods, so it is emptied before
		// the new listener is set and the list is refilled.
		holder.list.clear();
		holder.after_sale_goodslist.setAdapter(holder.adpter);
		// The anonymous listener needs a final reference. It points to the same list object that
		// the nested adapter displays.
		final ArrayList<GoodObj> shown = holder.list;
		// For goods [A price 10, B price 0, C price 5] on order "123", the nested list shows A and
		// C. Tapping shown index 1 yields C, and indexOf gives 2, which is then used for every
		// goods lookup below.
		holder.adpter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int shownPosition) {
				// The row's list leaves out free goods: find the tapped goods in the order's own list.
				int position = mList.get(position1).getGoods_list().indexOf(shown.get(shownPosition));
				// Only status 4 goes to the apply screen; every other status goes to the confirm
				// screen, which also receives the receipt-confirm flag. "position1" is the row
				// index and "position2" is the index in the full goods list.
				if (mList.get(position1).getOrder_status() == 4) {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("order_sn", mList.get(position1).getOrder_sn());
					hashmap.put("order_id", mList.get(position1).getOrder_id());
					hashmap.put("goods_id", mList.get(position1).getGoods_list()
							.get(position).getGoods_id());
					hashmap.put("product_id", mList.get(position1)
							.getGoods_list().get(position).getProduct_id());
					hashmap.put("max_amount", String.valueOf(mList
							.get(position1).getGoods_list().get(position)
							.getGoods_number()));
					hashmap.put("img_url", mList.get(position1)
							.getGoods_list().get(position).getImg_url());
					hashmap.put("goods_name", mList.get(position1)
							.getGoods_list().get(position).getGoods_name());
					hashmap.put(
							"goods_price",
							String.valueOf(mList.get(position1).getGoods_list()
									.get(position).getGoods_price()));
					hashmap.put("position1", String.valueOf(position1));
					hashmap.put("position2", String.valueOf(position));
					startActivity(AfterSaleApplyActivity.class, hashmap);
				} else {
					HashMap<String, String> hashmap = new HashMap<String, String>();
					hashmap.put("order_sn", mList.get(position1).getOrder_sn());
					hashmap.put("order_id", mList.get(position1).getOrder_id());
					hashmap.put("goods_id", mList.get(position1).getGoods_list()
							.get(position).getGoods_id());
					hashmap.put("product_id", mList.get(position1)
							.getGoods_list().get(position).getProduct_id());
					hashmap.put("max_amount", String.valueOf(mList
							.get(position1).getGoods_list().get(position)
							.getGoods_number()));
					hashmap.put("img_url", mList.get(position1)
							.getGoods_list().get(position).getImg_url());
					hashmap.put("goods_name", mList.get(position1)
							.getGoods_list().get(position).getGoods_name());
					hashmap.put(
							"goods_price",
							String.valueOf(mList.get(position1).getGoods_list()
									.get(position).getGoods_price()));
					hashmap.put("order_id", mList.get(position1).getOrder_id());
					hashmap.put("app_receipt", mList.get(position1)
							.getApp_receipt_confirm());
					hashmap.put("position1", String.valueOf(position1));
					hashmap.put("position2", String.valueOf(position));
					startActivity(AfterSaleConfirmActivity.class, hashmap);
				}
			}

		});
		// Filling happens after the listener is set, and notifyDataSetChanged then redraws the
		// nested list with the new contents.
		for (int i = 0; i < mList.get(position1).getGoods_list().size(); i++) {
			if (mList.get(position1).getGoods_list().get(i).getGoods_price() > 0.0
					|| mList.get(position1).getOrder_sn().contains("-"))
				holder.list.add(mList.get(position1).getGoods_list().get(i));
		}
		holder.adpter.notifyDataSetChanged();
		return convertView;
	}
}
