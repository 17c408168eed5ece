package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.LinkGoodsObj;
import com.zenmelia.yongai.widget.SourcePanel;

import java.util.ArrayList;

/**
 * Pager adapter that splits the goods list into pages, each shown as a grid through ElectAdapter.
 */
public class ElectViewPagerAdapter extends BaseVPAdapter<LinkGoodsObj> {

	private int size;
	private ElectAdapter adapter;
	private int num;

	public ElectViewPagerAdapter(ArrayList<LinkGoodsObj> data, Context mContext, int num) {
		super(data, mContext, NO_DEFAULT);
		this.num = num;
	}

	@Override
	public int getCount() {
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		// Page count assumes num items per page: with num = 6, 13 items give ceil(13 / 6.0) = 3 pages,
		// and 1 to num items give 1 page.
		size = (int) (mList.size() > num ? Math.ceil((mList.size()) / (double) num) : 1);
		return size;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mInflater.inflate(R.layout.vp_gridview_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.gv_custom = (SourcePanel) view.findViewById(R.id.gv_elect);
		ArrayList<LinkGoodsObj> tagList = new ArrayList<LinkGoodsObj>();
		int end;
		// Page slicing uses num, as do getCount and the click mapping.
		if ((position + 1) * num < mList.size())
			end = (position + 1) * num;
		else
			end = mList.size();
		for (int i = position * num; i < end; i++) {
			tagList.add(mList.get(i));
		}
		// Each page creates a new ElectAdapter, and the field keeps only the most recently
		// instantiated one.
		adapter = new ElectAdapter(mContext, tagList, position);
		viewHolder.gv_custom.setAdapter(adapter);
		adapter.setOnSaleClickListener(new OnSaleClickListener() {
			
			@Override
			public void onSaleClickListener(View v, int childPosition, int page) {
				if (listener != null) {
					// Page 0 needs no offset, since page * num is 0 there.
					if (page == 0) {
						listener.onCustomerListener(v, childPosition);
						return;
					}
					// map the position inside the page to the position in the full list
					listener.onCustomerListener(v, page * num + childPosition);
				}
			}
		});
		container.addView(view);
		return view;
	}

	private class ViewHolder {
		private SourcePanel gv_custom;
	}
}
