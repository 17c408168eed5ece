/*
 * Binds shopping-cart entries to rows showing an image, a shortened name, the spec, stock status,
 * quantity, line total and a checkbox. The markers set decides which rows are checked: each row
 * builds a key from its entry and checks its box if the key is in the set. Checkbox changes are
 * written back to the entry and reported to the inherited listener. A tap on the quantity is
 * forwarded to that listener, and a tap on the row body toggles the checkbox.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.CarGoodObj;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 购物车ListAdapter
 */
public class ShopListAdapter extends BaseListAdapter<CarGoodObj> {
    /**
     * Holds the keys of checked entries in the form goods_id + attr_value + "#" + goods_name,
     * exactly as built in getView; callers fill it, and this class never adds to it.
     */
    public HashSet<String> markers = new HashSet<>();
    public ShopListAdapter(Context context, ArrayList<CarGoodObj> list) {
        super(context, list, R.drawable.def_product);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_shop, null);
            holder.ll_linearLayout=(LinearLayout)convertView.findViewById(R.id.ll_linearLayout);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.cb_checkBox);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_norms = (TextView) convertView.findViewById(R.id.tv_norms);
            holder.tv_isHave = (TextView) convertView.findViewById(R.id.tv_isHave);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CarGoodObj obj = getData().get(position);
        displayImage(holder.iv_image, obj.getImg_url());

        String str = "";
        if(!TextUtils.isEmpty(obj.getGoods_name())) {
            int goodsnameLength = obj.getGoods_name().length();
            // Names over 20 characters are cut: a 25-character name shows its first 20 characters
            // followed by "...". An empty or null name leaves the text empty.
            if (goodsnameLength > 20) {
                str = obj.getGoods_name().substring(0, 20) + "...";
            } else {
                str = obj.getGoods_name();
            }
        }
        // When both flags are 1 the combined decoration is used; otherwise at most one of the two
        // calls below applies, and it replaces the plain text.
        if(obj.getIs_zeng()==1&&obj.getIs_down()==1){
            holder.tv_name.setText(addPresentAndDepreciate(str,false));
        }else{
            holder.tv_name.setText(str);
            if(obj.getIs_zeng()==1){
                holder.tv_name.setText(addPresent(str,false));
            }
            if(obj.getIs_down()==1){
                holder.tv_name.setText(addDepreciate(str,false));
            }
        }

        // The listener is replaced before setChecked runs below, so that call reaches this entry's
        // listener rather than one left over from the row's previous item. Any state change is
        // then written to obj and reported.
        holder.cb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                obj.setChecked(isChecked);
                if (listener != null) {
                    listener.onCustomerListener(buttonView, position);
                }
            }
        });
        holder.tv_norms.setText(obj.getAttr_value());
        holder.tv_isHave.setText(obj.getGoods_status());
        holder.tv_num.setText(obj.getGoods_number() + "");

        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        String mark = obj.getGoods_id() + obj.getAttr_value() + "#" + obj.getGoods_name();
        // On each bind the checkbox follows markers, not the entry's own checked field.
        if (checkContains(mark)) {
            holder.cb_checkBox.setChecked(true);
        } else {
            holder.cb_checkBox.setChecked(false);
        }
        final ViewHolder holder1 = holder;
        holder.ll_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling goes through setChecked, so the checked-change listener above updates
                // the entry and notifies the outer listener.
                if(holder1.cb_checkBox.isChecked()){
                    holder1.cb_checkBox.setChecked(false);
                }else
                    holder1.cb_checkBox.setChecked(true);
            }
        });
        // Line total is quantity times unit price, e.g. 3 × 12.5 shows ￥37.50.
        holder.tv_money.setText("￥" + String.format("%.2f", obj.getGoods_number() * obj.getGoods_price()));
        return convertView;
    }

    /**
     * Walks the set comparing with equals, which gives the same answer as markers.contains(s); an
     * empty set gives false.
     */
    public boolean checkContains(String s) {
        boolean b = false;
        for (String ss : markers) {
            if (s.equals(ss)) {
                b = true;
                break;
            } else {
                b = false;
                continue;
            }
        }
        return b;
    }

    private class ViewHolder {
        public CheckBox cb_checkBox;
        public ImageView iv_image;
        public TextView tv_name;
        public TextView tv_norms;
        public TextView tv_isHave;
        public TextView tv_num;
        public TextView tv_money;
        public LinearLayout ll_linearLayout;
    }
}
