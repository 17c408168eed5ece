/*
 * Binds one page of LinkGoodsObj items to grid cells from gv_item_elect, showing name, image and ￥
 * price. The page index given at construction is fixed for the adapter's life. Taps on the cell
 * layout or the image go first to the optional sale listener, with the in-page position and the
 * page, and then to the inherited listener with only the in-page position. ElectViewPagerAdapter
 * builds one of these per page and uses the page to map clicks back to the full list.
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
import com.zenmelia.yongai.obj.LinkGoodsObj;

import java.util.ArrayList;

public class ElectAdapter extends BaseListAdapter<LinkGoodsObj> {

	/**
	 * This is the index of the pager page the list was cut from, and it is passed unchanged with
	 * every sale click.
	 */
	private int page;
	private OnSaleClickListener onSaleClickListener;

	public ElectAdapter(Context context, ArrayList<LinkGoodsObj> list, int page) {
		super(context, list, R.drawable.def_product);
		this.page = page;
	}

	public OnSaleClickListener getOnSaleClickListener() {
		return onSaleClickListener;
	}

	public void setOnSaleClickListener(OnSaleClickListener onSaleClickListener) {
		this.onSaleClickListener = onSaleClickListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.gv_item_elect, null);
			// The view ids differ from the holder names: tv_name feeds tv_title and tv_money feeds
			// tv_content.
			holder.tv_title = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_money);
			holder.iv_img = (ImageView) v.findViewById(R.id.iv_image);
			holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_l_linearLayout);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		LinkGoodsObj obj = mList.get(position);
		holder.tv_title.setText(obj.getGoods_name());
		displayImage(holder.iv_img, obj.getImg_url());
		holder.tv_content.setText("￥" + obj.getPrice());
		holder.ll_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both listeners are optional and null-checked. When both are set, the sale
				// listener runs before the inherited one.
				if (onSaleClickListener != null) {
					onSaleClickListener.onSaleClickListener(v, position, page);
				}
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		
		// The image gets the same two-step dispatch as the row layout, so a tap on either reports
		// the same position and page.
		holder.iv_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onSaleClickListener != null) {
					onSaleClickListener.onSaleClickListener(v, position, page);
				}
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView tv_title, tv_content;
		public ImageView iv_img;
		public LinearLayout ll_item;
	}

}
