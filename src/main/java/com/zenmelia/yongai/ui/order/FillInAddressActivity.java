/*
 * Lets the user enter a new shipping address or edit an existing one, then sends it to the server.
 * Province and city are picked in two steps. Tapping the province field fetches the provinces, and
 * the reply opens a single-choice dialog. The chosen province then triggers a fetch of its cities,
 * which the city field's dialog offers. Dialog picks reach mHandler to update the labels, and
 * every server reply arrives in onSuccess, routed by its code: 41 provinces, 42 cities, 44 add, 45
 * update. A successful save returns RESULT_OK and closes the screen.
 */
package com.zenmelia.yongai.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AddressListObj;
import com.zenmelia.yongai.obj.AreaObj;
import com.zenmelia.yongai.obj.BaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FillInAddressActivity extends BaseInteractActivity implements View.OnClickListener {
	private EditText et_shname, et_tvphone,et_address,et_post_code;
	private TextView tv_province, tv_city;
	// 标志位（1：地址填写,其他：地址修改）
	private int flag;
	/**
	 * Address being edited. getData sets it only when flag is not 1. Its stored province and city
	 * ids are sent when no new list replaced them.
	 */
	private AddressListObj obj;
	/**
	 * Provinces from the last code-41 reply, or null until the province field has been tapped and
	 * answered. selectedprovinceIndex indexes into it.
	 */
	private ArrayList<AreaObj> provinceList;
	private ArrayList<AreaObj> cityList;
	/**
	 * Display names parallel to cityList, index for index, handed to the city dialog. Rebuilt on
	 * each code-42 reply.
	 */
	private String [] clist;
	private int selectedtownIndex = 0;// 当前选中的市序号
	private int selectedprovinceIndex = 0;

	public FillInAddressActivity() {
		super(R.layout.act_fillinaddress);
	}

	/**
	 * Receives dialog picks: msg.what is the dialog type (1 province, 2 city) and msg.obj is the
	 * chosen name.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A new province makes the shown city stale, so the label is cleared and the
				// cities of the picked province are requested with code 42.
				tv_province.setText("" + msg.obj);
				tv_city.setText("");
				if (provinceList != null) {
					region(provinceList.get(selectedprovinceIndex).getId(),2);
				}
				break;
			case 2:
				tv_city.setText("" + msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 41://省
			loading_r.setVisibility(View.GONE);
			// The cast relies on region having built the request with the ArrayList<AreaObj>
			// response type.
			provinceList = (ArrayList<AreaObj>) res.getData();
			if (provinceList != null) {
				String[] plist = new String[provinceList.size()];
				for (int i = 0; i < provinceList.size(); i++) {
					plist[i] = provinceList.get(i).getName();
				}
				// Opens the province dialog with the previous pick checked. For example, after the
				// third province was chosen once, reopening starts at index 2.
				getAddress(plist, 1, getResString(R.string.selected_p_please),
						selectedprovinceIndex);
			}
			break;
		case 42://市
			loading_r.setVisibility(View.GONE);
			cityList = (ArrayList<AreaObj>) res.getData();
			if (cityList != null) {
				// The city names are only stored here. Their dialog opens when the user taps the
				// city field.
				clist = new String[cityList.size()];
				for (int i = 0; i < cityList.size(); i++) {
					clist[i] = cityList.get(i).getName();
				}
			}
			break;
		case 44://新增
			loading_r.setVisibility(View.GONE);
			// Both save replies report RESULT_OK to the caller, show a toast and close this
			// screen.
			setResult(RESULT_OK);
			showToast(R.string.addarea);
			finish();
			break;
		case 45://修改
			loading_r.setVisibility(View.GONE);
			setResult(RESULT_OK);
			showToast(R.string.updatearea);
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		// Expects a serializable HashMap under "data" holding an Integer "flag", plus an
		// AddressListObj "obj" in edit mode. A flag of 1 means a new address.
		HashMap<String, Object> data = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		flag = (Integer) data.get("flag");
		if (flag == 1) {
			tv_title.setText(R.string.fillintitle);
		} else {
			tv_title.setText(R.string.edittitle);
			obj = (AddressListObj) data.get("obj");
		}
		init_loading();
	}
	
	@Override
	protected void findView() {
		tv_right.setText(R.string.complete);
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		et_shname = (EditText) findViewById(R.id.et_shname);
		et_tvphone = (EditText) findViewById(R.id.et_tvphone);
		et_address = (EditText) findViewById(R.id.et_address);
		et_post_code = (EditText) findViewById(R.id.et_ub);		
		tv_province = (TextView) findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		// flag and obj are set in getData, which must already have run for edit mode to prefill
		// the fields.
		if (flag != 1) {
			initEditData();
		}
	}
	private void initEditData() {
		et_shname.setText(obj.getConsignee());
		et_tvphone.setText(obj.getMobile());
		tv_province.setText(obj.getProvince_name());
		tv_city.setText(obj.getCity_name());
		et_address.setText(obj.getAddress());
		et_post_code.setText(obj.getZipcode());
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
		hideKeyboard(v);
		switch (v.getId()) {
		case R.id.tv_province:
			// Provinces are requested with parent id "1". Each tap fetches them again, and the
			// dialog opens when the reply arrives.
			region("1", 1);
			break;
		case R.id.tv_city:
			// The city dialog opens only once provinces were loaded. clist holds the picked
			// province's cities after its code-42 reply.
			if (provinceList != null) {
				getAddress(clist, 2,
						getResString(R.string.selected_c_please),
						selectedtownIndex);
			}
			break;
		case R.id.tv_right:
			// Complete button: input is validated first. flag 1 creates a record (code 44), and
			// any other value updates obj (code 45).
			if (flag == 1) {
				if (isInputValid()) {
					newAddress();
				}
			} else {
				if (isInputValid()) {
					updateAddress();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void newAddress() {
		loading_r.setVisibility(View.VISIBLE);
		// The TypeToken keeps the generic type so the reply parses as BaseModel<AddressListObj>.
		// Code 44 routes it to the add branch of onSuccess.
		Type t = new TypeToken<BaseModel<AddressListObj>>() {
		}.getType();
		BaseAsyncTask<AddressListObj> task = new BaseAsyncTask<AddressListObj>(
				this, t, 44, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("consignee", et_shname.getText().toString());
		// Ids come from the picked list entries when a list was loaded, otherwise from the stored
		// address.
		if (provinceList != null) {
			datas.put("province", provinceList.get(selectedprovinceIndex)
				.getId());
		} else {
			datas.put("province", obj.getProvince());
		}
		if (cityList != null) {
			datas.put("city", cityList.get(selectedtownIndex)
				.getId());
		} else {
			datas.put("city", obj.getCity());
		}
		datas.put("mobile", et_tvphone.getText().toString());
		datas.put("address", et_address.getText().toString());
		datas.put("zipcode", et_post_code.getText().toString());	
		task.execute(datas);

	}

	private void updateAddress() {
		loading_r.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<AddressListObj>>() {
		}.getType();
		BaseAsyncTask<AddressListObj> task = new BaseAsyncTask<AddressListObj>(
				this, t, 45, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("consignee", et_shname.getText().toString());
		// A province counts as picked once its cities were fetched; only opening the list keeps the stored one.
		if (cityList != null) {
			datas.put("province", provinceList.get(selectedprovinceIndex)
				.getId());
		} else {
			datas.put("province", obj.getProvince());
		}
		if (cityList != null) {
			datas.put("city", cityList.get(selectedtownIndex)
				.getId());
		} else {
			datas.put("city", obj.getCity());
		}
		datas.put("mobile", et_tvphone.getText().toString());
		datas.put("address", et_address.getText().toString());
		datas.put("zipcode", et_post_code.getText().toString());
		// address_id tells the server which stored address to overwrite.
		datas.put("address_id", obj.getAddress_id());
		task.execute(datas);
	}

	// 获取省列表（type为1）或某省下的市列表
	private void region(String addressId, int type) {
		loading_r.setVisibility(View.VISIBLE);
		Type responseType = new TypeToken<BaseModel<ArrayList<AreaObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AreaObj>> task;
		// type 1 tags the reply 41 (provinces) and any other type tags it 42 (cities), which picks
		// the onSuccess branch.
		if (type == 1) {
			task = new BaseAsyncTask<ArrayList<AreaObj>>(this, responseType,
					41, false);
		} else {
			task = new BaseAsyncTask<ArrayList<AreaObj>>(this, responseType,
					42, false);
		}
		HashMap<String, String> datas = new HashMap<String, String>();
		// parent_id is the area whose children are listed: "1" for provinces, or a province id for
		// its cities.
		datas.put("parent_id", addressId);
		task.execute(datas);
	}

	/**
	 * Shows a single-choice dialog of items with selectedIndex checked. A pick stores the index in
	 * the field matching type (1 province, 2 city), posts the name to mHandler and dismisses the
	 * dialog.
	 */
	private void getAddress(final String[] items, final int type,
			String title, int selectedIndex) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, selectedIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (type == 1) {
									selectedprovinceIndex = which;
								} else if (type == 2) {
									selectedtownIndex = which;
								}

								Message msg = new Message();
								msg.what = type;
								msg.obj = items[which].toString();
								mHandler.sendMessage(msg);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.cancel, null);
		AlertDialog alert = builder.create();
		alert.show();
		// The window attributes are changed after show() to cap the dialog height at h / 2.
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.height = h / 2;
		alert.getWindow().setAttributes(params);
	}
	
	/*
	 * 校验输入，全部填写有效时返回true
	 */
	private boolean isInputValid() {
		// Checks run in order, and only the first failing field gets a toast. For example, a
		// filled name with phone "123" shows phone_hint and returns false. The zip code is not
		// checked.
		if (TextUtils.isEmpty(et_shname.getText().toString())) {
			showToast(R.string.configurepeople_hint);
		} else if (TextUtils.isEmpty(et_tvphone.getText().toString())
				|| et_tvphone.getText().length() < 11) {
			showToast(R.string.phone_hint);
		} else if (TextUtils.isEmpty(tv_province.getText().toString())) {
			showToast(R.string.selected_p_please);
		} else if (TextUtils.isEmpty(tv_city.getText().toString())) {
			showToast(R.string.selected_c_please);
		} else if (TextUtils.isEmpty(et_address.getText().toString())) {
			showToast(R.string.address_hint);
		} else {
			return true;
		}
		return false;
	}
}
