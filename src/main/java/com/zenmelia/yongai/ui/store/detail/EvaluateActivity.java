/*
 * Lists a goods item's evaluations with paging. The field page is the page last requested;
 * refreshView, the pull gestures and the rollback on an empty or failed result all move it. Every
 * response goes into the one list behind the adapter: page 1 clears it and later pages append. The
 * full-screen loading layer is shown only for the first load, while pulls rely on the list's own
 * indicator.
 */
package com.zenmelia.yongai.ui.store.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.EvaluateAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CommentList;
import com.zenmelia.yongai.obj.CommentObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品评价列表
 * <p>
 * The goods id arrives as the String "data" extra (CommodityDetailActivity). The evaluations are read
 * page by page with the GET code 61, url home/comment: pull-down reloads page 1, pull-up asks for
 * the next page.
 */
@SuppressWarnings("rawtypes")
public class EvaluateActivity extends BaseInteractActivity implements
		PullToRefreshBase.OnRefreshListener2 {

	private RelativeLayout rl_loading;
	private ImageView iv_loading;
	private TextView tv_good_comment;// 好评
	private PullToRefreshListView lv_evaluate;
	private EvaluateAdapter adapter;
	private ArrayList<CommentList> list;
	private String id;// 商品id
	private int page = 1;

	public EvaluateActivity() {
		super(R.layout.act_evaluate);
	}

	@Override
	protected void getData() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// 加载层显示时拦截触摸事件
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// One full turn around the image centre every 700 ms, at constant speed, repeating
		// forever.
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(700);
		iv_loading.startAnimation(anim);
		list = new ArrayList<CommentList>();
		if (getIntent() != null) {
			id = getIntent().getStringExtra("data");
		}
	}

	@Override
	protected void findView() {
		tv_title.setText("商品评价");
		tv_good_comment = (TextView) findViewById(R.id.tv_good_comment);
		lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
		lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
		lv_evaluate.setOnRefreshListener(this);
		adapter = new EvaluateAdapter(this, list);
		lv_evaluate.setAdapter(adapter);
	}

	@Override
	protected void refreshView() {
		// Without a goods id no request is sent; the screen toasts and closes.
		if (TextUtils.isEmpty(id)) {
			showToast(R.string.err_illeagal);
			finish();
			return;
		}
		page = 1;
		getEvaluate(page, true);
	}

	/**
	 * 获取评价列表
	 *
	 * @param b 是否显示加载层（下拉、上拉时由列表自己显示进度）
	 */
	private void getEvaluate(int page, boolean b) {
		if (b) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		// The TypeToken keeps the generic type, so the response is parsed as
		// BaseModel<CommentObj>. The 61 returns as getInfCode and selects the branch in onSuccess.
		Type t = new TypeToken<BaseModel<CommentObj>>() {
		}.getType();
		BaseAsyncTask<CommentObj> task = new BaseAsyncTask<CommentObj>(this,
				t, 61);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "home/comment");
		// The page parameter shadows the field; every caller passes the field itself.
		datas.put("goods_id", id);
		datas.put("page", String.valueOf(page));
		task.execute(datas);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 61:
			rl_loading.setVisibility(View.GONE);
			lv_evaluate.onRefreshComplete();
			CommentObj obj = (CommentObj) res.getData();
			// The field page, not the request argument, decides whether to clear. A pull-down that
			// set page to 1 replaces the list, while a pull-up appends to it.
			if (page == 1) {
				list.clear();
			}
			if (obj == null) {
				showToast(R.string.no_data);
			} else {
				if (!TextUtils.isEmpty(obj.getGood_comment())) {
					tv_good_comment.setText("好评：" + obj.getGood_comment());
					tv_good_comment.setVisibility(View.VISIBLE);
				}
				if (obj.getComment_list() == null
						|| obj.getComment_list().isEmpty()) {
					showToast(R.string.no_data);
					// 没有更多，页码退回
					page = page > 1 ? page - 1 : 1;
				} else {
					list.addAll(obj.getComment_list());
				}
			}
			// The adapter is notified even when nothing was added, because page 1 may just have
			// cleared the list.
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A failure is handled like a cancel: the layer hides, the pull finishes and the page
		// rolls back the same way.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		rl_loading.setVisibility(View.GONE);
		lv_evaluate.onRefreshComplete();
		// Undoes the increment made by onPullUpToRefresh. Example: page 3 failing becomes 2, while
		// page 1 stays 1.
		page = page > 1 ? page - 1 : 1;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		getEvaluate(page, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page++;
		getEvaluate(page, false);
	}

}
