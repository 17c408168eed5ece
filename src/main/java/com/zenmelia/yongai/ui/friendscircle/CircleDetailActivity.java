/*
 * Shows one circle's detail screen: a header (circle info, join, sign-in, gold, tags and pinned
 * posts) drawn as row 0 of a paged post list, ordered as all, new or hot. Every request goes out
 * through BaseAsyncTask and its answer comes back by request code to onSuccess or onFail; code 79
 * answers pass through a Handler that fills the header and the list. getData builds the list with
 * a placeholder row, and once the list has height, finish_init binds the header views and sends
 * the first request. Paging state (page, count, hr, onrefresh, iffull, temp, tagid) is shared by
 * the scroll, pull-to-refresh, tab, tag and result paths.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CircleDetailAdapter;
import com.zenmelia.yongai.adapter.CircleDetailZhidingListAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleDetail;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.obj.ForumTagObj;
import com.zenmelia.yongai.obj.GetJingBiObj;
import com.zenmelia.yongai.obj.MyCircleObj;
import com.zenmelia.yongai.obj.ZhiDingObj;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子详情
 */
@SuppressLint("InflateParams")
public class CircleDetailActivity extends BaseInteractActivity implements View.OnClickListener {

	/**
	 * Request code for login, profile and publish screens; any OK result for it reloads page 1 in
	 * onActivityResult.
	 */
	private static final int publishtie = 1001;
	/**
	 * Request code for opening a thread; its OK result may carry an "is_join" extra.
	 */
	private static final int other = 1002;

	/**
	 * Full-screen loader, shown only when a request goes out with count at 0, and hidden by any
	 * answer to the list request.
	 */
	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private LinearLayout ll_bottom;
	private ImageView iv_bottom_loading;
	private ImageView publish;
	private TextView threadall;
	private TextView threadnew;
	private TextView threadhot;
	private ListView listView;
	private CircleDetailAdapter adapter;
	/**
	 * Index 0 holds an empty placeholder that stands for the header row; posts start at index 1,
	 * and the tab, tag and refresh paths shown here clear only from index 1 on.
	 */
	private ArrayList<CircleDetailListItemObj> list;
	/**
	 * Pinned posts, shown by the nested list inside the header row.
	 */
	private ArrayList<ZhiDingObj> zhidingList;
	private TextView title;
	private ImageView back;
	private PopupWindow pop;

	private ImageView iv_head_refresh;
	private RelativeLayout ll_title;
	private LinearLayout ll_nohead, ll_noincircle, ll_circledetail;
	private TextView gonow;
	private TextView notnow;
	private TextView addcirclenow;
	private TextView addcirclelater;
	private PopupWindowView popnohead, popaddcircle;

	private MyCircleObj info;
	private ArrayList<ForumTagObj> taglist;
	/**
	 * tagid null means no tag filter; nowtype is the order string reused when a tag is tapped.
	 */
	private String tagid, nowtype;
	/**
	 * Number of list answers since the last reset; 0 makes the next request show the full loader
	 * and the next answer rebuild the header, and scroll paging waits until it is above 0.
	 */
	private int count = 0;
	/**
	 * Set once rl_tag has reported a positive height, so it is measured only once.
	 */
	private boolean tagm = false;
	private int taglistheight;
	/**
	 * Guards finish_init so the pre-draw listener runs it only once.
	 */
	private int initdone = 0;

	/**
	 * 1 while a pull-down refresh is running: the next answer replaces the rows, and new pulls and
	 * idle image reloads are held off.
	 */
	private int hr = 0;
	/**
	 * Set to 10 once gold has been claimed in this screen; later taps on the gold button show a
	 * toast instead of sending a request.
	 */
	private int type;

	/**
	 * Created with no Looper, so picupdate tasks posted to it run on the thread that built the
	 * activity.
	 */
	private Handler update_pic = new Handler();
	/**
	 * "1" turns off refresh_pic; set to "0" in finish_init, then taken from each answer's circle
	 * info.
	 */
	private String if_thread_thumb;

	public CircleDetailActivity() {
		super(R.layout.circledetail_layout, false);
	}

	private String fid;
	private CircleDetailZhidingListAdapter zhidingAdapter;
	private CustomMeasureHeightListView zhidingListview;
	/**
	 * 1-based page sent with each list request; raised before a footer request and lowered again
	 * when that page comes back empty or fails.
	 */
	private int page;

	/**
	 * Current order: 1 all, 2 new, 3 hot; header and footer refreshes pick their order string from
	 * it.
	 */
	private int temp;
	/**
	 * True once the tag grid is built; stops addTagList running twice and makes publish pass the
	 * tags on.
	 */
	private boolean istag;
	private TextView tv_name;
	private TextView tv_descript;
	private ImageView isjoin;
	private ImageView signpic;
	private LinearLayout circletop;
	private LinearLayout sign;
	private TextView signingtext;
	private LinearLayout forumtag;
	private HorizontalScrollView hor_tag;
	private LinearLayout tag;
	private LinearLayout ll_taglist;
	private LinearLayout rl_tag;
	private ImageView userpic;
	private ImageView tagtop;

	@Override
	protected void getData() {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		fid = map.get("fid");

		rl_loading = (RelativeLayout) findViewById(R.id.friendcricle_loading);
		iv_loading = (ImageView) findViewById(R.id.friendcricle_load);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_bottom_loading = (ImageView) findViewById(R.id.bottom_load);
		iv_head_refresh = (ImageView) findViewById(R.id.circledetail_head_refresh);

		// While the loader is shown it consumes every touch, and the parent is told not to
		// intercept, so the list under it cannot be scrolled.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});

		// One full turn every 700 ms, repeated without end; the same animation drives both the top
		// and footer spinners.
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700); // 每个动画播放毫秒
		iv_loading.startAnimation(anim);
		ll_bottom.setVisibility(View.GONE);
		iv_bottom_loading.startAnimation(anim);
		list = new ArrayList<CircleDetailListItemObj>();
		zhidingList = new ArrayList<ZhiDingObj>();
		page = 1;
		temp = 1;
		nowtype = "all";
		istag = false;

		listView = (ListView) findViewById(R.id.circledetail_listView);
		adapter = new CircleDetailAdapter(this, list);
		listView.setAdapter(adapter);
		// Placeholder row for the header; the header views exist only once this row is laid out.
		CircleDetailListItemObj obj = new CircleDetailListItemObj();
		list.add(obj);
		adapter.notifyDataSetChanged();

		// Header views live inside row 0, so they can be looked up only after layout; the first
		// pre-draw with a positive list height runs finish_init, and returning true lets every
		// draw go on.
		ViewTreeObserver vto = listView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (initdone == 0) {
					if (listView.getMeasuredHeight() > 0) {
						initdone = 1;
						finish_init();
					}
				}
				return true;
			}
		});

	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.circledetail_back);
		threadall = (TextView) findViewById(R.id.threadall);
		threadnew = (TextView) findViewById(R.id.threadnew);
		threadhot = (TextView) findViewById(R.id.threadhot);
		publish = (ImageView) findViewById(R.id.circledetail_publish);

		ll_title = (RelativeLayout) findViewById(R.id.circledetail_title_layout);
		// The popup contents are inflated without a parent and handed to PopupWindowView later.
		ll_nohead = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_nohead, null);
		gonow = (TextView) ll_nohead.findViewById(R.id.tv_gonow);
		notnow = (TextView) ll_nohead.findViewById(R.id.tv_notnow);

		ll_noincircle = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_notincircle, null);
		addcirclenow = (TextView) ll_noincircle.findViewById(R.id.tv_addnow);
		addcirclelater = (TextView) ll_noincircle.findViewById(R.id.tv_addlater);

		ll_circledetail = (LinearLayout) findViewById(R.id.ll_circledetail);

		gonow.setOnClickListener(this);
		notnow.setOnClickListener(this);
		addcirclenow.setOnClickListener(this);
		addcirclelater.setOnClickListener(this);
		back.setOnClickListener(this);
		threadall.setOnClickListener(this);
		threadnew.setOnClickListener(this);
		threadhot.setOnClickListener(this);
		publish.setOnClickListener(this);

		// Row 0 is the header, so its buttons arrive with position 0 and are told apart by view
		// id; rows above 0 are posts.
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				HashMap<String, String> map = new HashMap<String, String>();
				if (position > 0) {
					switch (v.getId()) {
					case R.id.ll_thread:
						// Post rows exist only after an answer has set info, so info is non-null
						// here; the thread screen gets tid, reply count, join state and fid.
						map.put("tid", list.get(position).getTid());
						map.put("replynum", list.get(position).getReply_num());
						map.put("is_join", info.getIs_join());
						map.put("fid", fid);
						startActivityForResult(OtherCenterActivity.class, map, other);
						break;
					default:
						break;
					}
				} else {
					switch (v.getId()) {
					case R.id.circledetail_top_defaultpic:
						// A user who is not logged in goes to login under publishtie, so a
						// successful login reloads the list.
						if (getUserData() != null) {
							if (info != null)
								if ("true".equals(info.getIs_join())) {
									cancelCircle();
								} else {
									addCircle();
								}
						} else {
							startActivityForResult(LoginActivity.class, null, publishtie);
						}

						break;
					case R.id.circledetail_top_circletop:
						// Relies on info from the first answer.
						map.put("fid", info.getFid());
						startActivity(CircleTopActivity.class, map);
						break;
					case R.id.circledetail_top_forumtag:

						if (hor_tag.getVisibility() == View.VISIBLE) {
							hor_tag.setVisibility(View.GONE);
						} else {
							hor_tag.setVisibility(View.VISIBLE);
						}

						break;
					case R.id.circledetail_top_signpic:
						if (info != null)
							if ("true".equals(info.getIs_join())) {
								if ("true".equals(info.getIs_signin())) {
									showToast("您已经签过到了");
								} else {
									submitSign();
								}
							} else {
								popaddcircle = new PopupWindowView(CircleDetailActivity.this, w, h,
										ll_noincircle, ll_circledetail, 1);

							}
						// 是否加入，加入执行签到，否则显示加入此圈
						break;
					case R.id.circledetail_top_tagpic:
						if (info != null)
							if ("true".equals(info.getIs_join())) {
								// type is 10 only after a gold claim succeeded in this screen.
								if (type == 10) {
									showToast("亲，您已经领取过金币了！");
								} else {
									getIntegral();
								}
							} else {
								popaddcircle = new PopupWindowView(CircleDetailActivity.this, w, h,
										ll_noincircle, ll_circledetail, 1);

							}
						// 是否加入，加入领取金币，否则显示加入此圈
						break;
					default:
						break;
					}
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// vcount holds the visible row count from the last onScroll, used when scrolling
			// stops.
			private int vcount;
			private int first, totalcount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					// When scrolling stops, the images of visible rows are reloaded unless a pull
					// refresh is running.
					if (hr == 0)
						refresh_pic(vcount);
					/*
					 * 刷新部分显示的图片
					 */
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				vcount = visibleItemCount;
				// Reaching the last row loads the next page, but only after the first page has
				// arrived (count > 0), no footer load is running and no page has come back empty
				// since page 1 (iffull); onrefresh and iffull are set in setCircleInfo.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (onrefresh == 0 && iffull == 0) {
						if (count > 0) {
							onrefresh = 1;
							onFooterRefresh();
						}
					}
				}

			}
		});

		// Pull-to-refresh: the spinner iv_head_refresh is slid into view by raising its top
		// margin, and -120 hides it.
		listView.setOnTouchListener(new View.OnTouchListener() {
			private float r = 0, y = -1, deltay = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// y starts at -1, so the first move of a gesture gives a large positive delta;
					// a positive delta means the finger moved down.
					deltay = event.getY() - y;
					y = event.getY();
					if (listView.getFirstVisiblePosition() == 0 && onrefresh == 0 && hr == 0) {
						// A downward move counts only while the list sits at its very top; each
						// move adds 40 px while the margin is at most 120, so it runs -120, -80,
						// ... 120, 160 and stops at 160, and the spinner turns 6 degrees per move.
						if (deltay > 0 && listView.getChildAt(0).getTop() == 0) {
							if (p.topMargin <= 120) {
								p.topMargin = p.topMargin + 40;
								iv_head_refresh.setLayoutParams(p);
							}
							r += 6;
							iv_head_refresh.setRotation(r);
						} else {
							// Any upward move, or a list not at its top, snaps the spinner back
							// out of view.
							p.topMargin = -120;
							iv_head_refresh.setLayoutParams(p);

						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release starts a refresh only if the spinner was pulled to a margin of 20 or
					// more (from -120 that takes at least four downward moves), the last move was
					// downward and the list is at its top.
					if (listView.getFirstVisiblePosition() == 0 && p.topMargin >= 20 && hr == 0) {
						if (deltay > 0 && listView.getChildAt(0).getTop() == 0) {
							hr = 1;
							// Clears the gesture state so the next pull starts fresh.
							y = -1;
							deltay = 0;
							RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new LinearInterpolator());
							anim.setRepeatCount(Animation.INFINITE);
							anim.setDuration(700); // 每个动画播放毫秒
							iv_head_refresh.startAnimation(anim);
							onHeaderRefresh();
						} else {
							p.topMargin = -120;
							iv_head_refresh.setLayoutParams(p);
						}
					} else {
						p.topMargin = -120;
						iv_head_refresh.setLayoutParams(p);
					}
					break;
				}
				// Returning false lets the ListView still handle the touch, so scrolling keeps
				// working.
				return false;
			}
		});

	}

	/**
	 * Child view i maps to list index i + first; for example first 3 and vcount 5 cover posts 3 to
	 * 7. When the header row is visible (first 0) child 0 is skipped.
	 */
	public void refresh_pic(int vcount) {
		int first = listView.getFirstVisiblePosition();
		int b = 0;
		if (first == 0)
			b = 1;

		if (!if_thread_thumb.equals("1"))
			for (int i = b; i < vcount; i++) {

				ImageView v1 = (ImageView) listView.getChildAt(i).findViewById(R.id.acut1);
				if (v1 != null)
					if (v1.getVisibility() == View.VISIBLE) {
						// A load is posted only when the view's tag still equals the URL of that
						// post's attachment at the same slot (0, 1 or 2).
						if (v1.getTag() != null) {
							if (v1.getTag().toString().equals(list.get(i + first).getAttachment().get(0).getUrl())) {
								picupdate task = new picupdate(v1, i, first, 0);
								update_pic.post(task);
							}
						}
						ImageView v2 = (ImageView) listView.getChildAt(i).findViewById(R.id.acut2);
						if (v2 != null) {
							if (v2.getVisibility() == View.VISIBLE) {
								if (v2.getTag() != null) {
									if (v2.getTag().toString().equals(list.get(i + first).getAttachment().get(1).getUrl())) {
										picupdate task = new picupdate(v2, i, first, 1);
										update_pic.post(task);
									}
								}
							}

							ImageView v3 = (ImageView) listView.getChildAt(i).findViewById(R.id.acut3);
							if (v3 != null)
								if (v3.getVisibility() == View.VISIBLE) {
									if (v3.getTag() != null) {
										if (v3.getTag().toString().equals(list.get(i + first).getAttachment().get(2).getUrl())) {
											picupdate task = new picupdate(v3, i, first, 2);
											update_pic.post(task);
										}
									}
								}
						}

					}
			}

	}

	// 刷新列表中的图片
	class picupdate implements Runnable {
		/**
		 * Holds the view, child index, first visible position and attachment slot; run reads the
		 * URL from list again, so the post at i + first must still be there when it runs.
		 */
		private ImageView iv;
		private int i, first, no;

		public picupdate(ImageView iv, int i, int first, int no) {
			this.iv = iv;
			this.i = i;
			this.first = first;
			this.no = no;
		}

		@Override
		public void run() {
			// The list index i + first is passed as a string along with the view and URL.
			displayListImage(iv, list.get(i + first).getAttachment().get(no).getUrl(), String.valueOf(i + first));
		}

	}

	/**
	 * Dispatches on the request code: 71 gold claim, 79 circle data, 86 sign-in, 87 join, 88
	 * leave.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 71:
			// Blocks a second claim in this screen.
			type = 10;

			GetJingBiObj objs = (GetJingBiObj) res.getData();
			// Shows the gold amount unless rank_up equals that fixed rank name, in which case the
			// rank-up dialog is shown instead.
			if (!objs.getRank_up().equals("皇冠会员")) {
				showgetmoney(objs.getGold_num() + "个");
			} else {
				showgold_rank_up(objs.getRank_up());
			}

			break;
		case 79:
			// A null payload shows a toast and returns; count is not raised, so the next request
			// still shows the full loader.
			rl_loading.setVisibility(View.GONE);
			if (res.getData() == null) {
				showToast(R.string.no_data);
				return;
			}
			CircleDetail data = (CircleDetail) res.getData();
			// The data goes to the handler as a what-0 message, and the UI work happens in
			// handleMessage.
			handler.sendMessage(handler.obtainMessage(0, data));
			break;
		case 86:

			// Marking info as signed in makes a later tap show the already-signed toast instead of
			// sending again.
			signpic.setImageResource(R.drawable.icon_signupdone);
			signingtext.setText("已签到");
			if (info != null) {
				info.setIs_signin("true");
			}

			// error_desc carries the result: without "LV" it is the points added; with it, the
			// text before the first "LV" is shown as the new level, e.g. "5LV" shows "LV5".
			if (!res.getError_desc().contains("LV")) {
				View view = getLayoutInflater().inflate(R.layout.signdialog, null);

				TextView rtp = (TextView) view.findViewById(R.id.rp_text);
				rtp.setText("恭喜~月贡献加" + res.getError_desc() + "分");
				// A custom-view toast that fills the screen for the long duration.
				Toast toast = new Toast(CircleDetailActivity.this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.FILL, 0, 0);
				toast.setView(view);
				toast.show();
			} else {
				View view = getLayoutInflater().inflate(R.layout.exp_rank_up_dialog, null);

				TextView rtp = (TextView) view.findViewById(R.id.exp_rank_up_title);
				String num = "恭喜您，升级为<font color='#fd6e3c'>LV" + res.getError_desc().split("LV")[0] + "</font>!";
				rtp.setText(Html.fromHtml(num));
				Toast toast = new Toast(CircleDetailActivity.this);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setGravity(Gravity.FILL, 0, 0);
				toast.setView(view);
				toast.show();

			}

			break;
		case 87:
			// With no info loaded the answer changes nothing.
			if (info != null) {
				showToast("您已成功加入" + info.getName());
				isjoin.setImageResource(R.drawable.slidecircle_classify_add);
				info.setIs_join("true");
			}
			break;
		case 88:
			if (info != null) {
				showToast("您已成功退出" + info.getName());
				isjoin.setImageResource(R.drawable.slidecircle_classify_add_deep);
				info.setIs_join("false");
			}
			break;
		default:
			break;
		}
	}

	private void setTopInfo(MyCircleObj info) {

		displayImage(userpic, info.getIcon());

		tv_name.setText(info.getName());
		tv_descript.setText(info.getDescription());
		if ("true".equals(info.getIs_join())) {
			isjoin.setImageResource(R.drawable.slidecircle_classify_add);

		} else {
			isjoin.setImageResource(R.drawable.slidecircle_classify_add_deep);
		}
		if (info.getIs_signin().equals("true")) {
			signpic.setImageResource(R.drawable.icon_signupdone);
			signingtext.setText("已签到");
		} else {
			signpic.setImageResource(R.drawable.icon_signup);
			signingtext.setText("签到");
		}
	}

	/**
	 * Page 1 replaces the pinned posts and later pages add to them; a null or empty list only
	 * refreshes the adapter.
	 */
	private void setZhiDingInfo(ArrayList<ZhiDingObj> obj) {
		if (page == 1) {
			zhidingList.clear();
		}
		if (obj != null && obj.size() != 0) {
			zhidingList.addAll(obj);
		}
		zhidingAdapter.notifyDataSetChanged();
	}

	@Override
	protected void refreshView() {
	}

	/**
	 * Shows the footer spinner, moves to the next page and asks for it in the order temp selects;
	 * the scroll listener sets onrefresh first.
	 */
	public void onFooterRefresh() {
		ll_bottom.setVisibility(View.VISIBLE);
		page++;
		if (1 == temp) {
			getDataFromServer("all");
		} else if (2 == temp) {
			getDataFromServer("new");
		} else {
			getDataFromServer("hot");
		}
	}

	/**
	 * count 0 makes the answer rebuild the header; the touch handler has already set hr so the
	 * rows are replaced, not appended.
	 */
	public void onHeaderRefresh() {
		page = 1;
		count = 0;
		if (1 == temp) {
			getDataFromServer("all");
		} else if (2 == temp) {
			getDataFromServer("new");
		} else {
			getDataFromServer("hot");
		}
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.circledetail_back:
			// Returns OK to the caller before closing, as back does.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.threadall:
			// Switching tab resets count so the loader shows and the header rebuilds, hides the
			// tag strip and restarts at page 1.
			count = 0;
			zhidingList.clear();
			hor_tag.setVisibility(View.GONE);
			// i - 1 + 1 leaves i at 1, so each pass removes index 1 until only the placeholder
			// remains; with size 4 it removes three rows.
			for (int i = 1; i < list.size(); i = i - 1 + 1) {
				list.remove(i);
			}
			zhidingAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			temp = 1;
			page = 1;
			getDataFromServer("all");
			nowtype = "all";
			// The selected tab gets orange text and the other two white.
			threadall.setTextColor(Color.parseColor("#FD6E3C"));
			threadhot.setTextColor(Color.parseColor("#FFFFFF"));
			threadnew.setTextColor(Color.parseColor("#FFFFFF"));
			threadall.setBackgroundResource(R.drawable.tributton_left);
			threadnew.setBackgroundResource(0);
			threadhot.setBackgroundResource(0);

			break;
		case R.id.threadnew:
			count = 0;
			zhidingList.clear();
			hor_tag.setVisibility(View.GONE);
			for (int i = 1; i < list.size(); i = i - 1 + 1) {
				list.remove(i);
			}
			zhidingAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			temp = 2;
			page = 1;
			getDataFromServer("new");
			nowtype = "new";
			threadnew.setTextColor(Color.parseColor("#FD6E3C"));
			threadall.setTextColor(Color.parseColor("#FFFFFF"));
			threadhot.setTextColor(Color.parseColor("#FFFFFF"));
			threadnew.setBackgroundColor(Color.parseColor("#FFFFFF"));
			threadall.setBackgroundResource(0);
			threadhot.setBackgroundResource(0);
			break;
		case R.id.threadhot:
			count = 0;
			zhidingList.clear();
			hor_tag.setVisibility(View.GONE);
			for (int i = 1; i < list.size(); i = i - 1 + 1) {
				list.remove(i);
			}
			zhidingAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			temp = 3;
			page = 1;
			getDataFromServer("hot");
			nowtype = "hot";
			threadhot.setTextColor(Color.parseColor("#FD6E3C"));
			threadall.setTextColor(Color.parseColor("#FFFFFF"));
			threadnew.setTextColor(Color.parseColor("#FFFFFF"));
			threadhot.setBackgroundResource(R.drawable.tributton_right);
			threadall.setBackgroundResource(0);
			threadnew.setBackgroundResource(0);
			break;
		case R.id.circledetail_publish:
			// Publishing needs a login, loaded info and membership; the map carries fid and, when
			// tags exist, one entry per tag from its id to its name.
			if (getUserData() != null) {
				if (info != null) {
					if ("true".equals(info.getIs_join())) {
						map.put("fid", info.getFid());
						if (istag) {
							for (int y = 0; y < taglist.size(); y++) {
								map.put(taglist.get(y).get_Tagid(), taglist.get(y).get_Tagname());
							}
						}
						startActivityForResult(PublishTieActivity.class, map, publishtie);
					} else {
						popaddcircle = new PopupWindowView(CircleDetailActivity.this, w, h, ll_noincircle,
								ll_circledetail, 1);
					}
				}
			} else {
				startActivityForResult(LoginActivity.class, null, publishtie);
			}
			break;
		case R.id.tv_gonow:
			// Opened under publishtie, so an OK result from the profile screen reloads the list.
			startActivityForResult(InfoActivity.class, null, publishtie);
			popnohead.popupWindowDismiss();
			break;
		case R.id.tv_notnow:
			popnohead.popupWindowDismiss();
			break;
		case R.id.tv_addnow:
			if (getUserData() != null) {
				// The join state is set locally right away and set again when request 87 answers;
				// without a login the user goes to login and the popup stays open.
				addCircle();
				isjoin.setImageResource(R.drawable.slidecircle_classify_add);
				info.setIs_join("true");
				popaddcircle.popupWindowDismiss();
			} else {
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_addlater:
			popaddcircle.popupWindowDismiss();
			break;
		default:
			break;
		}
	}

	@SuppressLint("InlinedApi")
	private void addTagList(final ArrayList<ForumTagObj> taglist) {
		int tagnum = taglist.size();
		int width = ll_title.getWidth() / 5;
		int marginleft = ll_title.getWidth() / 25;

		final TextView[] tagarray = new TextView[tagnum];
		// 以 id 暂存标签数量，供点击时遍历
		tv_descript.setId(tagnum);
		// Number of rows of four, rounded up.
		int j = (int) Math.ceil(tagnum / 4.0);
		final LinearLayout[] tagline = new LinearLayout[j];
		final LinearLayout[] eighttag = new LinearLayout[(int) Math.ceil(tagnum / 8.0)];

		final LinearLayout.LayoutParams eightparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		eightparm.bottomMargin = 30;
		final LinearLayout.LayoutParams llparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		final LinearLayout.LayoutParams textparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textparm.setMargins(marginleft, 5, 0, 5);

		for (int i = 0; i < tagnum; i++) {
			double i1 = i / 4.0;
			Math.floor(i1);

			tagarray[i] = new TextView(this);

			tagarray[i].setMinimumWidth(width);
			tagarray[i].setLayoutParams(textparm);
			tagarray[i].setGravity(Gravity.CENTER);
			tagarray[i].setTextColor(getResources().getColor(R.color.textgray));
			tagarray[i].setText(taglist.get(i).get_Tagname());
			tagarray[i].setTag(taglist.get(i).get_Tagid());
			tagarray[i].setPadding(15, 25, 15, 25);
			tagarray[i].setBackground(getResources().getDrawable(R.drawable.tagborderline));

			// Every fourth tag starts a new row and every eighth a new group.
			if (i % 4 == 0) {
				if (i == 0) {
					llparm.topMargin = 20;
				} else
					llparm.topMargin = 10;
				tagline[i / 4] = new LinearLayout(this);
				tagline[i / 4].setLayoutParams(llparm);
			}
			if (i % 8 == 0) {
				eighttag[i / 8] = new LinearLayout(this);
				eighttag[i / 8].setLayoutParams(eightparm);
				eighttag[i / 8].setOrientation(LinearLayout.VERTICAL);
			}

			tagline[i / 4].addView(tagarray[i]);

			// Tapping a tag makes every other tag gray and toggles the tapped one: orange sets
			// tagid to its id, and tapping it again turns it gray and clears the filter.
			tagarray[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int x = 0; x < tv_descript.getId(); x++) {
						if (tagarray[x].getTag() != v.getTag()) {
							tagarray[x].setTextColor(getResources().getColor(R.color.textgray));
						} else {
							if (tagarray[x].getCurrentTextColor() == getResources().getColor(R.color.textorg)) {
								tagarray[x].setTextColor(getResources().getColor(R.color.textgray));
								tagid = null;
							} else {
								tagarray[x].setTextColor(getResources().getColor(R.color.textorg));
								tagid = (String) v.getTag();
							}
						}
					}

					// Keeps the header placeholder at index 0, as the tab buttons do, and starts
					// the filtered list at its first page.
					list.subList(1, list.size()).clear();
					page = 1;
					adapter.notifyDataSetChanged();
					getDataFromServer(nowtype);
				}
			});

		}

		// Row i goes into group floor(i / 2), two rows per group.
		for (int i = 0; i <= Math.ceil(tagnum / 4.0) - 1; i++) {
			eighttag[(int) Math.floor(i / 2.0)].addView(tagline[i]);
		}

		for (int i = 0; i <= Math.ceil(tagnum / 8.0) - 1; i++) {
			ll_taglist.addView(eighttag[i]);
		}
	}

	private void showPop() {
		View view = getLayoutInflater().inflate(R.layout.circledetail_pop, null);
		pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable(getResources()));
		pop.showAsDropDown(ll_title);
		LinearLayout all = (LinearLayout) view.findViewById(R.id.circledetail_pop_all);
		LinearLayout newer = (LinearLayout) view.findViewById(R.id.circledetail_pop_new);
		LinearLayout hot = (LinearLayout) view.findViewById(R.id.circledetail_pop_hot);

		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				zhidingList.clear();
				list.clear();
				zhidingAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				temp = 1;
				title.setText("全部");
				getDataFromServer("all");
			}
		});

		newer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				zhidingList.clear();
				list.clear();
				zhidingAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				temp = 2;
				title.setText("最新");
				getDataFromServer("new");
			}
		});

		hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				zhidingList.clear();
				list.clear();
				zhidingAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				temp = 3;
				title.setText("最热");
				getDataFromServer("hot");
			}
		});

	}

	/**
	 * Sends request 79 with fid, order, page, the user id when logged in and the tag when set; the
	 * answer reaches onSuccess or onFail.
	 */
	private void getDataFromServer(String type) {

		if (count == 0)
			rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<CircleDetail>>() {
		}.getType();
		BaseAsyncTask<CircleDetail> task = new BaseAsyncTask<CircleDetail>(this, t, 79, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "bbs/circle_info");
		if (getUserData() != null) {
			datas.put("user_id", getUserData().getUid());
		}
		if (tagid != null) {
			datas.put("tag_id", tagid);
		}
		datas.put("fid", fid);
		datas.put("order_type", type);
		// The current page goes out, so page must be set before this is called; page 1 starts the
		// paging again.
		datas.put("page", String.valueOf(page));
		if (page == 1) {
			iffull = 0;
		}
		task.execute(datas);
	}

	/**
	 * Reads the session id from getUserData, so a user must be logged in; the answer comes back as
	 * code 86.
	 */
	private void submitSign() {
		Type t = new TypeToken<BaseModel<CircleDetail>>() {
		}.getType();
		BaseAsyncTask<CircleDetail> task = new BaseAsyncTask<CircleDetail>(this, t, 86, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "bbs/signin");
		datas.put("sid", getUserData().getSid());
		datas.put("fid", fid);
		datas.put("code", "rule_signin");
		task.execute(datas);
	}

	/**
	 * Needs a logged-in user; the answer comes back as code 71 with a GetJingBiObj.
	 */
	private void getIntegral() {
		Type t = new TypeToken<BaseModel<GetJingBiObj>>() {
		}.getType();
		BaseAsyncTask<GetJingBiObj> task = new BaseAsyncTask<GetJingBiObj>(this, t, 71, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/get_integral");
		datas.put("sid", getUserData().getSid());
		datas.put("fid", fid);
		datas.put("rule_code", "0");
		task.execute(datas);

	}

	/**
	 * Needs a logged-in user; answered as code 87, which marks info as joined.
	 */
	private void addCircle() {
		Type t = new TypeToken<BaseModel<CircleDetail>>() {
		}.getType();
		BaseAsyncTask<CircleDetail> task = new BaseAsyncTask<CircleDetail>(this, t, 87, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/add_circle");
		datas.put("user_id", getUserData().getUid());
		datas.put("sid", getUserData().getSid());
		datas.put("fid", fid);
		task.execute(datas);
	}

	/**
	 * Needs a logged-in user; answered as code 88, which marks info as not joined.
	 */
	private void cancelCircle() {
		Type t = new TypeToken<BaseModel<CircleDetail>>() {
		}.getType();
		BaseAsyncTask<CircleDetail> task = new BaseAsyncTask<CircleDetail>(this, t, 88, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "user/cancel_circle");
		datas.put("user_id", getUserData().getUid());
		datas.put("sid", getUserData().getSid());
		datas.put("fid", fid);
		task.execute(datas);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				CircleDetail data = (CircleDetail) msg.obj;
				// info is replaced by every answer, so join and sign-in state follow the server.
				info = data.getCircle_info();
				final ArrayList<ZhiDingObj> obj = data.getPost_ding();
				ArrayList<CircleDetailListItemObj> circleInfo = data.getPost_list();
				if_thread_thumb = info.getIf_thread_thumb();
				adapter.set_if_thread_thumb(if_thread_thumb);
				// The header and tag strip are rebuilt only on the first answer after a reset; the
				// tag grid is built at most once per activity because of istag.
				if (count == 0) {
					hor_tag.setVisibility(View.GONE);
					// 设置头部信息
					setTopInfo(info);
					taglist = data.get_ForumTag();
					if (taglist.size() > 0) {
						if (!istag) {
							istag = true;
							addTagList(taglist);
						}
					}
				}

				// Any answer ends the footer spinner and the pull; an empty post list ends the paging.
				ll_bottom.setVisibility(View.GONE);
				setCircleInfo(circleInfo);

				// Hides and stops the pull spinner after every answer.
				RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
				p.topMargin = -120;
				iv_head_refresh.setLayoutParams(p);
				iv_head_refresh.clearAnimation();
				// 判断并显示置顶帖
				if (obj.size() > 0) {
					zhidingList.clear();
					setZhiDingInfo(obj);
				}
				// Raising count lets scroll paging start and keeps the full loader hidden on later
				// pages.
				count++;
			}
		}

		// With hr 1 every row but the placeholder is removed first, so a pull refresh replaces
		// rows. An empty page moves page back one and sets iffull so scrolling stops asking; for
		// example an empty page 3 leaves page at 2 until a page-1 request clears iffull.
		private void setCircleInfo(ArrayList<CircleDetailListItemObj> circleInfo) {
			if (hr == 1) {
				for (int i = 1; i < list.size(); i = i - 1 + 1) {
					list.remove(i);
				}
				hr = 0;
			}

			if (onrefresh == 1) {
				onrefresh = 0;
			}

			if (circleInfo != null && circleInfo.size() != 0) {
				list.addAll(circleInfo);
			} else {
				if (page != 1) {
					page--;
				}
				iffull = 1;
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case publishtie:
			if (resultCode == RESULT_OK) {
				// Any OK result from login, profile or publishing reloads the first page with
				// order "all", whatever tab is shown; hr makes the answer replace the rows.
				page = 1;
				hr = 1;
				getDataFromServer("all");
			}
			break;
		case other:
			if (resultCode == RESULT_OK) {
				// Only a "true" join flag is applied here; other values leave the icon and info as
				// they are.
				if (data.getExtras().getString("is_join").equals("true")) {
					isjoin.setImageResource(R.drawable.slidecircle_classify_add);
					info.setIs_join("true");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A failed list request ends both loaders and the pull, and a failed footer page is asked
		// for again by the next one.
		if (res.getInfCode() == 79) {
			rl_loading.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			if (onrefresh == 1 && page > 1) {
				page--;
			}
			onrefresh = 0;
			if (hr == 1) {
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
				p.topMargin = -120;
				iv_head_refresh.setLayoutParams(p);
				iv_head_refresh.clearAnimation();
				hr = 0;
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	protected LayoutAnimationController taganimation() {
		Animation anim = new TranslateAnimation(0, 0, -hor_tag.getHeight(), 0);
		anim.setDuration(15000); /* 动画播放15秒 */
		LayoutAnimationController controller = new LayoutAnimationController(anim, 0.1f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void finish_init() {
		// The header views are found through listView because they sit inside row 0; the pinned
		// adapter is made here, after zhidingList exists, and the first request goes out with
		// order "all".
		signpic = (ImageView) listView.findViewById(R.id.circledetail_top_signpicture);
		userpic = (ImageView) listView.findViewById(R.id.circledetail_top_pic);
		isjoin = (ImageView) listView.findViewById(R.id.circledetail_top_defaultpic);
		tagtop = (ImageView) listView.findViewById(R.id.tagtop);
		signingtext = (TextView) listView.findViewById(R.id.signingtext);
		tv_name = (TextView) listView.findViewById(R.id.circledetail_top_name);
		tv_descript = (TextView) listView.findViewById(R.id.circledetail_top_descript);
		circletop = (LinearLayout) listView.findViewById(R.id.circledetail_top_circletop);
		sign = (LinearLayout) listView.findViewById(R.id.circledetail_top_signpic);
		forumtag = (LinearLayout) listView.findViewById(R.id.circledetail_top_forumtag);
		hor_tag = (HorizontalScrollView) listView.findViewById(R.id.circledetail_taghor);
		tag = (LinearLayout) listView.findViewById(R.id.circledetail_top_tagpic);
		ll_taglist = (LinearLayout) listView.findViewById(R.id.circledetail_taglist);
		rl_tag = (LinearLayout) listView.findViewById(R.id.circledetail_tagrel);
		zhidingListview = (CustomMeasureHeightListView) listView.findViewById(R.id.circledetail_zhiding_listView);
		zhidingAdapter = new CircleDetailZhidingListAdapter(this, zhidingList);
		zhidingListview.setAdapter(zhidingAdapter);

		zhidingAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Positions index zhidingList directly, since the pinned list has no placeholder
				// row.
				map.put("tid", zhidingList.get(position).getTid());
				map.put("fid", fid);
				startActivity(OtherCenterActivity.class, map);
			}
		});
		if_thread_thumb = "0";

		// Stores the tag area's height the first time it is positive; tagm then stops further
		// measuring.
		ViewTreeObserver vto = rl_tag.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!tagm) {
					taglistheight = rl_tag.getMeasuredHeight();
					if (taglistheight > 0) {
						tagm = true;
					}
				}
				return true;
			}
		});
		getDataFromServer("all");

	}
}
