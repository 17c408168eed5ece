/*
 * Replaces the height spec in onMeasure so that ListView measures every row and reports their
 * total height. The list then has nothing left to scroll itself, and the outer container does the
 * scrolling.
 */
package com.zenmelia.yongai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部行的高度测量自己的 ListView，放在 ScrollView 等可滚动容器里时显示完整列表
 */
public class CustomMeasureHeightListView extends ListView {

	public CustomMeasureHeightListView(Context context) {
		super(context);
	}

	public CustomMeasureHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMeasureHeightListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST 加上足够大的高度，ListView 会把所有行都量进去
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The incoming height spec is ignored. Integer.MAX_VALUE >> 2 keeps the size within the 30
		// bits a MeasureSpec leaves beside its two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
