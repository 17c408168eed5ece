/*
 * Shows each attribute's value as a selectable text cell and marks as selected the cell whose
 * position equals the static index. Taps on a cell are forwarded to the OnCustomListener with its
 * position.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AttrObj;

import java.util.ArrayList;

public class NormsGridAdapter extends BaseListAdapter<AttrObj> {
	/**
	 * Because the field is static, one selection is shared by every instance. The value -1 matches
	 * no position and selects nothing. A change appears only after the rows are bound again.
	 */
	public static int index = -1;

	public NormsGridAdapter(Context context, ArrayList<AttrObj> list) {
		super(context, list, NO_IMAGE);
	}

	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.pop_item_norms, null);
			holder.tv_text = (TextView) v.findViewById(R.id.tv_textView);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		AttrObj obj = getData().get(position);

		// Both branches are set because a recycled cell may still carry the selected state from
		// another position.
		if (index == position) {
			holder.tv_text.setSelected(true);
		} else {
			holder.tv_text.setSelected(false);
		}

		holder.tv_text.setText(obj.getAttr_value());

		holder.tv_text.setOnClickListener(new OnClickListener() {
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
		public TextView tv_text;
	}
}
