/*
 * Screen that fetches a combined set of goods and discussion threads in one request with code 112,
 * showing goods in a grid and threads in a list. getData reads the flag extra and starts the
 * request, and findView binds glist and tlist to their adapters. onSuccess appends the response's
 * goods and threads to those lists and notifies both adapters. Tapping a goods cell opens the
 * commodity detail by goods id. Tapping a thread opens OtherCenterActivity with its tid, reply
 * count, join state and fid.
 */
package com.zenmelia.yongai.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.PushMixGvAdapter;
import com.zenmelia.yongai.adapter.PushMixLvAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.PushMixGoodsObj;
import com.zenmelia.yongai.obj.PushMixObj;
import com.zenmelia.yongai.obj.PushMixThreadObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 凌晨一点
 * 
 */
public class PushMixActivity extends BaseInteractActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnCustomListener {
	private MyGridView gv_goods;
	private CustomMeasureHeightListView lv_thread;
	private ArrayList<PushMixGoodsObj> glist;
	private ArrayList<PushMixThreadObj> tlist;
	private PushMixObj info;
	private PushMixGvAdapter adapter_g;
	private PushMixLvAdapter adapter_t;
	/**
	 * Sent as the "flag" request parameter; set to "4" when the intent carries none.
	 */
	private String flag;
	private boolean isReceiver;

	public PushMixActivity() {
		super(R.layout.act_pushmix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			// When isReceiver is set, MainActivity is started after this screen finishes, so
			// leaving through the left button lands on the main screen.
			if (isReceiver) {
				startActivity(MainActivity.class);
			}
			break;
		}
	}

	@Override
	public void onCustomerListener(View v, int position) {
	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getData() != null) {
			// Only code 112, the request made by getpushmix, is handled; responses with other
			// codes are ignored.
			switch (res.getInfCode()) {
			case 112:
				info = (PushMixObj) res.getData();
				// Items are appended to the existing lists, so each handled response adds to what
				// is already shown.
				glist.addAll(info.getGoods());
				adapter_g.notifyDataSetChanged();
				tlist.addAll(info.getThread_info());
				adapter_t.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected void getData() {
		if (getIntent() != null) {
			flag = getIntent().getStringExtra("flag");
			isReceiver = getIntent().getBooleanExtra("flag", false);
			if (flag == null) {
				flag = "4";
			}
		} else {
			flag = "4";
		}
		getpushmix();
		glist = new ArrayList<PushMixGoodsObj>();
		tlist = new ArrayList<PushMixThreadObj>();
		info = new PushMixObj();
	}

	@Override
	protected void findView() {
		tv_title.setText("凌晨一点");
		gv_goods = (MyGridView) findViewById(R.id.gv_pushmix);
		adapter_g = new PushMixGvAdapter(this, glist);
		gv_goods.setAdapter(adapter_g);
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes glist directly, since the grid adapter is built over that same
				// list.
				startActivity(CommodityDetailActivity.class,
						glist.get(position).getGoods_id());

			}
		});

		lv_thread = (CustomMeasureHeightListView) findViewById(R.id.lv_pushmix);
		adapter_t = new PushMixLvAdapter(this, tlist);
		lv_thread.setAdapter(adapter_t);
		lv_thread.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The thread's fields are passed as string key-value extras, keyed tid, replynum,
				// is_join and fid.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tid", tlist.get(position).getTid());
				map.put("replynum", tlist.get(position).getReply_num());
				map.put("is_join", tlist.get(position).getIs_join());
				map.put("fid", tlist.get(position).getFid());
				startActivity(OtherCenterActivity.class, map);
			}
		});

	}

	@Override
	protected void refreshView() {
	}

	private void getpushmix() {
		// The anonymous TypeToken subclass captures the generic type BaseModel<PushMixObj>, which
		// Gson needs to parse the response's data as PushMixObj.
		Type t = new TypeToken<BaseModel<PushMixObj>>() {
		}.getType();
		BaseAsyncTask<PushMixObj> task = new BaseAsyncTask<PushMixObj>(this, t,
				112, true);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Sends uid "0" when no user data is present.
		datas.put("uid", getUserData() != null ? getUserData().getUid() : "0");
		datas.put("flag", flag);
		task.execute(datas);
	}

}
