/*
 * Shows a coin reward rule taken from the "data" map extra under "ruleobj", with its description
 * rendered as HTML and its number as a bonus. The back image closes the screen; the publish button
 * opens MainActivity on its friend-circle page and closes this one.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.RuleObj;
import com.zenmelia.yongai.ui.MainActivity;

import java.util.HashMap;

/**
 * 立即发帖
 */
public class PublishThreadCoinActivity extends BaseInteractActivity implements OnClickListener {

	private RuleObj ruleobj;
	private TextView tv_text, tv_num;
	private ImageView back;
	private TextView publishTie;

	public PublishThreadCoinActivity() {
		super(R.layout.publishthreadcoin, false);
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
		Intent intent = getIntent();
		// The extra is cast to a HashMap that must hold a RuleObj under "ruleobj"; initData reads
		// that object later.
		HashMap<String, Object> map = (HashMap<String, Object>) intent.getSerializableExtra("data");
		ruleobj = (RuleObj) map.get("ruleobj");
	}

	@Override
	protected void findView() {
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_num = (TextView) findViewById(R.id.tv_num);

		back = (ImageView) findViewById(R.id.pbc_back);
		publishTie = (TextView) findViewById(R.id.pbc_go);

		back.setOnClickListener(this);
		publishTie.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		initData();
	}

	private void initData() {
		getHtmlData(ruleobj.getDesc(), tv_text);
		// Example: a getNum of 5 is shown as "+5".
		tv_num.setText("+" + ruleobj.getNum());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == publishTie) {
			Intent intent = new Intent(PublishThreadCoinActivity.this, MainActivity.class);
			intent.putExtra("data", MainActivity.FRIENDCIRCLE);
			startActivity(intent);
			// Finishing here means back from MainActivity does not return to this screen.
			finish();
		}
	}

}
