/*
 * Welcome pager that shows the PAGES drawables one per page. Only the last page shows an enter
 * button, and tapping it reports ENTER to the listener. Each page is inflated fresh in
 * instantiateItem and added to the container; the base class removes pages and rebuilds them all
 * on refresh.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 首次启动的引导页。第二页（最后一页）有“立即体验”按钮，点击后以位置 1 回调 setOnEnterListener 设置的监听。
 */
public class VPagerFirstInAdapter extends BaseVPAdapter<Integer> {

	/** 引导页图片，按顺序显示 */
	private static final Integer[] PAGES = { R.drawable.welcome_1, R.drawable.welcome_2 };

	/** 进入按钮回调的位置，LoadingActivity 以 1 判断进入主界面 */
	public static final int ENTER = 1;

	public VPagerFirstInAdapter(Context ctx) {
		// The Arrays.asList view is copied into a new ArrayList, which is the type of the base
		// field.
		super(new ArrayList<Integer>(Arrays.asList(PAGES)), ctx, NO_DEFAULT);
	}

	/**
	 * 设置“立即体验”按钮的监听
	 */
	public void setOnEnterListener(OnCustomListener listener) {
		setOnCustomListener(listener);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.vp_item_first_in, null);
		ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
		TextView btn_enter = (TextView) view.findViewById(R.id.btn_enter);
		iv_guide.setImageResource(mList.get(position));
		// With two pages only position 1 gets the button; adding a drawable to PAGES moves the
		// button to the new last page.
		if (position == mList.size() - 1) {
			btn_enter.setVisibility(View.VISIBLE);
			btn_enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, ENTER);
					}
				}
			});
		} else {
			btn_enter.setVisibility(View.GONE);
			// Pages without the button also drop its click handler.
			btn_enter.setOnClickListener(null);
		}
		// The page is added before it is returned, because isViewFromObject compares the returned
		// object with the page view.
		container.addView(view);
		return view;
	}
}
