/*
 * Lists coin-earning rules from RuleObj. Each row has a name, a coin count, an icon chosen by the
 * rule's code and, for some codes, completed/total progress text. Icons come from local drawable
 * resources, and NO_DEFAULT is handed to the base class. A row click reaches the base listener
 * with ll_item and the position.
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
import com.zenmelia.yongai.obj.RuleObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyCoinsAdapter extends BaseListAdapter<RuleObj> {

    public MyCoinsAdapter(Context mContext, ArrayList<RuleObj> arrayList) {
        super(mContext, arrayList, NO_DEFAULT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is final so the click listener below can capture it.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_mycoins_item, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_coins = (TextView) convertView.findViewById(R.id.tv_coins);
            holder.tv_totalcom = (TextView) convertView.findViewById(R.id.tv_totalcom);
            holder.divider = convertView.findViewById(R.id.mycoins_divider);
            convertView.setTag(holder);
            // The divider is hidden on a row inflated for the last position, e.g. position 4 in a
            // list of five rules.
            if (position == mList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mList.get(position).getName());
        // Every row gets its coin count here; some branches below set the same value again.
        holder.tv_coins.setText(mList.get(position).getNum());
        // Codes perfect_information, daily_signin, invite_friend and publish_thread show progress
        // text. The other four listed codes clear it. Any other code sets neither the icon nor the
        // progress text.
        if ("perfect_information".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.my_data);
            // Builds "completed/total", so completed 2 and total 5 gives "2/5". String.valueOf
            // turns the first value into text before appending.
            holder.tv_totalcom.setText(new StringBuilder(String.valueOf(mList.get(position).getCompleted())).append("/").append(mList.get(position).getTotal()).toString());
        } else if ("daily_signin".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.sign_in);
            holder.tv_totalcom.setText(new StringBuilder(String.valueOf(mList.get(position).getCompleted())).append("/").append(mList.get(position).getTotal()).toString());
        } else if ("invite_friend".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.share_friend);
            holder.tv_totalcom.setText(new StringBuilder(String.valueOf(mList.get(position).getCompleted())).append("/").append(mList.get(position).getTotal()).toString());
        } else if ("publish_thread".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.book);
            holder.tv_totalcom.setText(new StringBuilder(String.valueOf(mList.get(position).getCompleted())).append("/").append(mList.get(position).getTotal()).toString());
        } else if ("mall_shopping".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.shopping);
            holder.tv_totalcom.setText("");
            holder.tv_coins.setText(mList.get(position).getNum());
        } else if ("goods_comment".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.book);
            holder.tv_totalcom.setText("");
        } else if ("order1".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.rank50);
            holder.tv_coins.setText(mList.get(position).getNum());
            holder.tv_totalcom.setText("");
        } else if ("post_jing".equals(mList.get(position).getCode())) {
            holder.iv_img.setImageResource(R.drawable.goodpost);
            holder.tv_coins.setText(mList.get(position).getNum());
            holder.tv_totalcom.setText("");
        }
        // The listener receives holder.ll_item, the same view the click listener is attached to,
        // together with the row position.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                   listener.onCustomerListener(holder.ll_item,position);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout ll_item;
        private View divider;
        public TextView tv_name, tv_coins, tv_totalcom;
        public ImageView iv_img;
    }

}
