/*
 * Lists goods in one of two layouts chosen at construction. With isOne true a single-column row
 * shows separate gift and price-drop icons; with it false a two-column cell has its image sized to
 * half the screen width and draws those badges inside the title through Html.fromHtml and
 * imageGetter. Image loading depends on position: the first six rows load at once and tag the
 * image with their position, later rows only tag it with the URL, and a recycled row whose tag
 * names another position goes to checkCache. Name, sale count and price are set on every bind.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;

import java.util.ArrayList;

public class CommodityListAdapter extends BaseListAdapter<GoodObj> {

	/**
	 * Fixed at construction and used both to pick the layout at inflation and to choose the
	 * binding branch, so all rows of one adapter share one layout.
	 */
	private boolean isOne;

	/**
	 * The list is a raw ArrayList, passed to the base class with def_product.
	 */
	public CommodityListAdapter(Context context, ArrayList list, boolean isOne) {
		super(context, list, R.drawable.def_product);
		this.isOne = isOne;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isOne) {
				convertView = mInflater.inflate(R.layout.lv_item_commodity_one, null);
				holder.iv_p = (ImageView) convertView.findViewById(R.id.iv_icon_present);// 赠
				holder.iv_d = (ImageView) convertView.findViewById(R.id.iv_icon_depreciate);// 降
			} else {
				convertView = mInflater.inflate(R.layout.lv_item_commodity_two, null);
			}
			holder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);// 已交易几笔
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);// 钱
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);// 商品图片
			// iv_icon is looked up only when the item being inflated has is_hot, is_new or is_best
			// equal to 1; the holder keeps that result for every later item shown in this view.
			if (getData().get(position).getIs_hot() == 1) {
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);// 角标
			} else if (getData().get(position).getIs_new() == 1) {
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);// 角标
			} else if (getData().get(position).getIs_best() == 1) {
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);// 角标
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A position tag that differs from this position means the view last showed another
			// row, so checkCache gets this row's position, image view and URL.
			if (holder.iv_image.getTag() != null && !holder.iv_image.getTag().toString().equals(String.valueOf(position))) {
				checkCache(position, holder.iv_image, getData().get(position).getImg_url());
			}
		}
		GoodObj obj = getData().get(position);
		holder.tv_name.setText(obj.getGoods_name());
		if (!isOne) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) holder.iv_image.getLayoutParams();
			// E.g. a 1080 px wide screen gives 1080 / 2 - 30 = 510, so the image is 510 px square.
			int w = (screenWidth / 2 - 30);
			p.width = w;
			p.height = w;
			holder.iv_image.setLayoutParams(p);
		}
		// Positions 0 to 5 load directly; the position tag is what the reuse check above compares
		// against.
		if (position <= 5) {
			displayImage(holder.iv_image, obj.getImg_url());
			holder.iv_image.setTag(String.valueOf(position));
		} else if (holder.iv_image.getTag() == null) {
			holder.iv_image.setTag(obj.getImg_url());// 图片
		}
		// Zero or negative sales show the no-record text.
		if (obj.getGoods_salenum() > 0) {
			holder.tv_salenum.setText("已成交: " + String.valueOf(obj.getGoods_salenum()) + "笔");
		} else {
			holder.tv_salenum.setText("没有成交记录");
		}
		// iv_icon（角标）
		if (isOne) {
			if (obj.getIs_zeng() == 1) { // 赠
				holder.iv_p.setVisibility(View.VISIBLE);// 显示
			} else {
				holder.iv_p.setVisibility(View.GONE);// 隐藏
			}
			if (obj.getIs_down() == 1) {
				holder.iv_d.setVisibility(View.VISIBLE);
				// With the gift icon hidden, the price-drop icon gets new wrap_content params with
				// a 30 px left margin; these params stay on the view when a later bind shows the
				// gift icon again.
				if (holder.iv_p.getVisibility() == View.GONE) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(30, 0, 0, 0); // setMargins(左, 上, 右, 下)
					holder.iv_d.setLayoutParams(layoutParams);
				}
			} else {
				holder.iv_d.setVisibility(View.GONE);
			}
		} else {
			String title = obj.getGoods_name();
			// The src values are drawable resource names resolved by imageGetter; the gift tag is
			// prefixed last, so with both flags set it sits leftmost.
			String downStr = "<img  src='icon_down'/>";
			String giveStr = "<img  src='icon_bonus'/>";
			if (obj.getIs_down() == 1)
				title = downStr + title;
			if (obj.getIs_zeng() == 1)
				title = giveStr + title;
			// Replaces the plain name set above with the badged title for two-column cells.
			holder.tv_name.setText(Html.fromHtml(title, imageGetter, null));
		}
		holder.tv_money.setText("￥" + obj.getPrice());
		return convertView;
	}

	/**
	 * Looks up the drawable by name in this app's package; bounds from top -7 to its intrinsic
	 * height make the box 7 px taller and start it above the line.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(final String source) {
			Drawable d = context.getResources().getDrawable(context.getResources().getIdentifier(source, "drawable", context.getPackageName()));
			d.setBounds(0, -7, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	private class ViewHolder {
		private ImageView iv_image;// 图片
		private TextView tv_name;// 名称
		private TextView tv_money;// 钱
		private TextView tv_salenum;// 销售量
		private ImageView iv_icon;// 角标
		private ImageView iv_p;// 赠
		private ImageView iv_d;// 降
	}
}
