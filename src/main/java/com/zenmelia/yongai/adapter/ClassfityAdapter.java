/*
 * Renders category names in a list where the row at mSelect is drawn blue and all others black.
 * changeSelected moves that index and asks for a redraw, and getView reads it on each bind.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ClassifyObj;

import java.util.ArrayList;

public class ClassfityAdapter extends BaseListAdapter<ClassifyObj> {

	/**
	 * Starts at 0, so the first row shows as selected before any call to changeSelected.
	 */
	private int mSelect = 0; // 选中项

	public ClassfityAdapter(Context context, ArrayList<ClassifyObj> list) {
		super(context, list, R.drawable.def_product);
	}

	/**
	 * Passing the current index does nothing; there is no bounds check, so an index past the end
	 * matches no row and every row turns black.
	 */
	public void changeSelected(int positon) { // 刷新方法
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wholecircle_leftlist_item,
					null);
			holder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_text.setText(mList.get(position).getName());
		// Both colours are set because a recycled row may still carry the blue of an earlier
		// selected item.
		if (mSelect == position) {
			holder.tv_text.setTextColor(Color.parseColor("#2899e4"));
		} else {
			holder.tv_text.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_text;
	};
}
