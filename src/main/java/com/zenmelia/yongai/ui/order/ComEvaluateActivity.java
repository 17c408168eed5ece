/*
 * Collects a text review and a star rating for each product of one order and posts them all in a
 * single request. getData reads the goods and the order id from the launching intent, and findView
 * binds the goods to ComEvaluateAdapter. The submit button runs checkAll, which fills evaluateObjs
 * from the adapter's per-row text and rating; submit then serializes that list. A success reply
 * for request code 18 marks the result OK, may show a reward dialog, and closes the screen.
 */
package com.zenmelia.yongai.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ComEvaluateAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.EvaluateObj;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.OrderInfoObj;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ComEvaluateActivity extends BaseInteractActivity implements
		View.OnClickListener {

	/**
	 * Goods being reviewed; row i of the adapter, and index i of its keywords and keyrating, match
	 * element i here.
	 */
	private ArrayList<GoodObj> list;
	/**
	 * Rebuilt from scratch by every checkAll call, so only the entries gathered by the latest pass
	 * are sent.
	 */
	private ArrayList<EvaluateObj> evaluateObjs;
	private ComEvaluateAdapter adapter;
	private CustomMeasureHeightListView lv_listView;
	private Button btn_submit;
	/**
	 * Set by checkAll; true only when the last non-null row it checked passed both the length test
	 * and the rating test.
	 */
	private boolean isOk;
	/**
	 * Tells onClick that validation stopped on text that was too short, so it shows the length
	 * message instead of the generic hint; reset before each check and after the toast.
	 */
	private boolean isShort = false;
	private String orderId = "";

	public ComEvaluateActivity() {
		super(R.layout.act_com_evaluate);
	}

	@Override
	protected void getData() {
		list = new ArrayList<GoodObj>();
		evaluateObjs = new ArrayList<EvaluateObj>();
		// The extra is a map holding the goods list under "data" and the order id under "id";
		// either may be absent, which leaves an empty list or an empty order id.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("data") != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) getIntent()
					.getSerializableExtra("data");
			if (hashMap.containsKey("data")) {
				ArrayList<GoodObj> goodObjs = (ArrayList<GoodObj>) hashMap
						.get("data");
				list.addAll(goodObjs);
			}
			if (hashMap.containsKey("id")) {
				orderId = (String) hashMap.get("id");
			}
		}
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.evaluate_title);
		lv_listView = (CustomMeasureHeightListView) findViewById(R.id.lv_listView);
		adapter = new ComEvaluateAdapter(this, list);
		lv_listView.setAdapter(adapter);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 18:
			setResult(RESULT_OK);
			if (res.getError_desc().equals("皇冠会员")) {
				showgold_rank_up(res.getError_desc());
			} else if (res.getError_desc().contains("个")) {
				showgetmoney(res.getError_desc());
			}
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			checkAll();
			if (isOk) {
				submit();
			} else {
				if (isShort) {
					isShort = false;
					showToast("评论内容不得少于5个汉字哦!");
				} else {
					showToast(R.string.evaluate_hint);
				}
			}
			break;

		default:
			break;
		}
	}

	private void checkAll() {
		evaluateObjs.clear();
		isShort = false;
		// Rows with no entered text are skipped and never added; the first short or unrated row
		// ends the scan at once.
		for (int i = 0; i < list.size(); i++) {
			if (adapter.keywords.get(i) != null) {
				// Counts bytes in the platform charset, which is UTF-8 on Android: one CJK
				// character is three bytes, so 15 bytes means five such characters, while plain
				// ASCII text needs fifteen characters.
				if (adapter.keywords.get(i).toString().getBytes().length < 15) {
					isShort = true;
					isOk = false;
					return;
				}
				// The rating string must parse to a positive float, so "0" fails here, and a
				// non-numeric string makes parseFloat throw NumberFormatException.
				if (adapter.keyrating.get(i) != null && Float.parseFloat(adapter.keyrating.get(i)) > 0
						&& !TextUtils.isEmpty(adapter.keywords.get(i))) {
					isOk = true;
					EvaluateObj obj = new EvaluateObj();
					obj.setProduct_id(list.get(i).getProduct_id());
					obj.setContent(adapter.keywords.get(i));
					obj.setStar_value(adapter.keyrating.get(i));
					evaluateObjs.add(obj);
				} else {
					isOk = false;
					return;
				}
			}
		}
	}

	private void submit() {
		Type t = new TypeToken<BaseModel<OrderInfoObj>>() {
		}.getType();
		BaseAsyncTask<OrderInfoObj> task = new BaseAsyncTask<OrderInfoObj>(
				ComEvaluateActivity.this, t, 18);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("order_id", orderId);
		Gson gson = new Gson();
		// The evaluations go as one JSON array string built by Gson, sent next to the session id
		// and the order id.
		datas.put("comment", gson.toJson(evaluateObjs));
		task.execute(datas);
	}

}
