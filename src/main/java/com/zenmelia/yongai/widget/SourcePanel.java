/*
 * A grid that reports the full height of all its rows, so the container around it sizes it to show
 * every cell and the grid never has rows to scroll.
 */
package com.zenmelia.yongai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 翻页里的一页商品网格（ElectViewPagerAdapter）。按全部格子的高度测量，整页都显示出来，
 * 自己不需要滚动，横向滑动由外面的 ViewPager 处理。
 */
public class SourcePanel extends GridView {

	public SourcePanel(Context context) {
		super(context);
	}

	public SourcePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SourcePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets GridView measure all of its rows. The shift by two
		// keeps the size clear of the MeasureSpec's top two bits, which hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
