/*
 * Shows another user's profile, identified by the user_id in the intent's "data" map, with a
 * topic-post tab and an info tab, and lets the viewer follow, blacklist, report, send gold or open
 * a private message. Each request goes through BaseAsyncTask with an integer code, and the reply
 * comes back to onSuccess, which switches on that code to update views and the cached info object.
 * getData starts the profile request (92) and the first post page (89). findView builds the post
 * adapter over postlist, which getData creates. Follow, blacklist, report and gold actions read
 * info, so they do nothing until the 92 reply has filled it.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.MyTopicAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.TaInfoAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.obj.ExpRankObj;
import com.zenmelia.yongai.obj.JingBiObj;
import com.zenmelia.yongai.obj.MessageObj;
import com.zenmelia.yongai.obj.MyTopicObj;
import com.zenmelia.yongai.obj.OtherCenterObj;
import com.zenmelia.yongai.obj.TaInfoObj;
import com.zenmelia.yongai.obj.TaObj;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.friendscircle.SendJingBiPersonActivity;
import com.zenmelia.yongai.ui.friendscircle.SendJingbiActivity;
import com.zenmelia.yongai.widget.CommondDialog;
import com.zenmelia.yongai.widget.CommondDialog.LeftBtnListener;
import com.zenmelia.yongai.widget.CommondDialog.RightBtnListener;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements CommondDialog's two button callbacks: the right button opens MyRankActivity and the
 * left one does nothing.
 */
public class OtherInfoActivity extends BaseInteractActivity implements
		OnClickListener, RightBtnListener, LeftBtnListener {
	private RelativeLayout ll_info;
	private RelativeLayout ll_topic;
	private LinearLayout ll_attention;
	private LinearLayout ll_jingbi;
	private LinearLayout ll_sixin;
	private TextView tv_getmoney, tv_all;
	private LinearLayout ll_delnaem;
	private LinearLayout ll_pspost;
	private LinearLayout ll_psinfo;
	private LinearLayout otherinfo_function;
	private GridView gv;
	private TextView name, age, constellation, hobby, tv_attention, tv_black,
			otherinfo_info, otherinfo_topic;
	/**
	 * Profile of the viewed user, null until the code 92 reply arrives; the follow and blacklist
	 * flags kept here decide which request a tap sends.
	 */
	private TaObj info;
	/**
	 * Post page number sent with each 89 request; getData sets it to 1 and setPostData clears
	 * postlist when it is 1.
	 */
	private int page;
	private ImageView photo;
	private ImageView back;
	private ImageView sex;
	private ImageView dengji;
	private ArrayList<JingBiObj> list;
	private ArrayList<CircleDetailListItemObj> postlist;
	/**
	 * Request code shared by SendJingbiActivity and the nested OtherInfoActivity launches; a
	 * RESULT_OK for it reloads the profile.
	 */
	private final static int sendjingbi = 1010;
	/**
	 * Viewed user's id from the intent; it is the target of every follow, blacklist, report, post
	 * and profile request.
	 */
	private String uid;
	/**
	 * User id taken from the loaded profile; it stays null until code 92 succeeds and is used to
	 * find an existing message thread.
	 */
	private String thisid;
	private TaInfoAdapter adapter;
	private CommondDialog dialog;
	private View dv_info, dv_topic;
	private MyTopicAdapter postadapter;
	private CustomMeasureHeightListView listview;
	private LinearLayout ll_ifnothread;
	private ArrayList<ExpRankObj> exprank;
	/**
	 * Experience needed for the viewer's next level, filled by setexp and passed to GradeActivity
	 * as a string.
	 */
	private String exp_up;
	private int exp;
	/**
	 * Message id of an existing conversation with this user, or "" when none is found.
	 */
	private String mid;

	public OtherInfoActivity() {
		super(R.layout.copyinformation, false);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 92:
			// The profile reply also forces the topic tab on, using the same colours and
			// visibility as a tap on ll_huati, and makes listview visible again.
			if (res.getData() != null) {
				TaInfoObj infobj = (TaInfoObj) res.getData();
				info = infobj.getUser_info();
				ArrayList<JingBiObj> tempList = infobj.getGold_list();
				setUserInfo(info);
				setAdapter(tempList);
				ll_psinfo.setVisibility(View.GONE);
				ll_pspost.setVisibility(View.VISIBLE);
				listview.setVisibility(View.VISIBLE);
				otherinfo_topic.setTextColor(getResources().getColor(
						R.color.textorg));
				dv_topic.setBackgroundColor(getResources().getColor(
						R.color.textorg));
				otherinfo_info.setTextColor(getResources().getColor(
						R.color.textgray));
				dv_info.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				showToast(R.string.no_data);
			}
			break;
		case 93:
			// Shows a full-screen custom toast built from tainfo_attention, and marks the cached
			// profile as followed so the next tap on ll_add cancels.
			tv_attention.setText("取消关注");
			info.setIs_follow("true");
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.tainfo_attention,
					(ViewGroup) null);
			Toast toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.FILL, 0, 0);
			toast.setView(layout);
			toast.show();
			break;
		case 94:
			showToast("已取消关注");
			tv_attention.setText("添加关注");
			info.setIs_follow("false");
			break;
		case 102:
			showToast("已成功举报此人");
			break;
		case 95:
			showToast("加入黑名单后，您将不会在收到此人的消息");
			tv_black.setText("已加入黑名单");
			info.setIs_black("true");
			break;
		case 96:
			showToast("已从黑名单移除");
			tv_black.setText("加入黑名单");
			info.setIs_black("false");
			break;
		case 63:
			// Looks for a conversation with the viewed user in the viewer's message list. The loop
			// does not break, so the last match wins: with two entries for thisid, the second
			// one's message_id is used. With no match, mid stays "" and MsgBoxActivity starts with
			// an empty message_id.
			ArrayList<MessageObj> list = (ArrayList<MessageObj>) res.getData();
			// thisid is null when the profile has not loaded, and then no message box is opened.
			if (thisid == null)
				break;
			mid = "";
			for (int i = 0; i < list.size(); i++) {
				if (thisid.equals(list.get(i).getUser_id())) {
					mid = list.get(i).getMessage_id();
				}
			}
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("nickname", name.getText().toString());
			map1.put("user_id", thisid);
			map1.put("message_id", mid);
			startActivity(MsgBoxActivity.class, map1);
			break;
		case 89:
			if (res.getData() != null) {
				MyTopicObj pdata = (MyTopicObj) res.getData();
				setPostData(pdata);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A non-empty page is added to postlist. On page 1 the old posts are cleared first, so a
	 * repeated tap on the topic tab, which asks for the same page again, replaces the list rather
	 * than doubling it. An empty reply hides the list and shows ll_ifnothread instead.
	 */
	private void setPostData(MyTopicObj pdata) {
		ArrayList<CircleDetailListItemObj> infoList = pdata.getPost_list();
		if (infoList.size() > 0) {
			if (page == 1) {
				postlist.clear();
			}
			if (infoList == null || infoList.size() == 0) {
				if (page != 1)
					page--;
			} else {
				postlist.addAll(infoList);
			}
			
			postadapter.notifyDataSetChanged();
		}else{
			// Only the code 92 branch of onSuccess makes listview visible again after this.
			listview.setVisibility(View.GONE);
			ll_ifnothread.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the header from the profile and records thisid. Age, constellation and hobbies show
	 * only when the viewer's own user_rank is "2". Other logged-in viewers see a placeholder, and
	 * those three views get click listeners that lead to GradeActivity. A logged-out viewer gets a
	 * different placeholder and no listeners.
	 */
	private void setUserInfo(TaObj info) {
		if (info != null) {
			name.setText(info.getNickname());
			thisid = info.getUser_id();
			if (info.getUser_photo().length() > 0) {
				displaylargeuserpic(photo, info.getUser_photo());
			} else {
				photo.setImageResource(R.drawable.def_head);
			}
			if (getUserData() != null) {
				if ("2".equals(getUserData().getUser_rank())) {
					age.setText(info.getAge());
					constellation.setText(info.getConstellation());
					// Joins hobby names with commas and no trailing comma: names A, B, C give
					// "A,B,C".
					StringBuffer str = new StringBuffer();
					if (info.getHobby().size() > 0) {
						for (int i = 0; i < info.getHobby().size(); i++) {
							if (i == info.getHobby().size() - 1) {
								str.append(info.getHobby().get(i).getName());
							} else {
								str.append(info.getHobby().get(i).getName()
										+ ",");
							}
						}
						hobby.setText(str);
					} else {
						hobby.setText("");
					}
				} else {
					age.setText("仅皇冠会员可见");
					constellation.setText("仅皇冠会员可见");
					hobby.setText("仅皇冠会员可见");
					age.setOnClickListener(this);
					constellation.setOnClickListener(this);
					hobby.setOnClickListener(this);
				}
			} else {
				age.setText("不可见");
				constellation.setText("不可见");
				hobby.setText("不可见");
			}

			// Sex "1" gets the male icon; any other value, null included, gets the female icon.
			if ("1".equals(info.getSex())) {
				sex.setImageResource(R.drawable.sex);
			} else {
				sex.setImageResource(R.drawable.women);
			}
			// The badge depends on the viewed user's rank, not the viewer's.
			if ("2".equals(info.getUser_rank())) {
				dengji.setVisibility(View.VISIBLE);
			} else {
				dengji.setVisibility(View.GONE);
			}

			if ("true".equals(info.getIs_follow())) {
				tv_attention.setText("取消关注");
			} else {
				tv_attention.setText("关注");
			}
			if ("true".equals(info.getIs_black())) {
				tv_black.setText("已加入黑名单");
			} else {
				tv_black.setText("加入黑名单");
			}
		}
	}

	/**
	 * A non-empty gold list is copied into list and a new TaInfoAdapter is set, and tv_getmoney is
	 * hidden. An empty list shows tv_getmoney and leaves any earlier grid adapter in place.
	 */
	private void setAdapter(ArrayList<JingBiObj> tempList) {
		if (tempList.size() > 0) {
			tv_getmoney.setVisibility(View.GONE);
			// list is cleared and refilled rather than replaced, so the click listener's
			// list.get(position) reads the same entries the adapter shows.
			list.clear();
			list.addAll(tempList);
			adapter = new TaInfoAdapter(OtherInfoActivity.this, list);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping your own entry opens your own profile. Any other entry opens a new
					// OtherInfoActivity for result with the sendjingbi code; this screen keeps its
					// own uid.
					if (getUserData() != null && getUserData().getUid().equals(
							list.get(position).getUser_id())) {
						startActivity(InfoActivity.class);
					} else {
						String uid = list.get(position).getUser_id();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user_id", uid);
						startActivityForResult(OtherInfoActivity.class, map,
								sendjingbi);
					}
				}

			});
		} else {
			tv_getmoney.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getData() {
		// Expects a HashMap extra "data" holding user_id; this activity also launches itself this
		// way from the gold grid.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		uid = map.get("user_id");
		getDataFromServer(uid);
		// page has to be set before getThreadData, which sends it; postlist has to exist before
		// findView wraps it in the adapter.
		page= 1;
		postlist = new ArrayList<CircleDetailListItemObj>();
		getThreadData();
	}

	@Override
	protected void findView() {
		name = (TextView) findViewById(R.id.tv_name);
		age = (TextView) findViewById(R.id.tv_age);
		constellation = (TextView) findViewById(R.id.tv_constellation);
		tv_getmoney = (TextView) findViewById(R.id.tv_getmoney);
		hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_black = (TextView) findViewById(R.id.tv_black);
		tv_all = (TextView) findViewById(R.id.tv_all);
		otherinfo_topic = (TextView) findViewById(R.id.otherinfo_topic);
		otherinfo_info = (TextView) findViewById(R.id.otherinfo_info);
		photo = (ImageView) findViewById(R.id.iv_phote);
		sex = (ImageView) findViewById(R.id.iv_sex);
		dengji = (ImageView) findViewById(R.id.iv_dengji);
		back = (ImageView) findViewById(R.id.otherinfo_back);
		dv_info = findViewById(R.id.divider_info);
		dv_topic = findViewById(R.id.divider_topic);
		ll_topic = (RelativeLayout) findViewById(R.id.ll_huati);
		ll_info = (RelativeLayout) findViewById(R.id.ll_info);
		ll_sixin = (LinearLayout) findViewById(R.id.ll_sixin);
		ll_attention = (LinearLayout) findViewById(R.id.ll_add);
		ll_jingbi = (LinearLayout) findViewById(R.id.ll_money);
		ll_delnaem = (LinearLayout) findViewById(R.id.ll_delnaem);
		ll_psinfo = (LinearLayout) findViewById(R.id.ll_psinfo);
		otherinfo_function = (LinearLayout) findViewById(R.id.otherinfo_function);
		ll_pspost = (LinearLayout) findViewById(R.id.ll_pspost);
		ll_ifnothread = (LinearLayout) findViewById(R.id.ll_ifnothread);
		gv = (GridView) findViewById(R.id.gv_fridly);
		listview = (CustomMeasureHeightListView) findViewById(R.id.lv_post);

		back.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		ll_topic.setOnClickListener(this);
		ll_info.setOnClickListener(this);
		ll_sixin.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		ll_jingbi.setOnClickListener(this);
		ll_delnaem.setOnClickListener(this);
		otherinfo_function.setOnClickListener(this);

		// list is created here, before any 92 reply can reach setAdapter and fill it.
		list = new ArrayList<JingBiObj>();
		dialog = new CommondDialog(this);
		postadapter = new MyTopicAdapter(this, postlist, false);
		dialog.setRightBtnListener(this);
		dialog.setLeftBtnListener(this);
		listview.setAdapter(postadapter);
		postadapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Picture, description and title all open the same thread in OtherCenterActivity
				// with its tid, is_join and fid.
				switch (v.getId()) {
				case R.id.mytopic_pic:
					map.put("tid", postlist.get(position).getTid());
					map.put("is_join", postlist.get(position).getIs_join());
					map.put("fid", postlist.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);
					break;
				case R.id.mytopic_descript:
					map.put("tid", postlist.get(position).getTid());
					map.put("is_join", postlist.get(position).getIs_join());
					map.put("fid", postlist.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);
					break;
				case R.id.mytopic_title:
					map.put("tid", postlist.get(position).getTid());
					map.put("is_join", postlist.get(position).getIs_join());
					map.put("fid", postlist.get(position).getFid());
					startActivity(OtherCenterActivity.class, map);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		// Shared by the tv_all and ll_money cases; the other cases build their own maps.
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		// These three views only get a listener for logged-in viewers below rank "2" (see
		// setUserInfo). The tap sends the viewer's own exp and next-level threshold to
		// GradeActivity.
		case R.id.tv_age:
			if (getUserData() != null) {
				setexp();
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("exp", String.valueOf(exp));
				map2.put("exp_up", exp_up);
				startActivity(GradeActivity.class, map2);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_constellation:
			if (getUserData() != null) {
				setexp();
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("exp", String.valueOf(exp));
				map3.put("exp_up", exp_up);
				startActivity(GradeActivity.class, map3);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_hobby:
			if (getUserData() != null) {
				setexp();
				HashMap<String, String> map4 = new HashMap<String, String>();
				map4.put("exp", String.valueOf(exp));
				map4.put("exp_up", exp_up);
				startActivity(GradeActivity.class, map4);
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_all:
			map.put("user_id", uid);
			startActivity(SendJingBiPersonActivity.class, map);
			break;
		case R.id.otherinfo_back:
			finish();
			break;
		case R.id.otherinfo_function:
			showDialog();
			break;
		case R.id.ll_sixin:
			if (getUserData() != null) {
				// Messaging needs the viewer's rank to be "2". The 63 reply then finds the thread
				// id and opens MsgBoxActivity.
				if (getUserData().getUser_rank().equals("2")) {
					getMyMessage();
				} else {
					showToast("只有成为皇冠会员才能发送消息哦");
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		// Switches to the topic tab and requests posts again at the current page, so page 1
		// replaces the list.
		case R.id.ll_huati:
			otherinfo_topic
					.setTextColor(getResources().getColor(R.color.textorg));
			dv_topic.setBackgroundColor(getResources()
					.getColor(R.color.textorg));
			otherinfo_info.setTextColor(getResources()
					.getColor(R.color.textgray));
			dv_info.setBackgroundColor(getResources().getColor(R.color.white));
			ll_psinfo.setVisibility(View.GONE);
			ll_pspost.setVisibility(View.VISIBLE);
			getThreadData();
			break;
		// The info tab only swaps visibility and colours; its data came with the profile reply.
		case R.id.ll_info:
			otherinfo_info
					.setTextColor(getResources().getColor(R.color.textorg));
			dv_info.setBackgroundColor(getResources().getColor(R.color.textorg));
			otherinfo_topic.setTextColor(getResources()
					.getColor(R.color.textgray));
			dv_topic.setBackgroundColor(getResources().getColor(R.color.white));
			ll_psinfo.setVisibility(View.VISIBLE);
			ll_pspost.setVisibility(View.GONE);
			break;
		case R.id.ll_add:
			if (getUserData() != null) {
				if (info != null) {
					// Chooses follow or unfollow from the cached flag, which changes only when the
					// 93 or 94 reply succeeds.
					if ("true".equals(info.getIs_follow())) {
						cancelAttention();
					} else {
						addAttention();
					}
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.ll_money:
			if (getUserData() != null) {
				if (info != null) {
					// Uses the profile's user_id, not uid; a RESULT_OK from the gold screen
					// reloads the profile through onActivityResult.
					map.put("user_id", info.getUser_id());
					startActivityForResult(SendJingbiActivity.class, map,
							sendjingbi);
				}
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.ll_delnaem:
			if (getUserData() != null) {
				if (info != null) {
					if ("true".equals(info.getIs_black())) {
						cancelBlack();
					} else {
						addlBlack();
					}
				}

			} else {
				startActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示dialog
	 */
	private void showDialog() {
		// The dialog is shown before setContentView because AlertDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		final AlertDialog alertDialog = new AlertDialog.Builder(OtherInfoActivity.this)
				.create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.otherinfofunction);
		View view = window.getDecorView();
		final TextView black = (TextView) view
				.findViewById(R.id.otherinfo_toblacklist);
		TextView report = (TextView) view.findViewById(R.id.otherinfo_report);
		TextView cancel = (TextView) view.findViewById(R.id.otherinfo_cancel);
		// info may still be null here, because the menu button is wired in findView,
		// independent of the profile load.
		if (info != null && "true".equals(info.getIs_black())) {
			black.setText("从黑名单移除");
		} else {
			black.setText("加入黑名单");
		}
		// The label flips at once, while info's is_black changes only when the 95 or 96 reply
		// arrives.
		black.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getUserData() != null) {
					if (info != null) {
						if ("true".equals(info.getIs_black())) {
							cancelBlack();
							black.setText("加入黑名单");
						} else {
							addlBlack();
							black.setText("从黑名单移除");
						}
					}

				} else {
					startActivity(LoginActivity.class);
				}
			}
		});
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getUserData() != null) {
					if (info != null) {
						UserReport();
					}
				} else {
					startActivity(LoginActivity.class);
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Fetches the viewer's messages with type "2" and page "0"; the reply is handled as code 63.
	 */
	private void getMyMessage() {
		Type t = new TypeToken<BaseModel<ArrayList<MessageObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<MessageObj>> task = new BaseAsyncTask<ArrayList<MessageObj>>(
				this, t, 63, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("type", "2");
		datas.put("page", "0");
		task.execute(datas);
	}

	// 获取别人信息接口
	private void getDataFromServer(String id) {
		Type t = new TypeToken<BaseModel<TaInfoObj>>() {
		}.getType();
		BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t,
				92, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/firend");
		datas.put("user_id", id);
		if (getUserData() != null) {
			datas.put("my_user_id", getUserData().getUid());
		} else {
			datas.put("my_user_id", "");
		}
		task.execute(datas);
	}

	// 添加关注接口
	private void addAttention() {
		Type t = new TypeToken<BaseModel<TaInfoObj>>() {
		}.getType();
		BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t,
				93, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/add_follow");
		datas.put("user_id", uid);
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

	// 取消关注接口
	private void cancelAttention() {
		Type t = new TypeToken<BaseModel<TaInfoObj>>() {
		}.getType();
		BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t,
				94, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/cancel_follow");
		datas.put("user_id", uid);
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

	// 加入黑名单接口
	private void addlBlack() {
		Type t = new TypeToken<BaseModel<TaInfoObj>>() {
		}.getType();
		BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t,
				95, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/add_black");
		datas.put("user_id", uid);
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

	// 取消黑名单接口
	private void cancelBlack() {
		Type t = new TypeToken<BaseModel<TaInfoObj>>() {
		}.getType();
		BaseAsyncTask<TaInfoObj> task = new BaseAsyncTask<TaInfoObj>(this, t,
				96, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/cancel_black");
		datas.put("user_id", uid);
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

	/**
	 * Requests one page of the viewed user's posts, handled as code 89 by setPostData.
	 */
	private void getThreadData() {
		Type t = new TypeToken<BaseModel<MyTopicObj>>() {
		}.getType();
		BaseAsyncTask<MyTopicObj> task = new BaseAsyncTask<MyTopicObj>(this, t,
				89, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/thread");
		// A logged-out viewer sends an empty sid, as getDataFromServer does for my_user_id.
		datas.put("sid", getUserData() != null ? getUserData().getSid() : "");
		datas.put("user_id", uid);
		datas.put("page", page + "");
		task.execute(datas);
	}

	// 举报接口
	private void UserReport() {
		Type t = new TypeToken<BaseModel<OtherCenterObj>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t,
				102, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("rp_user_id", uid);
		datas.put("sid", getUserData().getSid());

		task.execute(datas);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with the sendjingbi code reloads the profile, which through code 92 also
		// switches back to the topic tab.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case sendjingbi: {
				getDataFromServer(uid);
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onLeftBtnClick() {

	}

	@Override
	public void onRightBtnClick() {
		startActivity(MyRankActivity.class);
	}

	// 取最新经验等级
	private void setexp() {
		exp = getUserData().getExp();
		exprank = getUserData().getExprank();
		if (Integer.parseInt(getUserData().getLevel()) < 20) {
			exp_up = String.valueOf(exprank.get(
					Integer.parseInt(getUserData().getLevel())).getExp());
		} else {
			exp_up = "99999";
		}
	}
}
