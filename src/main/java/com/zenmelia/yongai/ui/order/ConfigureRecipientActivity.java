/*
 * Shows the signed-in user's saved recipient addresses, loaded page by page through a
 * pull-to-refresh list. Server replies come back to onSuccess keyed by request code: 43 for the
 * address list, 46 for setting a default and 47 for deleting. A successful default change reloads
 * from page 1, while a delete only drops the row locally. The isSelect mode decides what a row
 * gesture does: with a "data" extra in the launching intent, a tap hands the address back as the
 * result; otherwise a long press opens a default/delete menu. Adding or editing goes through
 * FillInAddressActivity, and the list reloads when that screen returns OK.
 */
package com.zenmelia.yongai.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ConfigureAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AddressListObj;
import com.zenmelia.yongai.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigureRecipientActivity extends BaseInteractActivity implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private PullToRefreshListView lv_address;
	private ListView mlistView;
	private ArrayList<AddressListObj> list;
	private ConfigureAdapter adapter;
	/**
	 * Next page to request; pull-down resets it to 1, pull-up increments it, and onCancel rolls it
	 * back after a failed request.
	 */
	private int page = 1;
	/**
	 * Request code for every FillInAddressActivity launch; onActivityResult does not check it and
	 * reloads on any OK result.
	 */
	private int flagedit = 666666;
	private boolean isSelect;
	/**
	 * ListView position of the last long-pressed row, one ahead of the adapter index, hence
	 * selectIndex-1 when a delete succeeds.
	 */
	private int selectIndex = -1;

	public ConfigureRecipientActivity() {
		super(R.layout.act_configure_recipient);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Returns the address marked default ("1") as the result; the loop does not stop after
			// a match.
			for (int i = 0; i < list.size(); i++) {
				if ("1".equals(list.get(i).getDefault_address())) {
					Intent intent = new Intent();
					intent.putExtra("data", list.get(i));
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			// With no default address to hand back, the screen closes all the same.
			if (!isFinishing()) {
				finish();
			}

			break;
		case R.id.tv_right:
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("flag", 1);
			// Flag 1 opens the form empty for a new address; the edit action below passes flag 0
			// plus the row object.
			startActivityForResult(FillInAddressActivity.class, map, flagedit);
			break;

		default:
			break;
		}
	}

	@Override
	protected void getData() {
		if (getIntent() != null
				&& getIntent().getSerializableExtra("data") != null) {
			isSelect = true;
		}
		page = 1;
		addressList();
	}

	@Override
	protected void findView() {
		// Leaving before any load succeeds reports cancelled; a successful list load later
		// switches this to RESULT_OK.
		setResult(RESULT_CANCELED);
		tv_title.setText(R.string.configure);
		tv_right.setText(R.string.new_address);
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		lv_address = (PullToRefreshListView) findViewById(R.id.lv_address);
		lv_address.setOnRefreshListener(this);
		mlistView = lv_address.getRefreshableView();
		list = new ArrayList<AddressListObj>();
		adapter = new ConfigureAdapter(this, list);
		lv_address.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				switch (v.getId()) {
				case R.id.iv_check_ok:
					defaultAddress((AddressListObj) adapter.getItem(position));
					break;
				case R.id.iv_edit:
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("flag", 0);
					map.put("obj", list.get(position));
					startActivityForResult(FillInAddressActivity.class, map,
							flagedit);

					break;

				default:
					break;
				}
			}
		});
		mlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press and tap act on opposite values of isSelect, so one gesture either
				// opens the menu or returns an address, never both.
				if (!isSelect) {
					adapter.notifyDataSetChanged();
					select(position);
					selectIndex = position;
				}
				return false;
			}
		});

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isSelect) {
					Intent intent = new Intent();
					// ListView positions here are one ahead of the adapter list, so the first
					// address arrives as position 1 and maps to index 0.
					intent.putExtra("data", list.get(position-1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			page = 1;
			addressList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void refreshView() {

	}

	private void addressList() {
		Type t = new TypeToken<BaseModel<ArrayList<AddressListObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AddressListObj>> task = new BaseAsyncTask<ArrayList<AddressListObj>>(
				ConfigureRecipientActivity.this, t, 43);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("page", page + "");
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 43:
			// Stops the refresh spinner before any early break so the header never stays spinning.
			lv_address.onRefreshComplete();
			setResult(RESULT_OK);
			if (res.getData() == null) {
				showToast(R.string.no_data);
				break;
			}
			if (page == 1) {
				list.clear();
			}
			ArrayList<AddressListObj> objs = (ArrayList<AddressListObj>) res
					.getData();
			// An empty first page means the user has no addresses yet, so the new-address form
			// opens instead of showing an empty list.
			if (objs.isEmpty() && page == 1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("flag", 1);
				startActivityForResult(FillInAddressActivity.class, map,
						flagedit);
				break;
			}
			list.addAll(objs);
			adapter.notifyDataSetChanged();
			break;

		case 46:
			page = 1;
			addressList();
			showToast(res.getError_desc());
			break;
		case 47:
			// Removes the row captured at long press without refetching; e.g. a long press at
			// position 3 removes adapter index 2.
			adapter.getData().remove(selectIndex-1);
			adapter.notifyDataSetChanged();
			showToast(res.getError_desc());
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		addressList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		addressList();
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// Reuses the cancel path so a failed request also stops the spinner and undoes the page
		// increment.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		lv_address.onRefreshComplete();
		// Undoes the increment from a failed pull-up so the same page is retried; e.g. page 3
		// fails and goes back to 2, while page 1 stays 1.
		page = (page > 1) ? (page - 1) : 1;
	}

	public void select(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { getString(R.string.address_def),
				getString(R.string.delete) }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 of the menu sets the default and item 1 deletes; both convert the
				// ListView position to an adapter index by subtracting one.
				if (position >= 0) {
					switch (which) {
					case 0:
						defaultAddress((AddressListObj) adapter.getItem(position-1));
						break;
					case 1:
						deleteAddress((AddressListObj) adapter.getItem(position-1));
						break;
					}
					dialog.cancel();
				}
			}
		});
		AlertDialog optionsDialog = builder.setCancelable(true)
				.create();
		optionsDialog.show();

	}

	private void deleteAddress(AddressListObj item) {
		// The reply body is not read here, only the code 47 routing and the error_desc toast in
		// onSuccess.
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
				ConfigureRecipientActivity.this, t, 47,
				false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("address_id", item.getAddress_id());
		task.execute(datas);
	}

	private void defaultAddress(AddressListObj item) {
		Type t = new TypeToken<BaseModel<Object>>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
				ConfigureRecipientActivity.this, t, 46,
				false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("address_id", item.getAddress_id());
		task.execute(datas);
	}

}
