/*
 * Plugs a GridView subclass into the pull-to-refresh library's adapter-view base as the scrolling
 * content, scrolling vertically. The inner LineGridView draws its divider lines after the children
 * are drawn. It sends empty-view handling and over-scroll on to the outer widget, so both widgets
 * stay in step.
 */
package com.zenmelia.yongai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 可下拉刷新的商品网格（同下拉刷新库的 PullToRefreshGridView），里面的 GridView 在格子间距为 0 时
 * 画分隔线：单列时每行下面一条横线，多列时再加列间竖线。
 */
public class PullToRefreshLineGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshLineGridView(Context context) {
		super(context);
	}

	public PullToRefreshLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid gets the library's fixed gridview id, so views and saved state that are keyed
		// by id can find it.
		final GridView gv = new LineGridView(context, attrs);
		gv.setId(com.handmark.pulltorefresh.library.R.id.gridview);
		return gv;
	}

	/**
	 * 画分隔线的 GridView
	 */
	class LineGridView extends GridView implements EmptyViewMethodAccessor {

		private final Paint linePaint;

		public LineGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
			linePaint = new Paint();
			linePaint.setColor(Color.parseColor("#E5E5E5"));
			// At least 1 px, otherwise one density-independent pixel: on a density of 3, lines are
			// 3 px wide.
			linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Lines are drawn after super, so they sit on top of the children.
			super.dispatchDraw(canvas);
			int count = getChildCount();
			if (count == 0) {
				return;
			}
			// Math.max keeps columns at 1 or more, so the modulo below never divides by zero or by
			// a negative count.
			int columns = Math.max(1, getNumColumns());
			// Lines replace spacing: each kind is drawn only when its spacing is 0.
			boolean rowLines = getVerticalSpacing() == 0;
			boolean columnLines = columns > 1 && getHorizontalSpacing() == 0;
			if (!rowLines && !columnLines) {
				return;
			}
			int first = getFirstVisiblePosition();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (rowLines) {
					canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(),
							child.getBottom(), linePaint);
				}
				// (first + i + 1) % columns is 0 for the last cell of each row, so that cell gets
				// no right line. With 2 columns and first 0, child 0 gets a line and child 1 does
				// not.
				if (columnLines && (first + i + 1) % columns != 0) {
					canvas.drawLine(child.getRight(), child.getTop(), child.getRight(),
							child.getBottom(), linePaint);
				}
			}
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the empty view to the outer pull-to-refresh widget. setEmptyViewInternal below
			// is the path that reaches GridView's own setEmptyView.
			PullToRefreshLineGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
					scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
			// 列表滑到头时交给下拉刷新控件处理回弹
			OverscrollHelper.overScrollBy(PullToRefreshLineGridView.this, deltaX, scrollX, deltaY,
					scrollY, isTouchEvent);
			// The grid's own over-scroll result is returned unchanged. The helper call only adds
			// the outer widget's handling.
			return returnValue;
		}
	}
}
