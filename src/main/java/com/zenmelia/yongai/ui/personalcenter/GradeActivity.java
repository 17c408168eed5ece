/*
 * Shows the user's two levels, experience and coins, each with a text ratio and a progress bar.
 * Experience and its next-level target come from the intent's "data" map. refreshView requests
 * coin info under code 52; when that reply arrives, the coin total and level are read from the
 * stored user and both sections are drawn. Taps open the experience guide, the coin rules carried
 * by the reply, or the coin screen, or the login screen when no user is stored.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.MycoinsObj;
import com.zenmelia.yongai.ui.friendscircle.CommunityActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GradeActivity extends BaseInteractActivity implements OnClickListener {

	private LinearLayout ll_exp_guide;
	private LinearLayout ll_coin_guide;
	private LinearLayout ll_fullrank;
	private LinearLayout ll_notfullrank;
	/**
	 * These values are held as strings and parsed with Integer.parseInt each time they are
	 * compared, divided or subtracted.
	 */
	private String coin;
	private TextView tv_nickname;
	private ImageView iv_img_head;
	private TextView tv_coin_lv;
	private TextView tv_exp_lv;
	private TextView tv_lv;
	private TextView tv_grade_sm;
	private TextView tv_exp_pro;
	private TextView tv_coin_pro;
	private TextView tv_coin_tolvup;
	private TextView tv_coin_tocrown;
	private ImageView iv_exp_pro;
	private ImageView iv_coin_pro;
	/**
	 * Null until a code-52 reply with data arrives; the coin-guide tap checks it before reading
	 * the rule text.
	 */
	private MycoinsObj mMycoins;
	private ImageView iv_go_mycoin;
	private String coin_up;
	private String exp;
	private String exp_up;
	private String level;

	public GradeActivity() {
		super(R.layout.act_grade);
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 52:
			// A reply with null data leaves both sections as they are. Only code 52 is handled
			// here.
			if (res.getData() != null) {
				mMycoins = (MycoinsObj) res.getData();
				coin = getUserData().getPay_points();
				// The threshold comes from the reply's rank_gold, while coin is the pay points
				// already stored for the user.
				coin_up = String.valueOf(mMycoins.getRank_gold());
				level = getUserData().getLevel();
				setcoininfo();
				setexpinfo();
			}
		}
	}

	private void setcoininfo() {
		// The progress section is drawn only when coins are below the threshold and the rank is
		// not "2". Otherwise the full-rank layout replaces it.
		if (Integer.parseInt(coin) < Integer.parseInt(coin_up) && !getUserData().getUser_rank().equals("2")) {
			tv_coin_lv.setText("金币等级：" + (getUserData().getUser_rank().equals("2") ? "皇冠会员" : "赤贫会员"));
			tv_coin_pro.setText(coin + "/" + coin_up);
			// The full bar length is the width of tv_coin_pro, and the filled image is sized to
			// that width times coin/coin_up. For example, 30 of 120 coins with a 200 px width
			// gives 0.25, so the fill is 50 px.
			float barwidth = tv_coin_pro.getWidth();
			float progresspercent = (float) Integer.parseInt(coin) / (float) Integer.parseInt(coin_up);
			// Clamps the ratio so the filled part never grows longer than the bar.
			if (progresspercent > 1.0f) {
				progresspercent = 1.0f;
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_coin_pro.getLayoutParams();
			lp.width = Math.round(barwidth * progresspercent);
			iv_coin_pro.setLayoutParams(lp);
			// The shortfall is coin_up minus coin; 120 and 30 give "90".
			tv_coin_tocrown.setText("距离皇冠会员还差" + String.valueOf(Integer.parseInt(coin_up) - Integer.parseInt(coin)) + "金币");
		} else {
			ll_notfullrank.setVisibility(View.GONE);
			ll_fullrank.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getData() {
		// The intent must carry a HashMap holding "exp" and "exp_up", and setexpinfo parses both
		// as integers.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		exp = map.get("exp");
		exp_up = map.get("exp_up");
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.my_dengji);
		iv_img_head = (ImageView) findViewById(R.id.iv_img_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_coin_lv = (TextView) findViewById(R.id.tv_coin_lv);
		tv_exp_lv = (TextView) findViewById(R.id.tv_exp_lv);
		tv_exp_pro = (TextView) findViewById(R.id.tv_exp_pro);
		tv_coin_pro = (TextView) findViewById(R.id.tv_coin_pro);
		tv_coin_tolvup = (TextView) findViewById(R.id.tv_coin_tolvup);
		tv_coin_tocrown = (TextView) findViewById(R.id.tv_coin_tocrown);
		iv_exp_pro = (ImageView) findViewById(R.id.iv_exp_pro);
		iv_coin_pro = (ImageView) findViewById(R.id.iv_coin_pro);
		iv_go_mycoin = (ImageView) findViewById(R.id.iv_go_mycoin);
		iv_go_mycoin.setOnClickListener(this);
		ll_fullrank = (LinearLayout) findViewById(R.id.ll_fullrank);
		ll_notfullrank = (LinearLayout) findViewById(R.id.ll_notfullrank);
		ll_exp_guide = (LinearLayout) findViewById(R.id.exp_level_guide);
		ll_exp_guide.setOnClickListener(this);
		ll_coin_guide = (LinearLayout) findViewById(R.id.coin_level_guide);
		ll_coin_guide.setOnClickListener(this);
		tv_nickname.setText(getUserData().getNickname());
		// An empty photo string shows the default head drawable. Otherwise the background is
		// cleared and the user's picture is loaded into the view.
		if (getUserData().getUser_photo().length() > 0) {
			iv_img_head.setBackgroundResource(0);
			displaylargeuserpic(iv_img_head, getUserData().getUser_photo());
		} else {
			iv_img_head.setBackgroundResource(R.drawable.def_head);
		}
	}

	private void setexpinfo() {
		tv_exp_lv.setText("经验等级：LV" + level);
		tv_exp_pro.setText(exp + "/" + exp_up);

		// Drawn the same way as the coin bar: 45 of 60 experience with a 240 px width gives 0.75,
		// so the fill is 180 px.
		float barwidth = tv_exp_pro.getWidth();
		float progresspercent = (float) Integer.parseInt(exp) / (float) Integer.parseInt(exp_up);
		if (progresspercent > 1.0f) {
			progresspercent = 1.0f;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_exp_pro.getLayoutParams();
		lp.width = Math.round(barwidth * progresspercent);
		iv_exp_pro.setLayoutParams(lp);
		// The next level is level plus one. Level "3" with 45 of 60 experience reads "距LV4还差15经验".
		tv_coin_tolvup.setText("距LV" + String.valueOf(Integer.parseInt(level) + 1) + "还差" + String.valueOf(Integer.parseInt(exp_up) - Integer.parseInt(exp)) + "经验");

	}

	@Override
	protected void refreshView() {

		// Every refreshView sends a fresh coin request, so the sections are redrawn from a new
		// reply each time.
		getMycoins();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exp_level_guide:
			startActivity(CommunityActivity.class);
			break;
		case R.id.coin_level_guide:
			if (mMycoins != null) {
				// Passes the gold rule text from the last reply to CoinsRuleActivity; the tap does
				// nothing before a reply has arrived.
				startActivity(CoinsRuleActivity.class, mMycoins.getGold_rule());
			}
			break;
		case R.id.iv_go_mycoin:
			if (getUserData() != null) {
				startActivity(MyCoinsActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}

	}

	private void getMycoins() {
		Type t = new TypeToken<BaseModel<MycoinsObj>>() {
		}.getType();
		BaseAsyncTask<MycoinsObj> task = new BaseAsyncTask<MycoinsObj>(this, t, 52);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");
		task.execute(datas);

	}
}
