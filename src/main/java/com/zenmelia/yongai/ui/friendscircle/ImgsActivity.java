/*
 * Lets the user pick images from the device's external media store in a grid, then returns the ids
 * and file paths of the chosen images. The caller passes "size", the number already chosen, and
 * may pass "limit", the total allowed (8 by default); at most limit minus size more images can be
 * checked. Each grid row is a map holding an id, a path and a check flag; onItemClick toggles the
 * flag and sendfiles reads it when the complete button is tapped.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ImgsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImgsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private ImageView back;
	private TextView complete;
	private ImgsAdapter adapter;
	private Map<Integer, String> localPicMap;
	private ArrayList<HashMap<String, String>> arrayList;
	private ArrayList<HashMap<String, String>> eList;
	private int size;
	private ArrayList<String> idList=new ArrayList<String>();
	private ArrayList<String> pathList=new ArrayList<String>();
	private int limit=8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		// The "size" extra must be present and be a decimal integer, or parseInt throws.
		size=Integer.parseInt(getIntent().getStringExtra("size"));
		if(getIntent().getStringExtra("limit")!=null){
			limit=Integer.parseInt(getIntent().getStringExtra("limit"));
		}
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.button1);
		complete = (TextView) findViewById(R.id.button2);
		gridView = (GridView) findViewById(R.id.gridView1);
		arrayList = new ArrayList<HashMap<String, String>>();
		eList = new ArrayList<HashMap<String, String>>();
		adapter = new ImgsAdapter(this, arrayList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		getColumnData();
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("UseSparseArrays")
	private void getColumnData() {
		localPicMap = new HashMap<Integer, String>(); // /使用ContentProvider通过URI获取也原始文件
		ContentResolver testcr = this.getContentResolver();
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID };
		// Lists every external image. A null cursor is not handled.
		Cursor cur = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null); // 定义游标来执行ContentProvider返回的数据
		System.out.println("do this");
		cur.moveToFirst();
		// Adds one map per cursor row, in the order the store returns them.
		while (!cur.isAfterLast()) {
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);// /id
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);// /_data

			int _id = cur.getInt(_idColumn);
			String image_path = cur.getString(dataColumn); // 获取指定列的对应的值

			localPicMap.put(cur.getPosition(), image_path);
			HashMap<String, String> hash = new HashMap<String, String>();
			hash.put("id", String.valueOf(_id));
			hash.put("path", image_path);
			arrayList.add(hash);
			cur.moveToNext();
	}
		cur.close();
	

	}
	public void sendfiles() {
		// Collects every row checked "true" and returns both lists with RESULT_OK. The back button
		// finishes with no result instead.
		for(int i=0;i<arrayList.size();i++){
			if("true".equals(arrayList.get(i).get("check"))){
				idList.add(arrayList.get(i).get("id"));
				pathList.add(arrayList.get(i).get("path"));
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("idList", idList);
		intent.putStringArrayListExtra("pathList", pathList);
		setResult(RESULT_OK, intent);
		finish();
	}


	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == complete) {
			sendfiles();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> hashMap = arrayList.get(position);
		// Tapping a checked image unchecks it and drops it from eList, which counts only the new
		// picks.
		if (hashMap.get("check") != null && hashMap.get("check").equals("true")) {
			hashMap.put("check", "false");
			eList.remove(hashMap);
		} else {
			// With size 3 and limit 8, five picks are allowed; a sixth tap shows the limit message
			// and changes nothing. When size already reaches limit, taps check nothing.
			if(size<limit){
				if(eList.size()>=(limit-size)){
					Toast.makeText(this, "亲！最多可选取" + (limit-size) + "张图片", Toast.LENGTH_LONG).show();
					return;
				}
				hashMap.put("check", "true");
				eList.add(hashMap);
			}
		}

		arrayList.set(position, hashMap);
		adapter.notifyDataSetChanged();
	}

}
