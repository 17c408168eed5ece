/*
 * Binds message list rows with the nickname, time and latest message text, an unread dot, a sex
 * icon and the sender's photo through displaythreaduserpic. Rows are recycled through a ViewHolder
 * kept in the view's tag. Clicks on the content text, the photo, the whole item and the remove
 * label all go to the same OnCustomListener with the row position. The listener tells these clicks
 * apart only by the view it receives.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.MessageObj;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyMessageAdapter extends BaseListAdapter<MessageObj> {

	public MyMessageAdapter(Context context, ArrayList<MessageObj> list) {
		super(context, list, R.drawable.def_head);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.lv_item_message, null);
			holder.tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
			holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			// The photo view's id is replaced by 99 when the row is inflated, so the view a
			// listener receives carries 99 rather than R.id.iv_head. The holder keeps the
			// reference, so no later lookup by the layout id is needed.
			holder.iv_head.setId(99);
			holder.iv_mes_dot = (ImageView) v.findViewById(R.id.iv_mes_dot);
			
			holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
			
			holder.mymessage_remove=(TextView) v.findViewById(R.id.mymessage_remove);
			// The remove label gets id 98 in the same way and starts hidden. Nothing in getView
			// makes it visible.
			holder.mymessage_remove.setId(98);
			holder.mymessage_remove.setVisibility(View.GONE);
			holder.sex=(ImageView) v.findViewById(R.id.iv_sex);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tv_nickname.setText(mList.get(position).getNickname());
		holder.tv_date.setText(mList.get(position).getMessage_time());
		holder.tv_content.setText(mList.get(position).getMessage_latest());
		// Any nonzero unread count, including a negative one, shows the dot. Only exactly 0 hides
		// it.
		if(mList.get(position).getMesu_unread()==0){
			holder.iv_mes_dot.setVisibility(View.GONE);
			
		}else {
			holder.iv_mes_dot.setVisibility(View.VISIBLE);
			
		}
		// Putting the constant first means a null sex falls to the else branch. Only "1" gives the
		// boy icon; anything else gives the girl icon.
		if("1".equals(mList.get(position).getSex())){
			holder.sex.setImageResource(R.drawable.friendcircledetail_circletop_boy);
		}else{
			holder.sex.setImageResource(R.drawable.friendcircledetail_circletop_girl);
		}
		displaythreaduserpic(holder.iv_head, mList.get(position)
				.getUser_photo());
		// These handlers are rebuilt on every bind, so the captured position belongs to the
		// message now shown in a recycled row. A null listener makes the click do nothing.
		holder.tv_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
				
			}
		});
		holder.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		holder.ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});

		holder.mymessage_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	private class ViewHolder {
		private ImageView iv_head;
		private ImageView sex;
		private TextView tv_nickname, tv_date, tv_content;
		private ImageView iv_mes_dot;
		private LinearLayout ll_item;
		private TextView mymessage_remove;
	}
}
