/*
 * Asks the user to confirm receipt of an order and posts that confirmation. getData takes the
 * status text and the order id from the intent's map extra, and refreshView shows the text. The
 * submit view sends request code 17 with the session id and the order id. A successful reply marks
 * the result OK, may open a reward dialog based on error_desc, and closes the screen.
 */
package com.zenmelia.yongai.ui.order;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.OrderInfoObj;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ConfirmProductActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private TextView tv_text;
	private TextView tv_submit;
	private String text;
	private String id;

	public ConfirmProductActivity() {
		super(R.layout.act_confirmprodect);
	}

	@Override
	protected void getData() {
		if (getIntent() != null
				&& getIntent().getSerializableExtra("data") != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> obj = (HashMap<String, String>) getIntent()
					.getSerializableExtra("data");
			if (obj.containsKey("text")) {
				text = obj.get("text");
				// Rewrites one fixed phrase in the incoming text before it is shown; text stays
				// null if the key is absent.
				text = text.replace("卖家已发货", "已经发货");
			}
			if (obj.containsKey("id")) {
				id = obj.get("id");
			}

		}

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.confirmation);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		tv_text.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			orderTake();
			break;

		default:
			break;
		}
	}

	private void orderTake() {
		Type t = new TypeToken<BaseModel<OrderInfoObj>>() {
		}.getType();
		BaseAsyncTask<OrderInfoObj> task = new BaseAsyncTask<OrderInfoObj>(
				ConfirmProductActivity.this, t, 17);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		// id stays null when the launching map had no "id" key.
		datas.put("order_id", id);
		task.execute(datas);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 17:
			setResult(RESULT_OK);
			// error_desc carries the reward message: an exact match of one label opens the rank-up
			// dialog, text containing a given character opens the money dialog, and anything else
			// shows neither before the screen finishes.
			if (res.getError_desc().equals("皇冠会员")) {
				showgold_rank_up(res.getError_desc());
			} else if (res.getError_desc().contains("个")) {
				showgetmoney(res.getError_desc());
			}
			finish();
			break;
		}
	}

}
