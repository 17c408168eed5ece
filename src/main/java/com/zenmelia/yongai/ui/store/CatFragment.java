/*
 * Shows the store's categories in a grid, with a spinning loading panel and a search box. findView
 * wires the grid, item taps and the search button. It then fills the grid from the category list
 * held by YongAiApplication, or, when that list is empty, calls getCatData, whose response arrives
 * in onSuccess under code 108. onSuccess appends the received categories to the adapter's list and
 * stores them in YongAiApplication if it still holds none, so later instances can skip the
 * request.
 */
package com.zenmelia.yongai.ui.store;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.CatListAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CatObj;
import com.zenmelia.yongai.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CatFragment extends BaseFragment implements View.OnClickListener,
		OnCustomListener {

	public static final String TAG = "CatFragment";

	private ImageView iv_loading;

	private MyGridView gv;

	private CatListAdapter adapter;

	private ArrayList<CatObj> catobj;

	private RelativeLayout rl_loading;

	private ImageView iv_close;

	public CatFragment() {
		super(R.layout.fm_category, 0);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Full turn around the image centre, repeated without end (count -1) at 700 ms per turn,
		// until onSuccess clears it.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, (float) 0.5,
				RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
		rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速
		rotateAnimation.setRepeatCount(-1); // 循环
		rotateAnimation.setDuration(700); // 一次的时间
		iv_loading.startAnimation(rotateAnimation);
		gv = (MyGridView) findViewById(R.id.gv_cat);
		catobj = new ArrayList<CatObj>();
		adapter = new CatListAdapter(getActivity(), catobj);
		gv.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// position indexes catobj, the same list the adapter draws, so
				// CommodityListActivity receives the tapped cell's category id.
				startActivity(CommodityListActivity.class, catobj.get(position)
						.getId());
			}
		});
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setVisibility(View.GONE);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input shows the hint as a toast instead of opening a
				// search; SearchListActivity receives the trimmed text.
				if ("".equals(et_search.getText().toString().trim())) {
					showToast(getString(R.string.search_hint));

				} else {
					startActivity(SearchListActivity.class, et_search.getText()
							.toString().trim());
				}
			}
		});
		// A non-empty cached list is copied in without any request, so the loading panel is left
		// as it is on this path.
		if (YongAiApplication.getCat().size() > 0) {
			ArrayList<CatObj> cat = YongAiApplication.getCat();
			catobj.addAll(cat);
			adapter.notifyDataSetChanged();
		} else {
			getCatData();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 108:
			iv_loading.clearAnimation();
			rl_loading.setVisibility(View.GONE);
			// A null payload calls getCatData again, which makes the loading panel visible once
			// more.
			if (res.getData() != null) {
				ArrayList<CatObj> cat = (ArrayList<CatObj>) res.getData();
				catobj.addAll(cat);
				if (YongAiApplication.getCat().size() == 0) {
					YongAiApplication.setCat(cat);
				}
				adapter.notifyDataSetChanged();
			} else {
				getCatData();
			}

			break;
		}
	}

	@Override
	public void onCustomerListener(View v, int position) {
	}

	public void getCatData() {
		rl_loading.setVisibility(View.VISIBLE);
		// Gson needs the full generic type BaseModel<ArrayList<CatObj>> to build the payload; the
		// task reports back to this fragment under code 108, the case onSuccess matches.
		Type type = new TypeToken<BaseModel<ArrayList<CatObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<CatObj>> task = new BaseAsyncTask<ArrayList<CatObj>>(
				this, type, 108, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("url", "home/category_list");
		task.execute(datas);
	}

}
