/*
 * Shows the user's delivery addresses: each row has the consignee, mobile number, a full address
 * joined from province, city and street, a check mark for the default address, and an edit icon.
 * The check mark and the edit icon report taps to the same base-class listener with the row
 * position, so the receiver tells them apart by the clicked view. Rows are recycled through a
 * ViewHolder kept as the view tag.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AddressListObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ConfigureAdapter extends BaseListAdapter<AddressListObj> {

	public ConfigureAdapter(Context context, ArrayList<AddressListObj> list) {
		// No placeholder drawable, since these rows show no images.
		super(context, list, NO_DEFAULT);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.configure_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.iv_check_ok = (ImageView) convertView.findViewById(R.id.iv_check_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(mList.get(position).getConsignee());
		holder.tv_phone.setText(mList.get(position).getMobile());
		// Joined with no separator; a null part appears as the text "null".
		holder.tv_address
				.setText(mList.get(position).getProvince_name() + mList.get(position).getCity_name() + mList.get(position).getAddress());
		// Only the exact value "1" shows check_ok; equals is called on the value, so
		// getDefault_address must not return null.
		if (mList.get(position).getDefault_address().equals("1")) {
			holder.iv_check_ok.setBackgroundResource(R.drawable.check_ok);
		} else {
			holder.iv_check_ok.setBackgroundResource(R.drawable.check_no);
		}
		// Both listeners are re-set on every bind so the position they report follows the item the
		// recycled row now shows.
		holder.iv_check_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCustomerListener(view, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_address;
		public ImageView iv_check_ok;
		public ImageView iv_edit;
	}
}
