/*
 * Binds order rows with the order number, the amount after ￥, the time, the status text, and the
 * first good's name and image. The numeric order status then decides which of the action, cancel
 * and remove labels are shown. Clicks on the whole row and on the remove label are forwarded to
 * the listener with the row position. Rows are recycled through a ViewHolder stored in the view's
 * tag.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.OrderListObj;

import java.util.ArrayList;

public class OrderListAdapter extends BaseListAdapter<OrderListObj> {

    public OrderListAdapter(Context context, ArrayList<OrderListObj> list) {
        super(context, list, R.drawable.def_product);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.order_item, null);
            holder.tv_order_num = (TextView) v.findViewById(R.id.tv_order_num);
            holder.tv_order_money = (TextView) v
                    .findViewById(R.id.tv_order_money);
            holder.tv_order_date = (TextView) v.findViewById(R.id.tv_order_date);
            holder.tv_productname = (TextView) v
                    .findViewById(R.id.tv_productname);
            holder.tv_action = (TextView) v.findViewById(R.id.tv_action);
            holder.tv_status = (TextView) v.findViewById(R.id.tv_status);
            // 删除订单
            holder.tv_remove = (TextView) v.findViewById(R.id.tv_remove_order);
            holder.iv_imglog = (ImageView) v.findViewById(R.id.iv_imglog);
            holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
            holder.tv_cancel = (TextView) v.findViewById(R.id.tv_cancel_order);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.tv_order_num.setText(mList.get(position).getOrder_sn());
        holder.tv_order_money.setText("￥" + mList.get(position).getOrder_amount());
        holder.tv_order_date.setText(mList.get(position).getOrder_time());
        // The first entry of the goods list stands for the whole order, so every order needs at
        // least one good. With an empty list, get(0) throws IndexOutOfBoundsException.
        holder.tv_productname.setText(mList.get(position).getGoods_list().get(0)
                .getGoods_name());
        displayImage(holder.iv_imglog, mList.get(position).getGoods_list()
                .get(0).getImg_url());

        holder.tv_status.setText(mList.get(position).getOrder_status_text());
        // The action is shown and remove is hidden before branching, because a recycled row keeps
        // the previous order's state. Cancel needs no reset, since every branch below sets it.
        holder.tv_action.setVisibility(View.VISIBLE);
        // 删除订单
        holder.tv_remove.setVisibility(View.GONE);
        // Status 1 shows a pay action and a cancel label. Status 3 shows a confirmation action on
        // the order_status background with no cancel, and status 2 shows only cancel. Status 4
        // depends on the comment flag and the pay code, and status 5 shows only remove. Any other
        // value shows none of the three labels, leaving just the status text.
        if (1 == mList.get(position).getOrder_status()) {
            holder.tv_action.setText(R.string.pay);
            holder.tv_action.setBackgroundResource(R.drawable.blue_pay);
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_cancel.setBackgroundResource(R.drawable.blue_pay);
        } else if (3 == mList.get(position).getOrder_status()) {
            holder.tv_action.setText(R.string.confirmation);
            holder.tv_action.setBackgroundResource(R.drawable.order_status);
            holder.tv_cancel.setVisibility(View.GONE);
        } else if (2 == mList.get(position).getOrder_status()) {
            holder.tv_action.setVisibility(View.GONE);
            holder.tv_remove.setVisibility(View.GONE);
            holder.tv_cancel.setVisibility(View.VISIBLE);
            holder.tv_cancel.setBackgroundResource(R.drawable.blue_pay);
        } else if (4 == mList.get(position).getOrder_status()) {
            // A comment flag of 1 leaves only remove. Otherwise, an integral pay code also leaves
            // only remove, and any other code shows a go_comment action next to remove.
            if (mList.get(position).getOrder_comment() == 1) {
                holder.tv_action.setVisibility(View.GONE);
                holder.tv_remove.setVisibility(View.VISIBLE);
                holder.tv_cancel.setVisibility(View.GONE);
            } else {
                // 判断是否是积分订单
                if ("integral".equals(mList.get(position).getPay_code())) {
                    holder.tv_action.setVisibility(View.GONE);
                    holder.tv_action.setText("");
                    holder.tv_remove.setVisibility(View.VISIBLE);
                    holder.tv_cancel.setVisibility(View.GONE);
                } else {
                    holder.tv_action.setVisibility(View.VISIBLE);
                    holder.tv_action.setText(R.string.go_comment);
                    holder.tv_remove.setVisibility(View.VISIBLE);
                    holder.tv_cancel.setVisibility(View.GONE);
                    holder.tv_action.setBackgroundResource(R.drawable.blue_pay);
                }
            }
        } else {
            // Other statuses hide action and cancel, and 5 also shows remove.
            holder.tv_action.setVisibility(View.GONE);
            holder.tv_cancel.setVisibility(View.GONE);
            if (5 == mList.get(position).getOrder_status()) {
                holder.tv_remove.setVisibility(View.VISIBLE);
            }
        }

        // This final copy lets the anonymous listeners below reach the holder.
        final ViewHolder itemHolder = holder;

        // These handlers are rebuilt on every bind, so the captured position matches the order now
        // shown. They pass the holder's own row and remove views.
        holder.ll_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(itemHolder.ll_item, position);
            }
        });
        holder.tv_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(itemHolder.tv_remove, position);
            }
        });

        return v;
    }

    private class ViewHolder {
        public TextView tv_order_num, tv_order_money, tv_order_date;
        public TextView tv_productname, tv_action, tv_status;
        public ImageView iv_imglog;
        public LinearLayout ll_item;
        public TextView tv_remove;
        public TextView tv_cancel;
    }
}
