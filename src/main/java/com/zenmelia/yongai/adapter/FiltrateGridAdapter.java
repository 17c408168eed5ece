/*
 * Shows filter options as grid cells from pop_item_filtrate with each TextObj's name. The cell
 * whose position equals the static index is drawn selected, and taps report the position to the
 * inherited listener.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.TextObj;

import java.util.ArrayList;

public class FiltrateGridAdapter extends BaseListAdapter<TextObj> {
	/**
	 * This is the selected position, and being static it is shared by every instance of this
	 * adapter. The value -1 matches no position, so no cell is selected.
	 */
	public static int index = -1;

	public FiltrateGridAdapter(Context context, ArrayList<TextObj> list) {
		super(context, list, NO_IMAGE);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.pop_item_filtrate, null);
			holder.tv_text = (TextView) v.findViewById(R.id.tv_textView);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		TextObj obj = getData().get(position);
		// The selected state is set both ways on each bind so a recycled cell drops an earlier
		// selection; with index 2, only the cell at position 2 is selected.
		if (FiltrateGridAdapter.index == position) {
			holder.tv_text.setSelected(true);
		} else {
			holder.tv_text.setSelected(false);
		}
		holder.tv_text.setText(obj.getName());
		// The click only reports the position and does not change index itself.
		holder.tv_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		return v;
	}

	private class ViewHolder {
		public TextView tv_text;

	}
}
