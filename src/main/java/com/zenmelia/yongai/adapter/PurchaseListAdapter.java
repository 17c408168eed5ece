/*
 * Binds each flash-sale item to a row built from lv_item_purchase, showing its image, name, sale
 * price, original price and discount. getView inflates a row only when the list offers no recycled
 * view. It keeps that row's child views in a ViewHolder stored as the row's tag, then rewrites
 * every field from the item at that position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.PurchaseGoodObj;

import java.util.ArrayList;

/**
 * 限时抢购ListAdapter
 */
public class PurchaseListAdapter extends BaseListAdapter<PurchaseGoodObj> {

    public PurchaseListAdapter(Context context, ArrayList<PurchaseGoodObj> list) {
        super(context, list, R.drawable.def_product);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the lookups below run once
        // per inflated row. Every field is still rewritten below, because a recycled row shows the
        // previous item until then.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_purchase, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_oldMoney = (TextView) convertView.findViewById(R.id.tv_oldMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PurchaseGoodObj obj = getData().get(position);

        // Strikes through the original price so it reads as the pre-sale price beside the sale
        // price.
        holder.tv_oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        displayImage(holder.iv_image, obj.getImg_url());
        holder.tv_money.setText("￥" + obj.getAct_price());
        holder.tv_oldMoney.setText("￥" + obj.getPrice());
        holder.tv_discount.setText(obj.getDiscount() + "折");
        holder.tv_name.setText(obj.getGoods_name() );

        return convertView;
    }

    private class ViewHolder {
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_discount;
        public TextView tv_oldMoney;
        public TextView tv_money;
    }
}
