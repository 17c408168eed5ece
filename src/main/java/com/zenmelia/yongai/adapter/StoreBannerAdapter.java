/*
 * Feeds a store banner pager with one full-size ImageView per page, cycling through the image list
 * and reporting taps by real image index.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.ImageObj;

import java.util.ArrayList;

/**
 * 店铺Adapter
 *
 */
public class StoreBannerAdapter extends BaseVPAdapter<ImageObj> {

	public StoreBannerAdapter(ArrayList list, Context ctx) {
		super(list, ctx, R.drawable.def_product);
	}
	@Override
	public int getCount() {
		// With two or more images, the count of 10000 gives a long run of pages that wrap over the
		// list. A single image gives one page, and an empty or null list gives none.
		return (mList == null || mList.size() == 0) ? 0 : (mList.size() == 1 ? 1 : 10000);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Position modulo list size maps a page to its image: with 3 images, page 7
					// shows and reports image 1.
					listener.onCustomerListener(iv, position % mList.size());
				}
			}
		});
		displayImage(iv, mList.get(position % mList.size()).getLogo());
		
		container.addView(iv);
		return iv;
	}
}
