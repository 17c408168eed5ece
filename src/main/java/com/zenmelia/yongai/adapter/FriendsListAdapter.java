/*
 * Binds FriendObj rows to list items and serves as a SectionIndexer for fast scrolling. The list
 * must already be grouped by getLetter(). getView shows a letter header only on the first row of
 * each run of equal letters, and getSections builds its labels from the same runs.
 * getPositionForSection matches a section character against the first character of each row's
 * letter.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.FriendObj;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements
		SectionIndexer {

	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.ic_launcher);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_friends, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendObj mContent = mList.get(position);
		// Row 0 always shows its letter; later rows show it only when it differs from the row
		// above, so letters A, A, B put headers on rows 0 and 2. Visibility is set in every branch
		// because a recycled view keeps the state from its last row.
		if (position == 0) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(mContent.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			if (mContent.getLetter().equals(lastCatalog)) {
				holder.tv_letter.setVisibility(View.GONE);
			} else {
				holder.tv_letter.setVisibility(View.VISIBLE);
				holder.tv_letter.setText(mContent.getLetter());
			}
		}
		holder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(mContent.getHead(),
				holder.iv_head, options);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_letter;
		ImageView iv_head;
	}

	@Override
	public Object[] getSections() {
		// With no rows this returns null, not an empty array.
		if (getCount() == 0)
			return null;
		String[] nations;
		ArrayList<String> indexList = new ArrayList<String>();
		FriendObj mContent = mList.get(0);
		indexList.add(mContent.getLetter());
		int count = getCount();
		// Adds one entry per run of equal letters, so A, A, B, A yields A, B, A; non-adjacent
		// repeats are not merged.
		for (int i = 1; i < count; i++) {
			mContent = mList.get(i);
			String lastCatalog = mList.get(i - 1).getLetter();
			if (!lastCatalog.equals(mContent.getLetter())) {
				indexList.add(mContent.getLetter());
			}
		}
		nations = new String[indexList.size()];
		for (int i = 0; i < indexList.size(); i++) {
			nations[i] = indexList.get(i);
		}
		return nations;
	}

	@Override
	public int getPositionForSection(int section) {
		// '#' jumps to the top of the list
		if (section == '#') {
			return 0;
		} else {
			// Scans from the top and returns the first row whose letter starts with the section
			// character, e.g. section 'B'. Rows with an empty letter are skipped, and -1 means no
			// row matched.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mList.get(i).getLetter();
				if (!TextUtils.isEmpty(sortStr)) {
					char firstChar = sortStr.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}

}
