/*
 * Fills a contact-style list of JingBiObj entries, one row per entry with the nickname, the
 * getFg_num value and a head photo. Rows reuse a ViewHolder stored in the view's tag. A tap on a
 * row's contact area goes to the inherited listener along with the position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.JingBiObj;

import java.util.ArrayList;

public class SendJingBiPersonAdapter extends BaseListAdapter<JingBiObj> {


	public SendJingBiPersonAdapter( Context context, ArrayList<JingBiObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sendjingbiperson, null);
			holder.tv_contactsname = (TextView) convertView
					.findViewById(R.id.tv_contactsname);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_contactsname.setText(mList.get(position).getNickname());
		holder.tv_num.setText(mList.get(position).getFg_num());
		// An empty or null photo address falls back to def_head. Setting it here matters because a
		// recycled row would otherwise keep the previous entry's photo.
		if (!TextUtils.isEmpty(mList.get(position).getUser_photo())) {
			displaythreaduserpic(holder.iv_head, mList
					.get(position).getUser_photo());
		} else {
			holder.iv_head.setImageResource(R.drawable.def_head);
		}
		// The anonymous listener needs a final reference. The click listener is replaced on every
		// bind, so a recycled row reports its current position rather than the one it was inflated
		// for.
		final ViewHolder holder1 = holder;
		holder.ll_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(holder1.ll_contact, position);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_contactsname;
		public TextView tv_num;
		private ImageView iv_head;
		private LinearLayout ll_contact;
	}


}
