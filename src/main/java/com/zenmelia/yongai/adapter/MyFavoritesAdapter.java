/*
 * Fills favourites list rows with each item's name, its market and shop prices after a ￥ sign, its
 * image, and the is_zeng and is_down marker images. A row view is inflated once, its children are
 * cached in a ViewHolder stored as the view's tag, and that holder is reused whenever the list
 * passes back a convertView. Every field is set on every call, so a recycled row never keeps
 * values from the item it showed before.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.FavoritesObj;

import java.util.ArrayList;

public class MyFavoritesAdapter extends BaseListAdapter<FavoritesObj> {

	public MyFavoritesAdapter(Context context, ArrayList<FavoritesObj> list) {
		super(context, list, R.drawable.def_product);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_favorites, null);
			holder.tv_market_price = (TextView) v
					.findViewById(R.id.tv_market_price);
			holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
			holder.iv_imghead = (ImageView) v.findViewById(R.id.iv_imghead);
			holder.is_zeng = (ImageView) v.findViewById(R.id.is_zeng);
			holder.is_down = (ImageView) v.findViewById(R.id.is_down);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_name.setText(mList.get(position).getName());
		holder.tv_market_price.setText("￥" + mList.get(position).getMarket_price());
		holder.tv_price.setText("￥" + mList.get(position).getShop_price());
		displayImage(holder.iv_imghead, mList.get(position).getImage_url());
		// Both branches are needed because a recycled row may still show the marker from its last
		// item. Any flag other than exactly 1, such as 0 or 2, hides the marker.
		if(mList.get(position).getIs_zeng()==1){
			holder.is_zeng.setVisibility(View.VISIBLE);
		}else {
			holder.is_zeng.setVisibility(View.GONE);
		}
		if(mList.get(position).getIs_down()==1){
			holder.is_down.setVisibility(View.VISIBLE);
		}else{
			holder.is_down.setVisibility(View.GONE);
		}

		return v;
	}

	private class ViewHolder {
		private TextView tv_market_price, tv_name, tv_price;
		private ImageView iv_imghead,is_zeng,is_down;
	}
}
