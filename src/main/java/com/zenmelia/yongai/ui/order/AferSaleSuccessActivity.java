package com.zenmelia.yongai.ui.order;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.HashMap;

public class AferSaleSuccessActivity extends BaseInteractActivity implements
		View.OnClickListener {
	private TextView tv_id, tv_time, tv_type, tv_progress;

	private String addtime, service_id, service_type, position1, position2;

	public AferSaleSuccessActivity() {
		super(R.layout.act_aftersalesuccess);
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_aftersalesuccess_progress:
			todo();
			startActivity(AfterSaleProgressActivity.class);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void todo() {
		YongAiApplication.setPosition1(position1);
		YongAiApplication.setPosition2(position2);

	}

	@Override
	protected void getData() {
		if (getIntent() != null && getIntent().getSerializableExtra("data") != null) {
			HashMap<String, String> obj = (HashMap<String, String>) getIntent()
					.getSerializableExtra("data");
			if (obj.containsKey("addtime")) {
				addtime = obj.get("addtime");
			}
			if (obj.containsKey("service_id")) {
				service_id = obj.get("service_id");
			}
			if (obj.containsKey("position1")) {
				position1 = obj.get("position1");
			}
			if (obj.containsKey("position2")) {
				position2 = obj.get("position2");

			}
			// The numeric code is turned into a display label: "1" becomes 退货 (return), "2"
			// becomes 换货 (exchange) and "3" becomes 维修 (repair). Any other number is left as its
			// raw digits.
			if (obj.containsKey("service_type")) {
				service_type = obj.get("service_type");
				switch (Integer.parseInt(service_type)) {
				case 1:
					service_type = "退货";
					break;
				case 2:
					service_type = "换货";
					break;
				case 3:
					service_type = "维修";
					break;
				}
			}
		}
	}

	@Override
	protected void findView() {
		tv_title.setText("提交成功");
		tv_id = (TextView) findViewById(R.id.tv_aftersalesuccess_id);
		tv_time = (TextView) findViewById(R.id.tv_aftersalesuccess_addtime);
		tv_type = (TextView) findViewById(R.id.tv_aftersalesuccess_servicetype);
		// A key that getData did not find leaves its field null, and the string concatenation then
		// shows "null" after the prefix.
		tv_id.setText("服务单号：" + service_id);
		tv_time.setText("申请时间：" + addtime);
		tv_type.setText("申请类型：" + service_type);
		tv_progress = (TextView) findViewById(R.id.tv_aftersalesuccess_progress);
		tv_progress.setOnClickListener(this);

	}

	@Override
	protected void refreshView() {

	}
}
