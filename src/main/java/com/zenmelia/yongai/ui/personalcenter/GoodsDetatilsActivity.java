/*
 * Shows one exchangeable goods item. getData starts a spinning loading overlay and requests the
 * item by the id passed in the "data" intent extra. The code-49 reply fills the image banner, the
 * price, the stock count, the name and the HTML description. Each onResume also calls getUserInfo,
 * and onSuccess's code-50 branch shows the user's points and saves the updated user. The exchange
 * button opens ConvictionBuyActivity with the same id, but only after the item has loaded and has
 * stock left.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.widget.BannerPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GoodsDetatilsActivity extends BaseInteractActivity implements OnClickListener {
	private TextView tv_mycoins;
	private TextView tv_number;
	private TextView tv_desc;
	private TextView tv_xycoins;
	private TextView tv_name;
	private TextView tv_goexchange;
	private BannerPager bp_goods;
	private UserObj mUserObj;
	private TextView tv_size;
	private StoreBannerAdapter bannerAdapter;
	private ArrayList<ImageObj> bannerList;
	/**
	 * Stays null until a code-49 reply arrives, and remains null if that reply carries no data,
	 * which is why onClick checks it first.
	 */
	private GoodObj goods;
	private RelativeLayout rl_carry;
	/**
	 * The item id read from the intent. It is used both for the detail request and as the argument
	 * handed to the purchase screen.
	 */
	private String goodsid;
	private ImageView iv_loading;
	private RelativeLayout rl_loading;

	public GoodsDetatilsActivity() {
		super(R.layout.act_goodsdetatil);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goexchange:
			// goods is set only once the code-49 response arrives, so a tap before then or after a
			// null result finds goods still null and is ignored.
			if (goods == null) {
				break;
			}
			// A stock count of zero or below shows the out-of-stock toast instead of opening the
			// purchase screen.
			if (goods.getGoods_number() > 0) {
				startActivity(ConvictionBuyActivity.class, goodsid);

			} else {
				showToast("此商品库存不足");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		getUserInfo();
		super.onResume();
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 49:
			// The overlay is hidden before the null check, so the spinner goes away even when the
			// reply has no data.
			rl_loading.setVisibility(View.GONE);
			goods = (GoodObj) res.getData();
			if (goods != null) {
				bannerList = goods.getGallery();
				bannerAdapter = new StoreBannerAdapter(bannerList, this);
				// Scrolling is switched on and started only after the adapter is set, so the pager
				// already has the gallery pages to move through.
				bp_goods.setAdapter(bannerAdapter);
				bp_goods.setCanScroll(true);
				bp_goods.startScroll(this);
				bp_goods.setCurrentItem(100);
				bp_goods.setOvalLayout(this, bannerList.size(), tv_size);

				tv_mycoins.setText(goods.getExchange_integral());
				// The stock count gets a unit suffix, so a count of 12 is shown as "12件".
				tv_number.setText(goods.getGoods_number() + "件");
				// The description arrives as HTML and is rendered into tv_desc through getHtmlData
				// instead of being set as plain text.
				getHtmlData(goods.getGoods_desc(), tv_desc);
				tv_name.setText(goods.getGoods_name());
			}
			break;
		case 50:
			mUserObj = (UserObj) res.getData();
			if (mUserObj != null) {
				tv_xycoins.setText(mUserObj.getPay_points());
				// Copies the sid from the currently stored user onto the new object before saving
				// it, so the saved user keeps the session sid it had before this reply.
				mUserObj.setSid(getUserData().getSid());
				setUserData(mUserObj);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void getData() {
		YongAiApplication.acts_cions.add(this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The overlay returns true for every touch and asks its parent not to intercept, so
		// neither the views beneath it nor a scrolling parent react while loading is shown.
		rl_loading.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});

		// Rotates the image about its own centre, one full turn every 700 ms, repeating forever.
		// The linear interpolator keeps the speed constant instead of easing at each turn.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		// The id must arrive under the "data" key, and the detail request is sent right away with
		// it.
		goodsid = getIntent().getStringExtra("data");
		getExchangeInfo(goodsid);
	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.goodsdetatils);
		tv_mycoins = (TextView) findViewById(R.id.tv_mycoins);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_xycoins = (TextView) findViewById(R.id.tv_xycoins);
		tv_goexchange = (TextView) findViewById(R.id.tv_goexchange);
		tv_goexchange.setOnClickListener(this);
		rl_carry = (RelativeLayout) findViewById(R.id.rl_carry);
		// Gives rl_carry equal width and height, both w, so the banner area is square.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
		rl_carry.setLayoutParams(layoutParams);
		bp_goods = (BannerPager) findViewById(R.id.bp_goodsdetatil);
	}

	@Override
	protected void refreshView() {

	}

	private void getExchangeInfo(String goodsid) {
		// Shows the overlay before sending the request; onSuccess case 49 is what hides it again.
		rl_loading.setVisibility(View.VISIBLE);
		// The anonymous TypeToken subclass keeps the full generic type BaseModel<GoodObj> at
		// runtime so the reply can be parsed into it. The 49 passed to the task is the code that
		// onSuccess switches on.
		Type t = new TypeToken<BaseModel<GoodObj>>() {
		}.getType();
		BaseAsyncTask<GoodObj> task = new BaseAsyncTask<GoodObj>(this, t, 49, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("goods_id", goodsid + "");

		task.execute(datas);

	}
}
