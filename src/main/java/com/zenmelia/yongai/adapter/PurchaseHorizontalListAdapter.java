/*
 * Fills horizontal purchase rows with a money text and a discount text, recycling each row through
 * a ViewHolder kept in its tag. Every row is given the same two strings, 15.00 and 8.5折, whatever
 * its position or the list contents. The adapter extends the raw BaseListAdapter type, and getView
 * never reads the list's elements.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;

import java.util.ArrayList;

public class PurchaseHorizontalListAdapter extends BaseListAdapter {

    public PurchaseHorizontalListAdapter(Context context, ArrayList list) {
        // No default image, because this adapter loads no images.
        super(context, list, NO_DEFAULT);
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // A new row is inflated only when no view is offered for reuse; otherwise the holder is
        // taken from the tag.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.hlv_item_purchase, null);
            holder.tv_money = (TextView) v.findViewById(R.id.tv_money);
            holder.tv_discount = (TextView) v.findViewById(R.id.tv_discount);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_money.setText("15.00");
        holder.tv_discount.setText("8.5折");
        return v;
    }

    private class ViewHolder {
        public TextView tv_money, tv_discount;
    }
}
