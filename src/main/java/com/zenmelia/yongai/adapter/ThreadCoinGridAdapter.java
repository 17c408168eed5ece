/*
 * Fills a grid of contest user heads in which the cell at position 15 shows a "more" text instead
 * of a head. Both the head and the more text report clicks, with the cell position, to the
 * listener inherited from the base class. Cells are recycled through a ViewHolder, so each branch
 * of getView sets the visibility of both views.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ThreadCoinUserObj;

import java.util.ArrayList;

/**
 * 
 * 版币大赛Grid适配器
 */
public class ThreadCoinGridAdapter extends BaseListAdapter<ThreadCoinUserObj> {

	public ThreadCoinGridAdapter(Context context, ArrayList<ThreadCoinUserObj> list) {
		super(context, list, R.drawable.def_product);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.gv_item_thread_coin, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.thread_coin_head);
			holder.tv_more = (TextView) view.findViewById(R.id.thread_coin_more);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Position 15 is fixed, so with fewer than 16 items the more cell never appears; with
		// more, the item stored at index 15 is not drawn as a head.
		if (position == 15) {
			holder.tv_more.setVisibility(View.VISIBLE);
			// When a cell from this slot is recycled, the other branch shows the head again and
			// hides the more text.
			holder.iv_head.setVisibility(View.GONE);
			holder.tv_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomerListener(v, position);
				}
			});
		} else {
			holder.iv_head.setVisibility(View.VISIBLE);
			holder.tv_more.setVisibility(View.GONE);
			if (mList.get(position).getUser_photo().length() > 0) {
				displaythreaduserpic(holder.iv_head, mList.get(position).getUser_photo());
			} else {
				holder.iv_head.setImageResource(R.drawable.def_head);
			}
			// The click listener is set again on every bind so the captured position matches the
			// item now shown in this recycled cell.
			holder.iv_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomerListener(v, position);
				}
			});
		}
		return view;
	}

	private class ViewHolder {
		public ImageView iv_head;
		public TextView tv_more;
	}
}
