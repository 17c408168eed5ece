/*
 * Shows the shopping cart, lets the user pick items, change quantities, delete items or submit
 * them for an order, and keeps the running total in step with the selection. Selection lives in
 * the adapter's markers as keys built from goods_id, attr_value, "#" and goods_name; computeTotal
 * and initDelete both match a key back to list rows by the part before "#". Every server call is a
 * BaseAsyncTask tagged with a code that onSuccess switches on: 7 loads the cart, 8 sets a
 * quantity, 9 deletes and 11 submits. onResume reloads the cart each time, and changes that
 * succeed reload it again.
 */
package com.zenmelia.yongai.ui.shopCar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.ShopListAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CarGoodObj;
import com.zenmelia.yongai.obj.OrderEditObj;
import com.zenmelia.yongai.obj.ShopCarObj;
import com.zenmelia.yongai.ui.order.EditOrderActivity;
import com.zenmelia.yongai.ui.store.StorePage;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车<br>
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class ShopCarFragment extends BaseFragment implements View.OnClickListener,
		OnCustomListener {
	public static final String TAG = "ShopCarFragment";
	// Static flag read in findView to decide whether the back arrow shows, so it must be set
	// before this fragment builds its views.
	public static boolean haveBack;
	private ImageView iv_loading;
	private LinearLayout cart_bottom;

	private LinearLayout ll_empty, ll_linearLayout, ll_pop;
	private LinearLayout ll_free_shop, ll_free_shop_item, ll_sele;
	private Button btn_confirm, btn_cancel, btn_settle, btn_stroll,
			btn_free_cancel;
	private TextView tv_pop_num, tv_free_shop, tv_total;
	private ImageView iv_pop_sub, iv_pop_add,cb_total;
	private ListView lv_listView;
	private PopupWindowView pwv_numSet;
	private ShopListAdapter adapter;
	private ArrayList<CarGoodObj> list;
	private ShopCarObj obj;
	// num is the quantity being edited in the popup (never below 1 from the minus button), and
	// index is the row being edited, with -1 meaning none.
	private int num = 1, index = -1;
	private OnCustomListener customListener;
	private RelativeLayout rl_loading;
	private LinearLayout ll_total;
	// Cart record ids gathered by initDelete for the last delete or submit; after a submit it is
	// also handed to the order screen.
	private ArrayList<Integer> deleteList;

	public ShopCarFragment() {
		super(R.layout.fm_shop);
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Returning true consumes every touch on the loading overlay, and the parent is told not
		// to intercept, so the list underneath cannot be used while a request runs.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// One full turn about the image centre every 700 ms, repeated without end, gives the
		// spinner effect.
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);

		list = new ArrayList<CarGoodObj>();
		deleteList = new ArrayList<Integer>();
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.shop);
		// INVISIBLE rather than GONE keeps the title bar layout the same whether or not the arrow
		// shows.
		if (haveBack) {
			iv_left.setVisibility(View.VISIBLE);
		} else {
			iv_left.setVisibility(View.INVISIBLE);
		}
		// The delete icon starts hidden; computeTotal shows it only while at least one item is
		// selected.
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.btn_delete);
		iv_right.setOnClickListener(this);
		ll_sele = (LinearLayout) findViewById(R.id.ll_sele);
		ll_sele.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_sele.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		btn_stroll = (Button) findViewById(R.id.btn_stroll);
		btn_stroll.setOnClickListener(this);
		ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
		lv_listView = (ListView) findViewById(R.id.lv_listView);
		// The adapter shares this list object, so list.clear and addAll in onSuccess followed by
		// notifyDataSetChanged refresh the rows without making a new adapter.
		adapter = new ShopListAdapter(getActivity(), list);
		lv_listView.setAdapter(adapter);
		lv_listView.setVisibility(View.GONE);
		adapter.setOnCustomListener(this);
		initPopNum();
		cart_bottom = (LinearLayout) findViewById(R.id.cart_bottom);
		ll_free_shop = (LinearLayout) findViewById(R.id.ll_free_shop);
		ll_free_shop.setOnClickListener(this);
		ll_free_shop_item = (LinearLayout) findViewById(R.id.ll_free_shop_item);
		btn_free_cancel = (Button) findViewById(R.id.btn_free_cancel);
		btn_free_cancel.setOnClickListener(this);
		btn_settle = (Button) findViewById(R.id.btn_settle);
		btn_settle.setOnClickListener(this);
		tv_free_shop = (TextView) findViewById(R.id.tv_free_shop);
		tv_total = (TextView) findViewById(R.id.tv_total);
		cb_total  = (ImageView) findViewById(R.id.cb_total);
		
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		ll_total.setOnClickListener(this);
		tv_total.setText("0.00");
	}

	@Override
	protected void refreshView() {
		computeTotal();
	}

	@Override
	public void onResume() {
		super.onResume();
		getCarData();
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 7: // cart contents loaded
			// The spinner is hidden first so both the empty and the filled outcome end the loading
			// state.
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				ll_empty.setVisibility(View.VISIBLE);
				break;
			}
			obj = (ShopCarObj) res.getData();
			// An empty cart hides the footer and resets the total text to zero; a filled cart
			// replaces the rows wholesale with the server's list.
			if (obj.getGoods_spec_list().isEmpty()) {
				cart_bottom.setVisibility(View.GONE);
				ll_empty.setVisibility(View.VISIBLE);
				tv_total.setText("0.00");
				lv_listView.setVisibility(View.GONE);
			} else {
				cart_bottom.setVisibility(View.VISIBLE);
				ll_empty.setVisibility(View.GONE);
				lv_listView.setVisibility(View.VISIBLE);
				list.clear();
				list.addAll(obj.getGoods_spec_list());
				computeTotal();
				adapter.notifyDataSetChanged();
				getHtmlData(obj.getEight_free(), tv_free_shop);
			}
			break;
		case 9: // items deleted: their selection goes with them
			// No break, so after clearing the selection the delete result runs the same refresh as
			// a quantity change; without the clear, keys for removed items would stay in the
			// selection.
			adapter.markers.clear();
		case 8: // quantity changed
			computeTotal();
			showToast(R.string.editSuccess);
			getCarData();
			break;
		case 11: // items submitted for an order
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.editFail);
				break;
			}
			// The submitted items leave the selection before the order screen opens.
			if(adapter.markers!=null){
				adapter.markers.clear();
			}
			OrderEditObj orderEditObj = (OrderEditObj) res.getData();
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (orderEditObj != null) {
				map.put("order", orderEditObj);
				// The record ids sent for the order are passed along with the order data under
				// "car".
				map.put("car", deleteList);
				startActivity(EditOrderActivity.class, map);
				removeAllNum();
			} else {
				showToast(R.string.editFail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_free_shop:
		case R.id.btn_free_cancel:
			// The header and its cancel button share one toggle, so either tap shows or hides the
			// free-shipping detail.
			if (ll_free_shop.isSelected()) {
				ll_free_shop.setSelected(false);
				ll_free_shop_item.setVisibility(View.GONE);
			} else {
				ll_free_shop.setSelected(true);
				ll_free_shop_item.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_confirm:
			// The select-all mark is cleared before the quantity request; the reload that follows
			// a success recomputes it.
			cb_total.setSelected(false);
			setCarData();
			if (pwv_numSet != null) {
				pwv_numSet.popupWindowDismiss();
			}
			break;
		case R.id.iv_pop_sub:
			// Minus stops at 1, so the quantity sent by setCarData is always 1 or more.
			if (num > 1) {
				num--;
				tv_pop_num.setText(num + "");
			}
			break;
		case R.id.iv_pop_add:
			num++;
			tv_pop_num.setText(num + "");
			break;
		case R.id.btn_settle:
			// Submitting with nothing selected only shows a hint and sends no request.
			if(adapter.markers.size() <1){
				showToast(R.string.select_car_hint);
				break;
			}
			new AlertDialog.Builder(getActivity())
			.setMessage(R.string.submit_car_hint)
					.setNegativeButton(R.string.cancel, null)
					.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The "submit" type routes the selected record ids to submitCarData
							// (code 11) instead of deleteCarData.
							initDelete("submit");
							removeAllNum();
						}
					}).show();
			break;
		case R.id.iv_right:
			new AlertDialog.Builder(getActivity())
			.setMessage(R.string.delete_car_hint)
					.setNegativeButton(R.string.cancel, null)
					.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							initDelete("");
							removeAllNum();
						}
					}).show();
			break;
		case R.id.btn_cancel:
			if (pwv_numSet != null) {
				pwv_numSet.popupWindowDismiss();
				num = 1;
				index = -1;
			}
			break;
		case R.id.btn_stroll:
			startActivity(StorePage.class);
			break;
		case R.id.ll_total:
			// Selecting all builds the same key format the row checkboxes use, so computeTotal and
			// initDelete can match these keys to rows.
			if (!cb_total.isSelected()) {
				cb_total.setSelected(true);
				for(CarGoodObj carGoodObj:list){
					String mark = carGoodObj.getGoods_id()+carGoodObj.getAttr_value()+"#"+carGoodObj.getGoods_name();
					adapter.markers.add(mark);
				}
				adapter.notifyDataSetChanged();
				computeTotal();
			} else {
				adapter.markers.clear();
				adapter.notifyDataSetChanged();
				computeTotal();
			}
			adapter.notifyDataSetChanged();
			break;
		}

	}

	private void initPopNum() {
		ll_pop = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.pop_car_num, null);
		iv_pop_sub = (ImageView) ll_pop.findViewById(R.id.iv_pop_sub);
		iv_pop_sub.setOnClickListener(this);
		iv_pop_add = (ImageView) ll_pop.findViewById(R.id.iv_pop_add);
		iv_pop_add.setOnClickListener(this);
		tv_pop_num = (TextView) ll_pop.findViewById(R.id.tv_pop_num);
		btn_cancel = (Button) ll_pop.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) ll_pop.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	public void computeTotal() {
		double total = 0;
		int sumNum = 0;
		// The select-all mark follows the selection size, e.g. 3 keys with 3 rows marks it and 2
		// keys with 3 rows clears it; with an empty cart and no keys, 0 equals 0 and it is marked.
		if(adapter.markers.size()== list.size()){
			cb_total.setSelected(true);
		}else{
			cb_total.setSelected(false);
		}
		if(adapter.markers.size() >0){
			iv_right.setVisibility(View.VISIBLE);
		}else{
			iv_right.setVisibility(View.INVISIBLE);
		}
		// Each key is cut at "#" and its first part is compared with goods_id plus attr_value,
		// e.g. "12red#Tea" gives "12red". With rows priced 3.5 × 2 and 1.25 × 4 selected, total is
		// 12.25 and sumNum is 6, so the button reads the account label followed by "(6)".
		for (String s : adapter.markers) {
			String[] temps = s.split("#");
			String g = temps[0];
			for (int j = 0; j < list.size(); j++) {
				if ((list.get(j).getGoods_id() + list.get(j).getAttr_value())
						.equals(g)) {
					total = total + list.get(j).getGoods_price()
							* list.get(j).getGoods_number();
					sumNum = sumNum + list.get(j).getGoods_number();
				}
			}
		}
		btn_settle.setText(getString(R.string.account) + "(" + sumNum + ")");
		
		// "#0.00" always shows two decimals and a leading zero, so no selection prints "0.00".
		DecimalFormat df = new DecimalFormat("#0.00");
		tv_total.setText(df.format(total)+"");
	}

	private void removeAllNum() {
		num = 1;
		index = -1;
	}

	@Override
	public void onCustomerListener(View v, int position) {
		switch (v.getId()) {
		case R.id.tv_num:
			// A new popup is built for each quantity tap, anchored to the main layout and sized
			// from w and h.
			pwv_numSet = new PopupWindowView(getActivity(), w,
					h, ll_pop, ll_linearLayout, 1);
			// The popup starts from the row's current quantity, and index records which row the
			// confirm button will update.
			num = list.get(position).getGoods_number();
			if (pwv_numSet.popupWindowisshowing()) {
				tv_pop_num.setText(num + "");
			}
			index = position;
			break;
		case R.id.cb_checkBox:
			CheckBox box = (CheckBox) v;
			if (box.isChecked()) {
				// The key includes goods_name after "#", so checking and unchecking a row builds
				// identical strings and remove finds the key that add stored.
				String mark = list.get(position).getGoods_id()
						+ list.get(position).getAttr_value() + "#"
						+ list.get(position).getGoods_name();
				adapter.markers.add(mark);
			} else {
				String mark = list.get(position).getGoods_id()
						+ list.get(position).getAttr_value() + "#"
						+ list.get(position).getGoods_name();
				adapter.markers.remove(mark);
			}
			computeTotal();
			break;
		}

	}

	private void initDelete(String type) {
		// Cleared first so ids from an earlier delete or submit are not resent.
		deleteList.clear();
		for (String s : adapter.markers) {
			String[] temps = s.split("#");
			String g = temps[0];
			for (int j = 0; j < list.size(); j++) {
				if ((list.get(j).getGoods_id() + list.get(j).getAttr_value())
						.equals(g)) {
					deleteList.add(list.get(j).getRec_id());
				}
			}
		}
		// With no matches nothing is sent, so no request goes out for an empty id list; otherwise
		// the ids go out as a JSON array string in the cart_id field.
		if (!deleteList.isEmpty()) {
			Gson gson = new Gson();
			if ("submit".equals(type)) {
				submitCarData(gson.toJson(deleteList));
			} else {
				deleteCarData(gson.toJson(deleteList));
			}
		}
	}

	// Shows the spinner before the request; onSuccess (code 7) or onFail hides it again.
	private void getCarData() {
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<ShopCarObj>>() {
		}.getType();
		BaseAsyncTask<ShopCarObj> task = new BaseAsyncTask<ShopCarObj>(this, t,
				7, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		task.execute(datas);

	}

	private void setCarData() {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				8, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		// Relies on index having been set by a quantity tap; confirm is only reachable from the
		// popup that tap opens.
		datas.put("cart_id", list.get(index).getRec_id() + "");
		datas.put("goods_number", num + "");
		task.execute(datas);
		// The quantity and row are reset right after sending, so a later confirm cannot reuse a
		// stale row.
		num = 1;
		index = -1;
	}

	private void deleteCarData(String json) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				9, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("cart_id", json);
		task.execute(datas);
		removeAllNum();
	}

	private void submitCarData(String json) {
		// Unlike delete, submit shows the spinner because case 11 hides it once the order data
		// returns.
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<OrderEditObj>>() {
		}.getType();
		BaseAsyncTask<OrderEditObj> task = new BaseAsyncTask<OrderEditObj>(
				this, t, 11, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("cart_id", json);
		task.execute(datas);
		removeAllNum();
	}

	public OnCustomListener getCustomListener() {
		return customListener;
	}

	public void setCustomListener(OnCustomListener customListener) {
		this.customListener = customListener;
	}
	
	@Override
	public void onDestroy() {
		// Drops the selection keys held by the adapter when the fragment is destroyed.
		if(adapter.markers!=null){
			adapter.markers.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onFail(BaseModel res) {
		// The spinner is hidden before the base failure handling so a failed request does not
		// leave the screen blocked.
		rl_loading.setVisibility(View.GONE);
		super.onFail(res);
	}

}
