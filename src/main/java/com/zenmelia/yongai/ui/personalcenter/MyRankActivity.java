/*
 * Shows the signed-in user's rank card: nickname, photo or default head, and a rank label, all
 * taken from getUserData with no server request, so onSuccess does nothing. The buttons go back,
 * open the coins screen, or open the rank details screen.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

public class MyRankActivity extends BaseInteractActivity implements
		OnClickListener {
	private ImageView back;
	private ImageView userpic;
	private TextView username;
	private TextView userrank;
	private TextView getmoney;
	private TextView rankdetail;

	public MyRankActivity() {
		super(R.layout.myrank_layout, false);
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.myrank_back);
		userpic = (ImageView) findViewById(R.id.myrank_userpic);
		username = (TextView) findViewById(R.id.myrank_username);
		userrank = (TextView) findViewById(R.id.myrank_userrank);
		getmoney = (TextView) findViewById(R.id.myrank_getjinbi);
		rankdetail = (TextView) findViewById(R.id.myrank_rankdetail);
		back.setOnClickListener(this);
		getmoney.setOnClickListener(this);
		rankdetail.setOnClickListener(this);
		username.setText(getUserData().getNickname());
		// An empty or null photo value falls back to the default head image.
		if (!TextUtils.isEmpty(getUserData().getUser_photo())) {
			displaylargeuserpic(userpic, getUserData().getUser_photo());
		} else {
			userpic.setImageResource(R.drawable.def_head);
		}
		// Only a rank of "2" gets the senior-member label; any other value, including null, shows
		// the ordinary-user label.
		if ("2".equals(getUserData().getUser_rank())) {
			userrank.setText("高级会员");

		} else {
			userrank.setText("普通用户");
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference to the fields set in findView, not by id.
		if (v == back) {
			this.finish();
		} else if (v == getmoney) {

			startActivity(MyCoinsActivity.class);

		} else if (v == rankdetail) {

			startActivity(RankDetailActivity.class);

		}
	}
}
