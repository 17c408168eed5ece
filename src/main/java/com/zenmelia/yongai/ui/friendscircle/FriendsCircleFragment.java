/*
 * Drives the circle home page: a sliding layout with a left menu and a centre page that loads the
 * user's circles and the recommended circles through the "bbs/index" request, shows login state
 * and coin balance, and handles daily sign-in. Every network reply arrives in onSuccess and is
 * routed by its request code: 76 for the index, 52 for the coin rules, 71 for sign-in. Sign-in
 * needs the daily rule in ruleobj, so a tap may first send request 52 with tosign set to 1, and
 * the 52 reply then sends the sign-in. Returning from any screen started here reloads the index,
 * as does a pull on the refresh header.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.FriendCircleOfMyCircle;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.FriendCircle;
import com.zenmelia.yongai.obj.IntegralObj;
import com.zenmelia.yongai.obj.MyCircleObj;
import com.zenmelia.yongai.obj.MycoinsObj;
import com.zenmelia.yongai.obj.RuleObj;
import com.zenmelia.yongai.ui.personalcenter.ExchangeActivity;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.MyAttentionActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.MyMessageActivity;
import com.zenmelia.yongai.ui.personalcenter.MyTopicActivity;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PullToRefreshView;
import com.zenmelia.yongai.widget.SlidingLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsCircleFragment extends BaseFragment implements
		View.OnClickListener, OnCustomListener, PullToRefreshView.OnHeaderRefreshListener {

	public final static String TAG = "FriendsCircleFragment";
	/**
	 * Static, so it holds the layout of whichever instance last ran getData.
	 */
	public static SlidingLayout slidingMenu;

	private ImageView friendcircle_showleft;
	private TextView iflogin;
	private LinearLayout re_circle_ll;
	private LinearLayout my_cricle_ll;
	private TextView toast;
	private MyGridView myCircleGridView;
	private FriendCircleOfMyCircle myCircleAdapter;
	private MyGridView recommendGridView;
	private FriendCircleOfMyCircle recommendAdapter;
	private ArrayList<MyCircleObj> maCircleList;
	private ArrayList<MyCircleObj> recommendCircleList;
	private TextView mymoney;
	private LinearLayout topright;
	private ImageView toprightpic;
	private ImageView topimgleft;
	private ImageView topimgright;
	private ImageView iv_loading;
	private RelativeLayout rl_loading;
	private LinearLayout ll_topcenter;
	private LinearLayout ll_hehe;
	/**
	 * Set to 1 in the index reply when no own-circle list came back, so the later checks skip
	 * getMy_circle().
	 */
	private int flag = 0;
	private View view;
	/**
	 * The daily sign-in rule from the last coin reply. The sign-in reply adds its count to
	 * my_money, so it must be set before a sign-in reply arrives.
	 */
	private RuleObj ruleobj;
	private IntegralObj integral;
	/**
	 * Coin balance as a decimal string. It is taken from the user's pay points on each index
	 * request and raised locally after a sign-in.
	 */
	private String my_money;
	private LinearLayout friendcircle_total;
	/**
	 * Request codes for startActivityForResult. onActivityResult reloads the index for both.
	 */
	private static final int addcircle = 100;
	private static final int loginsuccess = 200;
	/**
	 * 1 while a pull-to-refresh is pending, so the index reply knows to close the header.
	 */
	private int ifhead = 0;
	/**
	 * 1 when a sign-in should follow the next coin reply. It is reset there before signing in, so
	 * one tap gives one sign-in.
	 */
	private int tosign = 0;

	private RelativeLayout prh;
	private PullToRefreshView prv_fresh;

	public FriendsCircleFragment() {
		super(R.layout.activirty_main_layout, 0);
	}

	private View leftview;
	private LinearLayout ll_topic;
	private LinearLayout ll_message;
	private LinearLayout ll_attention;
	private LinearLayout ll_money;

	@SuppressLint("InflateParams")
	@Override
	protected void getData() {
		// The left menu and centre page are inflated into the sliding layout here. findView looks
		// up its views in leftview and view, so it depends on this method having set them first.
		slidingMenu = (SlidingLayout) findViewById(R.id.slidingMenu);
		leftview = getLayoutInflater(getArguments()).inflate(
				R.layout.leftfragment_layout, null);
		slidingMenu.setLeftView(leftview);
		view = getLayoutInflater(getArguments()).inflate(
				R.layout.act_friendscircle, null);
		slidingMenu.setCenterView(view);
		rl_loading = (RelativeLayout) view
				.findViewById(R.id.friendcricle_loading);
		iv_loading = (ImageView) view.findViewById(R.id.friendcricle_load);
		// While loading, the overlay takes every touch and stops its parents from intercepting
		// them, so the page beneath cannot be tapped, scrolled or slid.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Spins the loading icon about its own centre, one turn every 700 ms, with no end.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		// The lists are created once and refilled by setFriendCircleData on each reply.
		maCircleList = new ArrayList<MyCircleObj>();
		recommendCircleList = new ArrayList<MyCircleObj>();
		getDataFromServer();
	}

	@Override
	protected void findView() {

		ll_topic = (LinearLayout) leftview
				.findViewById(R.id.leftfragment_topic);
		ll_message = (LinearLayout) leftview
				.findViewById(R.id.leftfragment_message);
		ll_attention = (LinearLayout) leftview
				.findViewById(R.id.leftfragment_attention);
		ll_money = (LinearLayout) leftview
				.findViewById(R.id.leftfragment_money);
		ll_topic.setOnClickListener(this);
		ll_topic.setSelected(true);
		ll_message.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		ll_money.setOnClickListener(this);

		friendcircle_total = (LinearLayout) view
				.findViewById(R.id.friendcircle_total);
		// Focus goes to the outer container, so no child view holds focus when the page opens.
		friendcircle_total.setFocusable(true);
		friendcircle_total.setFocusableInTouchMode(true);
		friendcircle_total.requestFocus();
		friendcircle_showleft = (ImageView) view
				.findViewById(R.id.friendcircle_showleft);
		friendcircle_showleft.setOnClickListener(this);
		toast = (TextView) view.findViewById(R.id.friendcricle_toast);
		iflogin = (TextView) view.findViewById(R.id.friendcircle_textiflogin);
		iflogin.setOnClickListener(this);
		topright = (LinearLayout) view.findViewById(R.id.friendcircle_topright);
		topright.setOnClickListener(this);
		mymoney = (TextView) view.findViewById(R.id.friendcircle_textmymoney);
		toprightpic = (ImageView) view
				.findViewById(R.id.friendcircle_toprightpic);
		toprightpic.setOnClickListener(this);
		topimgleft = (ImageView) view
				.findViewById(R.id.friendcircle_topimgleft);
		topimgleft.setOnClickListener(this);
		topimgright = (ImageView) view
				.findViewById(R.id.friendcircle_topimgright);
		topimgright.setOnClickListener(this);
		ll_topcenter = (LinearLayout) view
				.findViewById(R.id.friendcircle_topcenter);
		ll_topcenter.setOnClickListener(this);
		ll_hehe = (LinearLayout) view.findViewById(R.id.friendcircle_hehe);
		my_cricle_ll = (LinearLayout) view.findViewById(R.id.my_cricle_ll);
		re_circle_ll = (LinearLayout) view.findViewById(R.id.re_cricle_ll);

		prv_fresh = (PullToRefreshView) findViewById(R.id.prv_fresh);
		prh = (RelativeLayout) prv_fresh.findViewById(R.id.pull_to_refresh_header);
		// Pulling the header calls onHeaderRefresh.
		prv_fresh.setOnHeaderRefreshListener(this);
		prv_fresh.disableScroolUp();
		myCircleGridView = (MyGridView) findViewById(R.id.friendcricle_gridview);
		recommendGridView = (MyGridView) findViewById(R.id.friendcricle_gridview_perfect);

		if (getUserData() == null) {
			toast.setVisibility(View.VISIBLE);
		}
		// Both sections and the hint stay hidden until an index reply holds at least one circle.
		my_cricle_ll.setVisibility(View.GONE);
		re_circle_ll.setVisibility(View.GONE);
		toast.setVisibility(View.GONE);

		initAd();
	}

	@Override
	protected void refreshView() {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onSuccess(BaseModel res) {
		// Routes each reply by the code given to its BaseAsyncTask: 52 from getMycoins, 71 from
		// getSignin, 76 from getDataFromServer.
		switch (res.getInfCode()) {
		case 52:
			// With no data the coin request is not sent again; the user is told and may tap again.
			if (res.getData() == null) {
				showToast(R.string.no_data);
				break;
			}
			MycoinsObj mMycoins = (MycoinsObj) res.getData();
			// Keeps only the rules whose code is daily_signin and uses the first of them, so the
			// reply must hold at least one such rule.
			ArrayList<RuleObj> ruleList = new ArrayList<RuleObj>();
			for (int i = 0; i < mMycoins.getRule_list().size(); i++) {
				if ("daily_signin"
						.equals(mMycoins.getRule_list().get(i).getCode())) {
					ruleList.add(mMycoins.getRule_list().get(i));
				}
			}
			ruleobj = ruleList.get(0);
			// Finishes a tap on the top-right area: the rule is now known, so the sign-in is sent.
			if (tosign == 1) {
				tosign = 0;
				getSignin();
			}
			break;

		case 71:

			if (res.getData() != null) {
				integral = (IntegralObj) res.getData();
				// A reply with that exact rank text goes to showgold_rank_up. Any other reply
				// shows the coins won through showgetmoney, such as "5个" for a rule count of 5.
				if (integral.getRank_up().equals("皇冠会员")) {
					showgold_rank_up(integral.getRank_up());
				} else {
					showgetmoney(ruleobj.getNum() + "个");
				}
				// Adds the award to the shown balance: "120" plus a rule count of "5" gives
				// "125金币". Both strings must be plain integers, or parseInt throws.
				my_money = String.valueOf(Integer.parseInt(my_money)
						+ Integer.parseInt(ruleobj.getNum()));
				mymoney.setText(my_money.toString() + "金币");

				// Fetches the rules again. tosign is 0 at this point, so this does not sign in a
				// second time.
				getMycoins();
			}
			break;
		case 76:
			rl_loading.setVisibility(View.GONE);
				if (res.getData() != null) {
				 // Closes the pull header only when this load came from a pull.
				 if (ifhead == 1) { prv_fresh.onHeaderRefreshComplete();
				 ifhead = 0; }
				prh.setBackgroundColor(0xffff612e);
					FriendCircle circle = (FriendCircle) res.getData();
					// flag is reset on each reply; 1 marks a missing own-circle list.
					flag = 0;
					if (circle.getMy_circle() == null) {
						flag = 1;
					}
					if (flag != 1) {
						// The sections are shown only when at least one list holds a circle. Both
						// branches read the size of the recommended list, so every reply must
						// include it.
						if (circle.getMy_circle().size() == 0
								& circle.getRe_circle().size() == 0) {

						} else {
							my_cricle_ll.setVisibility(View.VISIBLE);
							re_circle_ll.setVisibility(View.VISIBLE);
							toast.setVisibility(View.VISIBLE);
							setFriendCircleData(circle);
						}
					} else {
						if (circle.getRe_circle().size() == 0) {

						} else {
							my_cricle_ll.setVisibility(View.VISIBLE);
							re_circle_ll.setVisibility(View.VISIBLE);
							toast.setVisibility(View.VISIBLE);
							setFriendCircleData(circle);
						}
					}

					// Logged in: hide the hint, set the greeting or the posting prompt depending
					// on whether any circle exists, and show the balance and avatar. Logged out:
					// show the login prompt and zero coins.
					if (getUserData() != null) {
						toast.setVisibility(View.GONE);
						if (flag != 1) {
							if (circle.getMy_circle().size() == 0
									& circle.getRe_circle().size() == 0) {
								iflogin.setText("欢迎使用凌晨一点！");
							} else {
								iflogin.setText("加圈子发帖得金币哦，发得越多，得的越多！");
							}
						} else {
							if (circle.getRe_circle().size() == 0) {
								iflogin.setText("欢迎使用凌晨一点！");
							} else {
								iflogin.setText("加圈子发帖得金币哦，发得越多，得的越多！");
							}
						}
						mymoney.setText(my_money.toString() + "金币");
						displayIndexImage(topimgleft, getUserData()
								.getUser_photo());
						ll_hehe.setBackgroundResource(R.drawable.indexuseroval);
					} else {
						iflogin.setText("注册/登录");
						mymoney.setText("0金币");
					}
				} else {
					showToast(R.string.no_data);
				}
				break;
		case 116:
			res.getError_desc();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the top-right area always fetches the rules again and then signs in through the
		// 52 reply.
		case R.id.friendcircle_showleft:
			slidingMenu.showLeftView();
			break;
		case R.id.friendcircle_topright:
			if (getUserData() != null) {
				getMycoins();
				tosign = 1;
			} else {
				startActivityForResult(LoginActivity.class, null,
						loginsuccess);
			}
			break;
		case R.id.friendcircle_toprightpic:
			// Tapping the picture signs in at once when the rule is already known.
			if (getUserData() != null && ruleobj == null) {
				// The reply to the sign-in uses ruleobj, so the rule is fetched first, as above.
				getMycoins();
				tosign = 1;
			} else if (getUserData() != null) {
				getSignin();
			} else {
				startActivityForResult(LoginActivity.class, null,
						loginsuccess);
			}
			break;
		case R.id.friendcircle_topcenter:
			if (getUserData() != null) {
				startActivity(MyCoinsActivity.class);
			} else {
				startActivityForResult(LoginActivity.class, null,
						loginsuccess);
			}
			break;
		case R.id.friendcircle_topimgleft:
			if (getUserData() != null) {
				startActivity(InfoActivity.class);
			} else {
				startActivityForResult(LoginActivity.class, null,
						loginsuccess);
			}
			break;
		case R.id.friendcircle_topimgright:
			if (getUserData() != null) {
				startActivity(ExchangeActivity.class);
			} else {
				startActivityForResult(LoginActivity.class, null,
						loginsuccess);
			}
			break;
		case R.id.friendcircle_textiflogin:
			// The greeting text opens login even for a user who is already logged in.
			startActivityForResult(LoginActivity.class, null, loginsuccess);
			break;
			// Each menu item marks itself as the only selected item, opens its screen or the login
			// screen, and closes the menu.
			case R.id.leftfragment_topic: {
				ll_topic.setSelected(true);
				ll_message.setSelected(false);
				ll_attention.setSelected(false);
				ll_money.setSelected(false);
				if (getUserData() != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The topic screen is opened for the current user's id.
					map.put("user_id", getUserData().getUid());
					startActivity(MyTopicActivity.class, map);
				} else {
					startActivityForResult(LoginActivity.class, null, loginsuccess);
				}
				// showLeftView again closes the left menu after a choice.
				slidingMenu.showLeftView();
			}
			break;
			case R.id.leftfragment_message: {
				ll_topic.setSelected(false);
				ll_message.setSelected(true);
				ll_attention.setSelected(false);
				ll_money.setSelected(false);
				if (getUserData() != null) {
					startActivity(MyMessageActivity.class);
				} else {
					startActivityForResult(LoginActivity.class, null, loginsuccess);
				}
				slidingMenu.showLeftView();
			}
			break;
			case R.id.leftfragment_attention: {
				ll_topic.setSelected(false);
				ll_message.setSelected(false);
				ll_attention.setSelected(true);
				ll_money.setSelected(false);
				if (getUserData() != null) {
					startActivity(MyAttentionActivity.class);
				} else {
					startActivityForResult(LoginActivity.class, null, loginsuccess);
				}
				slidingMenu.showLeftView();
			}
			break;
			case R.id.leftfragment_money: {
				ll_topic.setSelected(false);
				ll_message.setSelected(false);
				ll_attention.setSelected(false);
				ll_money.setSelected(true);
				if (getUserData() != null) {
					startActivity(MyCoinsActivity.class);
				} else {
					startActivityForResult(LoginActivity.class, null, loginsuccess);
				}
				slidingMenu.showLeftView();
			}
			break;
		default:
			break;
		}
	}

	private void initAd() {

	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Marks this load as a pull, so its reply closes the header.
		ifhead = 1;
		getDataFromServer();
	}

	private void getDataFromServer() {
		// Shows the loading overlay; the 76 reply hides it again.
		rl_loading.setVisibility(View.VISIBLE);
		java.lang.reflect.Type t = new TypeToken<BaseModel<FriendCircle>>() {
		}.getType();
		BaseAsyncTask<FriendCircle> task = new BaseAsyncTask<FriendCircle>(
				this, t, 76, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "bbs/index");
		// A logged-out user is sent as id "0". my_money is refreshed only for a logged-in user.
		if (getUserData() != null) {
			my_money = getUserData().getPay_points();
			datas.put("user_id", getUserData().getUid());
		} else {
			datas.put("user_id", "0");
		}
		datas.put("ifbaidu", "0");
		datas.put("temp_ban", "0");
		datas.put("versionA", getVersion());
		task.execute(datas);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every return reloads the index. A successful return also hides the hint first.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case addcircle:
				if (getUserData() != null) {
					toast.setVisibility(View.GONE);
				}
				getDataFromServer();
				break;
			case loginsuccess:
				toast.setVisibility(View.GONE);
				getDataFromServer();
				break;
			default:
				break;
			}
		} else
			getDataFromServer();
	}

	@Override
	public void onCustomerListener(View v, int position) {
	}

	private void setFriendCircleData(FriendCircle circle) {
		// Fresh adapters are built over the reused lists on each reply. The click handlers read
		// those same lists by position, so each position matches what the grid shows.
		if (circle.getMy_circle() != null) {
			maCircleList.clear();
			maCircleList.addAll(circle.getMy_circle());
			myCircleAdapter = new FriendCircleOfMyCircle(getActivity(),
					maCircleList);
			myCircleGridView.setAdapter(myCircleAdapter);
			myCircleAdapter.notifyDataSetChanged();

			myCircleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("fid", maCircleList.get(position).getFid());
					startActivityForResult(CircleDetailActivity.class, map,
							addcircle);
				}
			});
		}
		if (circle.getRe_circle() != null) {
			recommendCircleList.clear();
			// Recommended entries with no fid are dropped, so a click on a recommended circle
			// always has an id to send.
			for (int i = 0; i < circle.getRe_circle().size(); i++) {
				if (circle.getRe_circle().get(i).getFid() != null) {
					recommendCircleList.add(circle.getRe_circle().get(i));
				}
			}
			recommendAdapter = new FriendCircleOfMyCircle(getActivity(),
					recommendCircleList);
			recommendGridView.setAdapter(recommendAdapter);
			recommendAdapter.notifyDataSetChanged();


			recommendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("fid", recommendCircleList.get(position).getFid());
					// Returning from the detail screen reloads the circles.
					startActivityForResult(CircleDetailActivity.class, map, addcircle);
				}
			});
		}
	}

	/**
	 * 签到
	 */
	private void getSignin() {
		// Sends the daily_signin rule with the session id, and its reply is handled under code 71.
		// It is reached only through taps that first check for a logged-in user, because getSid is
		// read from the user data.
		java.lang.reflect.Type t = new TypeToken<BaseModel<IntegralObj>>() {
		}.getType();
		BaseAsyncTask<IntegralObj> task = new BaseAsyncTask<IntegralObj>(this,
				t, 71, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("rule_code", "daily_signin");

		task.execute(datas);
	}

	/**
	 * 积分
	 */
	private void getMycoins() {
		// Asks for the coin rules with type 2, and its reply is handled under code 52. Each caller
		// is reached only with a logged-in user, because the session id is read directly.
		java.lang.reflect.Type t = new TypeToken<BaseModel<MycoinsObj>>() {
		}.getType();
		BaseAsyncTask<MycoinsObj> task = new BaseAsyncTask<MycoinsObj>(this, t,
				52, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");

		task.execute(datas);
	}

}
