/*
 * Grid adapter for categories: each cell shows a CatObj's logo, name and description, and taps on
 * its category layout reach the listener with the item position. NO_DEFAULT options mean logos
 * load with no placeholder image. Cells are reused through a ViewHolder stored as the view's tag.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.CatObj;

import java.util.ArrayList;

/**
 * 
 * 作用：类别列表
 */
public class CatListAdapter extends BaseListAdapter<CatObj>  {
	
	public CatListAdapter(Context c,
			ArrayList<CatObj> list) {
		super(c, list,NO_DEFAULT);
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.gv_item_cat, null);
			holder.iv_logo = (ImageView)convertView.findViewById(R.id.iv_logo); 
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name); 
			holder.tv_desc=(TextView)convertView.findViewById(R.id.tv_desc);
			holder.ll_category=(LinearLayout)convertView.findViewById(R.id.ll_category);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// displayImage skips an empty logo url, which leaves a recycled cell's old logo in place.
		displayImage(holder.iv_logo, mList.get(position).getLogo());
		holder.tv_name.setText(mList.get(position).getName());
		holder.tv_desc.setText(mList.get(position).getDesc());
		// A fresh click listener on every bind keeps the captured position matched to the item now
		// shown. The listener must be set before any tap, because it is called without a null
		// check.
		holder.ll_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onCustomerListener(v, position);

			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView iv_logo;
		private TextView tv_name;
		private TextView tv_desc;
		private View v_divider;
		private LinearLayout ll_category;
	}

	
	
}
