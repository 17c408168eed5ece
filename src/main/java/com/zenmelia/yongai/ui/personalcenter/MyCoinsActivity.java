/*
 * Shows the user's coin balance and profile, the coin-earning rules, recent coin senders and a
 * paged coin history, with an overview tab and a detail tab. Requests go out through BaseAsyncTask
 * with an interface code, and each reply comes back to onSuccess or onFail, which branch on that
 * code: 50 fills the profile, 52 fills the overview and 105 appends a page of history. The history
 * state (page, count and coindetail_list) is shared by the tab clicks, the footer pull and the 105
 * reply, so the tab handlers reset it before a new load. findView binds the views and creates the
 * lists and adapters that getData and the replies then use.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.MyCoinDetailAdapter;
import com.zenmelia.yongai.adapter.MyCoinsAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.TaInfoAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.JingBiObj;
import com.zenmelia.yongai.obj.MycoinDetailObj;
import com.zenmelia.yongai.obj.MycoinsObj;
import com.zenmelia.yongai.obj.RuleObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.friendscircle.SendJingBiPersonActivity;
import com.zenmelia.yongai.ui.order.MyOrderActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyCoinsActivity extends BaseInteractActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TextView tv_coins, tv_exchange, tv_all,  tv_nickname, tv_coin_right,
			tv_rank_hint,coin_general,coin_detail;
	private CustomMeasureHeightListView lv_rule,lv_detail;
	private MyGridView sendGridView;
	private ImageView iv_head,iv_coin_left;
	private RelativeLayout  ll_sendjingbi;
	private UserObj mUserObj;
	private MyCoinsAdapter adapter;
	private MyCoinDetailAdapter detail_adapter;
	private TaInfoAdapter sendAdapter;
	private MycoinsObj mMycoins;
	private ArrayList<RuleObj> ruleList;
	private ArrayList<JingBiObj> sendlist;
	private ArrayList<MycoinDetailObj> coindetail_list;
	private LinearLayout ll_general,ll_detail,ll_rank_hint,ll_detail_title;
	private PullToRefreshView prv_detail;
	/**
	 * One-based page of coin history to request next; the footer pull raises it and a null 105
	 * reply steps it back.
	 */
	private int page = 1;
	private TextView tv_gold_order;
	private ImageView iv_loading;
	private RelativeLayout rl_loading;
	/**
	 * Starts at 0 and becomes 1 after the first history reply; 0 marks that the pending reply came
	 * from a tab click, which has no footer pull to complete.
	 */
	private int count = 0;

	public MyCoinsActivity() {
		super(R.layout.act_mycoins, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coin_back:
			finish();
			break;
		// Leaving the detail tab drops the loaded history and resets count, so the next visit
		// starts from an empty list.
		case R.id.coin_general://  福币总览
			coin_general.setTextColor(Color.parseColor("#FD6E3C"));
			coin_detail.setTextColor(Color.parseColor("#FFFFFF"));
			coin_general.setBackgroundResource(R.drawable.tributton_left);
			coin_detail.setBackgroundResource(0);
			ll_detail.setVisibility(View.GONE);
			ll_general.setVisibility(View.VISIBLE);
			ll_detail_title.setVisibility(View.GONE);
			coindetail_list.clear();
			count = 0;
			break;
		// Entering the detail tab always reloads from page 1 into an emptied list.
		case R.id.coin_detail://福币明细
			coin_detail.setTextColor(Color.parseColor("#FD6E3C"));
			coin_general.setTextColor(Color.parseColor("#FFFFFF"));
			coin_detail.setBackgroundResource(R.drawable.tributton_right);
			coin_general.setBackgroundResource(0);
			ll_detail.setVisibility(View.VISIBLE);
			ll_general.setVisibility(View.GONE);
			ll_detail_title.setVisibility(View.VISIBLE);
			coindetail_list.clear();
			page = 1;
			getMycoinsDetail();
			break;
		case R.id.tv_coin_right:
			// The rules text arrives with the overview reply, so this link does nothing until a 52
			// reply has been received.
			if (mMycoins != null) {
				startActivity(CoinsRuleActivity.class, mMycoins.getGold_rule());
			}
			break;
		case R.id.tv_exchange:
			startActivity(ExchangeActivity.class);
			break;
		case R.id.tv_all:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", getUserData().getUid());
			startActivity(SendJingBiPersonActivity.class, map);
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Ends the overlay and any footer pull, so a failed request does not leave either spinner
		// running.
		rl_loading.setVisibility(View.GONE);
		prv_detail.onFooterRefreshComplete();
		super.onFail(res);
	}
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 50:
			mUserObj = (UserObj) res.getData();
			if (mUserObj != null) {
				tv_coins.setText(mUserObj.getPay_points());
				tv_nickname.setText(mUserObj.getNickname());
				iv_head.setScaleType( ImageView.ScaleType.FIT_XY );
				displayUserImage(iv_head, mUserObj.getUser_photo());
				// Copies the stored session id onto the fresh profile before saving it, so the
				// saved user data keeps a sid for later requests.
				mUserObj.setSid(getUserData().getSid());
				setUserData(mUserObj);
			}
			break;
		case 52:
			mMycoins = (MycoinsObj) res.getData();
			ruleList.clear();
			// The rank hint needs the profile from a 50 reply; if 52 arrives first, the hint keeps
			// its previous state. For example, rank_gold 500 and pay_points "320" show 180.
			// pay_points must parse as an integer here.
			if (mUserObj != null) {
				if ((mUserObj.getUser_rank()).equals("1")) {
					ll_rank_hint.setVisibility(View.VISIBLE);
					String a = "<font color='#fdde0f'>"
							+ String.valueOf((mMycoins.getRank_gold()-Integer.parseInt(mUserObj.getPay_points())))
							+ "</font>";
					tv_rank_hint.setText(Html.fromHtml("你距离升为高级会员,还差" + a + "个金币"));
				} else {
					ll_rank_hint.setVisibility(View.GONE);
				}
			}
			// 只保留这里支持的规则
			for (int i = 0; i < mMycoins.getRule_list().size(); i++) {
				// The eight codes kept here are the ones the rule click handler in findView sends
				// to a screen.
				if ("perfect_information".equals(mMycoins.getRule_list().get(i).getCode())
						|| "daily_signin".equals(mMycoins.getRule_list().get(i).getCode())
						|| "order1".equals(mMycoins.getRule_list().get(i).getCode())
						|| "publish_thread".equals(mMycoins.getRule_list().get(i).getCode())
						|| "post_jing".equals(mMycoins.getRule_list().get(i).getCode())
						|| "goods_comment".equals(mMycoins.getRule_list().get(i).getCode())
						 	|| "mall_shopping".equals(mMycoins.getRule_list().get(i).getCode())
								|| "invite_friend".equals(mMycoins.getRule_list().get(i).getCode())) {
					ruleList.add(mMycoins.getRule_list().get(i));
				}
			}
			tv_gold_order.setText("(在线支付的订单完成后，每1元送" + mMycoins.getApp_gold_order() + "金币)");
			rl_loading.setVisibility(View.GONE);
			// A plain notify is enough because ruleList was refilled in place and the adapter
			// holds that same list.
			adapter.notifyDataSetChanged();
			ArrayList<JingBiObj> sList = mMycoins.getGold_list();
			// A missing or empty sender list hides the whole sender section.
			if (sList != null && sList.size() > 0) {
				setAdapter(sList);
			} else {
				ll_sendjingbi.setVisibility(View.GONE);
			}
			break;
		case 105:
			// A reply while count is 0 answers the tab click, which has no footer pull to finish,
			// so it only raises count; later replies answer onFooterRefresh and end its pull.
			if(count >0)
			{
				prv_detail.onFooterRefreshComplete();
			}
			else
			{
			count++;
			}
			// A null page means there is nothing more to load. Stepping page back makes the next
			// pull ask for the same page again: page 3 returning null sets page to 2, and the next
			// pull requests 3.
			if (res.getData() == null) {
				if(page >1)
				{page--;}else
				{page=1;}
			} else {
				rl_loading.setVisibility(View.GONE);
				ArrayList<MycoinDetailObj>  list=(ArrayList<MycoinDetailObj>) res.getData();
				if(!list.isEmpty())
				{
				setDetailAdapter(list);
				}

			}
			break;
		default:
			break;
		}
	}
	/**
	 * Appends to the accumulated history and builds a new adapter over the whole list, so earlier
	 * pages stay above the new one.
	 */
	private void setDetailAdapter(ArrayList<MycoinDetailObj>  list) {
		coindetail_list.addAll(list);
		detail_adapter = new MyCoinDetailAdapter(this, coindetail_list);
		lv_detail.setAdapter(detail_adapter);
		detail_adapter.notifyDataSetChanged();

	}

	/**
	 * Copies the senders into sendlist, which the click listener also reads, so a tapped grid
	 * position maps to the entry shown there.
	 */
	private void setAdapter(ArrayList<JingBiObj> sList) {
		sendlist.clear();
		sendlist.addAll(sList);
		sendAdapter = new TaInfoAdapter(this, sendlist);
		sendGridView.setAdapter(sendAdapter);
		sendAdapter.notifyDataSetChanged();
		sendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", sendlist.get(position).getUser_id());
				startActivity(OtherInfoActivity.class, map);

			}
		});

	}

	@Override
	protected void getData() {
		YongAiApplication.acts_cions.add(this);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// The overlay consumes every touch and stops its parent from intercepting, so nothing
		// beneath it can be scrolled or tapped while it shows.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Turns the icon once about its own centre every 700 ms, at constant speed and without
		// end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		getMycoins();
		
	}

	@Override
	protected void onResume() {
		// Both requests run on every resume, so the balance and rules are fetched again after
		// returning from screens opened here.
		getUserInfo();
		getMycoins();
		super.onResume();
	}
	
	@Override
	protected void findView() {
		//下拉加载的添加
		prv_detail=(PullToRefreshView) findViewById(R.id.prv_fresh_coin);
		prv_detail.setOnHeaderRefreshListener(this);
		prv_detail.setOnFooterRefreshListener(this);
		ll_general=(LinearLayout) findViewById(R.id.ll_general);
		ll_detail=(LinearLayout) findViewById(R.id.ll_detail);
		ll_detail_title=(LinearLayout) findViewById(R.id.ll_detail_title);
		tv_coin_right = (TextView) findViewById(R.id.tv_coin_right);
		tv_coin_right.setText(R.string.coins_rule);
		tv_coin_right.setVisibility(View.VISIBLE);
		tv_coin_right.setOnClickListener(this);
		iv_coin_left=(ImageView) findViewById(R.id.coin_back);
		iv_coin_left.setOnClickListener(this);
		coin_general=(TextView) findViewById(R.id.coin_general);
		coin_detail=(TextView) findViewById(R.id.coin_detail);
		coin_general.setOnClickListener(this);
		coin_detail.setOnClickListener(this);
		ll_rank_hint = (LinearLayout) findViewById(R.id.ll_rank_hint);
		tv_rank_hint = (TextView) findViewById(R.id.tv_rank_hint);
		ll_sendjingbi = (RelativeLayout) findViewById(R.id.ll_sendjingbi);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_coins = (TextView) findViewById(R.id.tv_coins);
		tv_gold_order = (TextView) findViewById(R.id.tv_gold_order);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
	
		tv_exchange = (TextView) findViewById(R.id.tv_exchange);
		tv_exchange.setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		lv_rule = (CustomMeasureHeightListView) findViewById(R.id.lv_rule);
		lv_detail = (CustomMeasureHeightListView) findViewById(R.id.mycoin_detail);
		sendGridView = (MyGridView) findViewById(R.id.sendjingbiperson_gridview);
		coindetail_list=new ArrayList<MycoinDetailObj>();
		detail_adapter = new MyCoinDetailAdapter(this, coindetail_list);
		ruleList = new ArrayList<RuleObj>();
		adapter = new MyCoinsAdapter(this, ruleList);
		lv_rule.setAdapter(adapter);
		sendlist = new ArrayList<JingBiObj>();
		// Sends a tapped rule to a screen chosen by its code. For PerfectActivity, flag 1, 2 or 3
		// tells which of its three codes opened it. The ruleobj and index entries carry the tapped
		// rule and its position.
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ruleobj", ruleList.get(position));
				map.put("index", position);
				if ("perfect_information".equals(ruleList.get(position).getCode())) {
					map.put("flag", 1);
					startActivity(PerfectActivity.class, map);
				} else if ("daily_signin".equals(ruleList.get(position).getCode())) {
					map.put("flag", 2);
					startActivity(PerfectActivity.class, map);
				} else if ("invite_friend".equals(ruleList.get(position).getCode())) {
					map.put("flag", 3);
					startActivity(PerfectActivity.class, map);
				} else if ("goods_comment".equals(ruleList.get(position)
						.getCode())) {
					startActivity(MyOrderActivity.class);
				} else if ("order1".equals(ruleList.get(position).getCode())) {
					startActivity(CircleTopInfoActivity.class, map);
				} else if ("post_jing".equals(ruleList.get(position).getCode())) {
					startActivity(TopicAddJinfhuaActivity.class, map);
				} else if ("publish_thread".equals(ruleList.get(position).getCode())) {
					startActivity(PublishThreadCoinActivity.class, map);
				}else if ("mall_shopping".equals(ruleList.get(position).getCode())) {
					startActivity(MallShoppingActivity.class, map);
				}
			}
		});
	}

	@Override
	protected void refreshView() {
		
	}
	private void getMycoins() {
		// The overlay shown here is hidden by the 52 reply or by onFail.
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<MycoinsObj>>() {
		}.getType();
		BaseAsyncTask<MycoinsObj> task = new BaseAsyncTask<MycoinsObj>(this, t, 52);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");
		task.execute(datas);
	}
	
	/**
	 * Sends uid and the current page under code 105; callers set page before calling, and the
	 * reply is appended to coindetail_list.
	 */
	private void getMycoinsDetail() {
		Type t = new TypeToken<BaseModel<ArrayList<MycoinDetailObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<MycoinDetailObj>> task = new BaseAsyncTask<ArrayList<MycoinDetailObj>>(this, t, 105);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("uid", getUserData().getUid());
		datas.put("page", new StringBuilder().append(page).toString());
		task.execute(datas);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no history loaded there is no next page, so the pull ends at once without a
		// request.
		if(coindetail_list.isEmpty())
		{
			prv_detail.onFooterRefreshComplete();
		}
			else
		{	page++;
			getMycoinsDetail();
	    }


	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull down does not reload anything; it only ends the header pull.
		prv_detail.onHeaderRefreshComplete();
	}
}
