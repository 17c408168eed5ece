/*
 * Shows the goods and the gifts of an order in two lists, and hides the gift section when the
 * order has none. The order arrives as an OrderEditObj under the intent extra "data". getData
 * creates the two backing lists, findView binds an adapter to each, and refreshView copies the
 * order's items into them and notifies the adapters. onSuccess can also fill the same lists from
 * an order-goods reply with code 10.
 */
package com.zenmelia.yongai.ui.order;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.DonationAdapter;
import com.zenmelia.yongai.adapter.InventoryAdapter;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.OrderEditObj;
import com.zenmelia.yongai.obj.OrderGoodObj;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;

import java.util.ArrayList;

public class InventoryActivity extends BaseInteractActivity {
	private CustomMeasureHeightListView lv_commodity, lv_donation;
	private LinearLayout ll_donation;
	private OrderEditObj obj;
	private InventoryAdapter inventoryAdapter;
	private DonationAdapter donationAdapter;
	private ArrayList<GoodObj> inventoryList;
	private ArrayList<GoodObj> donationList;

	public InventoryActivity() {
		super(R.layout.act_inventory);
	}

	@Override
	protected void getData() {
		if (getIntent() != null) {
			if (getIntent().getSerializableExtra("data") != null) {
				obj = (OrderEditObj) getIntent().getSerializableExtra("data");
			}
		}
		// The lists are created here because findView hands these same instances to the adapters,
		// so refilling them later needs only notifyDataSetChanged.
		inventoryList = new ArrayList<GoodObj>();
		donationList = new ArrayList<GoodObj>();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.inventory);
		ll_donation = (LinearLayout) findViewById(R.id.ll_donation);
		inventoryAdapter = new InventoryAdapter(this, inventoryList);
		donationAdapter = new DonationAdapter(this, donationList);
		lv_commodity = (CustomMeasureHeightListView) findViewById(R.id.lv_commodity);
		lv_commodity.setAdapter(inventoryAdapter);
		lv_donation = (CustomMeasureHeightListView) findViewById(R.id.lv_donation);
		lv_donation.setAdapter(donationAdapter);
	}

	@Override
	protected void refreshView() {
		inventoryList.addAll(obj.getGoods_list());
		inventoryAdapter.notifyDataSetChanged();		
		// An empty gift list hides the whole ll_donation container rather than only lv_donation.
		if (obj.getGift_list().isEmpty()) {
			ll_donation.setVisibility(View.GONE);
		}
		donationList.addAll(obj.getGift_list());
		donationAdapter.notifyDataSetChanged();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 10://订单商品详情
			if (res.getData() == null) {
				showToast(R.string.no_data);
				return;
			}
			OrderGoodObj obj = (OrderGoodObj) res.getData();
			// Goods are added only when the spec list has entries. Without them a no-data toast is
			// shown and the gift list is hidden too.
			if (obj.getGoods_spec_list() != null && !obj.getGoods_spec_list().isEmpty()) {
				inventoryList.addAll(obj.getGoods_spec_list());
				if (obj.getGoods_zeng() == null || obj.getGoods_zeng().isEmpty()) {
					lv_donation.setVisibility(View.GONE);
				} else {
					donationList.addAll(obj.getGoods_zeng());
				}
				donationAdapter.notifyDataSetChanged();
				inventoryAdapter.notifyDataSetChanged();
			} else {
				showToast(R.string.no_data);
				lv_donation.setVisibility(View.GONE);
				return;
			}
			break;
		default:
			break;
		}
	}

}
