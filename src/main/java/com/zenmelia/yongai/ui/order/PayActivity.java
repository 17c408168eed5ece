/*
 * Shows one order and lets the user pay for it. Each request goes out as a BaseAsyncTask tagged
 * with an interface code, and onSuccess and onFail switch on that same code to continue the flow.
 * Paying is a chain: the prepay response supplies prepayId, checkPay sends it back, and a success
 * state reloads the order so the status and button refresh. A full-screen loading layer covers
 * each step. The pay button stays disabled from the tap until the chain ends, on success, on
 * failure or on an unpaid result.
 */
package com.zenmelia.yongai.ui.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ConfirmationGoodsadapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.OrderListObj;
import com.zenmelia.yongai.obj.PrePayObj;
import com.zenmelia.yongai.wxpay.WxPay_Key;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件描述：订单详情及付款页面
 * <p>
 * The order id arrives as the String "data" extra (EditOrderActivity after submitting, MyOrderActivity
 * on a row). The order is read with 15 order/info; an order waiting for payment (status 1) can be
 * paid through WeChat Pay: 113 wxpay/prepay gives the prepay id, 115 wxpay/docheck then asks the
 * server for the trade state ("SUCCESS" when paid). Any other state means the order is not paid.
 */
public class PayActivity extends BaseInteractActivity implements
		View.OnClickListener {

	/**
	 * Compared with the check response's data, constant first, so a null result counts as unpaid.
	 */
	private static final String TRADE_SUCCESS = "SUCCESS";// 微信支付交易状态：已支付

	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private TextView tv_order_sn;// 订单编号
	private TextView tv_order_status;// 订单状态
	private TextView tv_order_time;// 下单时间
	private TextView tv_order_amount;// 订单金额
	private TextView tv_pay_type;// 支付方式
	private TextView tv_pay_state;// 支付结果
	private ListView lv_listView;// 商品清单
	private Button btn_pay;// 付款
	private ConfirmationGoodsadapter adapter;
	private ArrayList<GoodObj> list;
	/**
	 * Null when the extra is missing; refreshView checks for that before any request is built.
	 */
	private String id;// 订单id
	/**
	 * Set only in the prepay success branch, right before checkPay reads it.
	 */
	private String prepayId;// 微信预支付id

	public PayActivity() {
		super(R.layout.act_pay);
	}

	/**
	 * Prepares the loading layer and the goods list. findView passes list to the adapter, so list
	 * must exist before findView runs.
	 */
	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// 加载层显示时拦截触摸事件
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the gesture. Returning true consumes every
				// touch, so nothing under the overlay reacts while a request runs.
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Pivots at half the view's own width and height, so the icon spins in place, one full
		// turn every 700 ms, forever.
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		list = new ArrayList<GoodObj>();
		if (getIntent() != null) {
			// A missing extra leaves id null. An extra of another type would throw
			// ClassCastException here.
			id = (String) getIntent().getSerializableExtra("data");
		}
	}

	@Override
	protected void findView() {
		tv_title.setText("订单详情");
		tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_state = (TextView) findViewById(R.id.tv_pay_state);
		lv_listView = (ListView) findViewById(R.id.lv_listView);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		// The adapter keeps this same list instance, so setOrder changes the list in place and
		// notifies rather than replacing it.
		adapter = new ConfirmationGoodsadapter(this, list);
		lv_listView.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
		// Null or empty id: toast, close, and return so no order request is sent without an
		// order_id.
		if (TextUtils.isEmpty(id)) {
			showToast(R.string.err_illeagal);
			finish();
			return;
		}
		getOrderInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			prePay();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderInfo() {
		// Hidden again by the case 15 branch of onSuccess or by onFail.
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<OrderListObj>>() {
		}.getType();
		// The code 15 passed here is the value onSuccess and onFail later read from getInfCode.
		BaseAsyncTask<OrderListObj> task = new BaseAsyncTask<OrderListObj>(
				PayActivity.this, t, 15);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("order_id", id);
		task.execute(datas);
	}

	/**
	 * 微信支付：获取预支付id
	 */
	private void prePay() {
		// Disabled to block repeat taps; notPaid, the failure branch, or a reload of an unpaid
		// order re-enables it.
		btn_pay.setEnabled(false);
		rl_loading.setVisibility(View.VISIBLE);
		// Clears any result from an earlier attempt before the new one starts.
		tv_pay_state.setText("");
		Type t = new TypeToken<BaseModel<PrePayObj>>() {
		}.getType();
		BaseAsyncTask<PrePayObj> task = new BaseAsyncTask<PrePayObj>(
				PayActivity.this, t, 113);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("order_id", id);
		datas.put("appid", WxPay_Key.APPID);
		datas.put("partnerid", WxPay_Key.PARTENERID);
		task.execute(datas);
	}

	/**
	 * 微信支付：查询订单是否已支付
	 */
	private void checkPay() {
		// The check result is a bare string, the trade state, compared with TRADE_SUCCESS.
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(
				PayActivity.this, t, 115);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("order_id", id);
		datas.put("appid", WxPay_Key.APPID);
		datas.put("partnerid", WxPay_Key.PARTENERID);
		// Comes from the prepay response, so this must not run before case 113 has stored it.
		datas.put("prepay_id", prepayId);
		datas.put("package", WxPay_Key.PACKAGEVALUE);
		task.execute(datas);
	}

	/**
	 * 显示订单信息
	 */
	private void setOrder(OrderListObj obj) {
		tv_order_sn.setText("订单编号：" + obj.getOrder_sn());
		tv_order_status.setText("订单状态：" + obj.getOrder_status_text());
		tv_order_time.setText("下单时间：" + obj.getOrder_time());
		tv_order_amount.setText("订单金额：￥" + obj.getOrder_amount());
		tv_pay_type.setText("支付方式：" + getPayName(obj.getPay_code()));
		// Clear then refill, so reloading after payment replaces the goods instead of appending a
		// second copy.
		list.clear();
		if (obj.getGoods_list() != null) {
			list.addAll(obj.getGoods_list());
		}
		adapter.notifyDataSetChanged();
		// 只有待付款订单可以付款
		if (1 == obj.getOrder_status()) {
			btn_pay.setVisibility(View.VISIBLE);
			btn_pay.setEnabled(true);
		} else {
			btn_pay.setVisibility(View.GONE);
		}
	}

	private String getPayName(String payCode) {
		if ("cod".equals(payCode)) {
			return "货到付款";
		} else if ("alipay".equals(payCode)) {
			return "支付宝";
		} else if ("weixin".equals(payCode)) {
			return "微信支付";
		} else if ("integral".equals(payCode)) {
			return "积分兑换";
		}
		// Unknown codes are shown as they are, so "balance" stays "balance", and a null code shows
		// as an empty string.
		return payCode == null ? "" : payCode;
	}

	/**
	 * 未支付提示
	 */
	private void notPaid() {
		tv_pay_state.setText("订单未支付");
		showToast("订单未支付");
		// Re-enabled so the user can try paying again.
		btn_pay.setEnabled(true);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 15:
			rl_loading.setVisibility(View.GONE);
			// An empty order result leaves the screen blank apart from a toast.
			if (res.getData() == null) {
				showToast(R.string.no_data);
			} else {
				setOrder((OrderListObj) res.getData());
			}
			break;
		case 113:
			PrePayObj prePayObj = (PrePayObj) res.getData();
			// A missing or empty prepay id ends the chain here. The overlay is hidden in this
			// branch because checkPay will not run to hide it.
			if (prePayObj == null || TextUtils.isEmpty(prePayObj.getPrepay_id())) {
				rl_loading.setVisibility(View.GONE);
				notPaid();
			} else {
				prepayId = prePayObj.getPrepay_id();
				checkPay();
			}
			break;
		case 115:
			rl_loading.setVisibility(View.GONE);
			if (TRADE_SUCCESS.equals(res.getData())) {
				tv_pay_state.setText("支付成功");
				showToast("支付成功");
				// Reloads the order so the new status shows and the pay button hides.
				getOrderInfo();
			} else {
				notPaid();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Base handling runs first, then this screen resets its own state.
		super.onFail(res);
		// Hidden for every failed request, the order load included.
		rl_loading.setVisibility(View.GONE);
		switch (res.getInfCode()) {
		case 113:
		case 115:
			// Either payment step failing ends as unpaid. The text is set directly rather than
			// through notPaid, so no extra toast appears.
			tv_pay_state.setText("订单未支付");
			btn_pay.setEnabled(true);
			break;

		default:
			break;
		}
	}

}
