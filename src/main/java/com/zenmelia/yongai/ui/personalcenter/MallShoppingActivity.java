/*
 * Shows one coin-earning rule that is passed in through the intent. The rule's HTML description
 * and its coin amount are displayed. The back button just closes the screen, while the go button
 * opens the main screen on its discovery page and closes this one. No requests are made, so
 * onSuccess has nothing to handle.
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

public class MallShoppingActivity extends BaseInteractActivity implements OnClickListener {
	private RuleObj ruleobj;
	private ImageView back;
	private TextView tv_text;
	private TextView tv_num;
	private TextView publishTie;

	public MallShoppingActivity() {
		super(R.layout.mallshoppingcoin_layout, false);

	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
		HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		// The "data" extra must be a map holding a RuleObj under "ruleobj"; initData reads it
		// without a null check.
		ruleobj = (RuleObj) map.get("ruleobj");

	}

	@Override
	protected void findView() {
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_num = (TextView) findViewById(R.id.tv_num);
		back = (ImageView) findViewById(R.id.msc_back);
		publishTie = (TextView) findViewById(R.id.msc_go);
		back.setOnClickListener(this);
		publishTie.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		initData();
	}

	private void initData() {
		getHtmlData(ruleobj.getDesc(), tv_text);
		// The coin amount is shown with a plus sign, so 5 appears as "+5".
		tv_num.setText("+" + ruleobj.getNum());
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference to the stored fields, not by id.
		if (v == back) {
			this.finish();
		} else if (v == publishTie) {
			Intent intent = new Intent(this, MainActivity.class);
			// Opens MainActivity with the DISCOVERY value as its "data" extra, then finishes, so
			// going back from there does not return to this screen.
			intent.putExtra("data", MainActivity.DISCOVERY);
			startActivity(intent);
			finish();
		}

	}

}
