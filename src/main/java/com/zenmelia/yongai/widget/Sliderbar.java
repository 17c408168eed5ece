/*
 * Draws a vertical index bar listing the section labels of a ListView whose adapter implements
 * SectionIndexer, and scrolls that list as the user touches or drags along the bar. setView must
 * be called first to supply the list and a TextView that shows the touched label. updateData then
 * copies the adapter's sections into mIndexList and redraws. Touch positions map to label slots of
 * equal height, the same slots onDraw uses.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class Sliderbar extends View {

	private ArrayList<String> mIndexList;
	private Paint paint;
	private ListView mListView;
	private SectionIndexer mSectionIndexer;
	private TextView mShowCapital;
	private int selectColor;
	private int selectRes = -1;

	public Sliderbar(Context context) {
		super(context);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12f);
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		selectColor = Color.LTGRAY;
		mIndexList = new ArrayList<String>();

	}

	public void setSelectColor(int colr) {
		selectColor = colr;
	}
	
	public void setSelectRes(int resId){
		this.selectRes = resId;
	}

	public void setView(ListView lv, TextView capital) {
		this.mListView = lv;
		this.mShowCapital = capital;
	}

	public void updateData() {
		// The cast fails if the adapter does not implement SectionIndexer; the list is cleared
		// even when the sections come back null, which leaves the bar empty with no redraw.
		this.mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer != null) {
			Object[] sectionsArr = mSectionIndexer.getSections();
			if (sectionsArr == null)
				return;
			for (int i = 0; i < sectionsArr.length; i++) {
				mIndexList.add(sectionsArr[i].toString());
			}
			invalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		float widthCenter = getMeasuredWidth() / 2;
		if (mIndexList != null && !mIndexList.isEmpty()) {
			// Integer division happens before widening, e.g. a height of 265 with 26 labels gives
			// slots of 10 pixels.
			float height = getMeasuredHeight() / mIndexList.size();
			for (int i = 0; i < mIndexList.size(); i++) {
				// Each label's baseline sits in the middle of its slot, e.g. at 5, 15 and 25
				// pixels for 10-pixel slots.
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter,
						(float) (0.5 + i) * height, paint);
			}
		}
		super.onDraw(canvas);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		boolean flag = false;
		if (mIndexList != null && !mIndexList.isEmpty()) {
			flag = true;
			float y = event.getY();
			// Maps the touch to a slot, e.g. y = 133 on a 260-pixel bar with 26 labels gives 13;
			// the clamps below catch drags past either end of the bar.
			int index = (int) (y * mIndexList.size() / getMeasuredHeight());
			if (index >= mIndexList.size()) {
				index = mIndexList.size() - 1;
			} else if (index < 0) {
				index = 0;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setBackgroundColor(selectColor);
				// A resource set through setSelectRes replaces the plain colour just applied.
				if(selectRes!=-1){
					setBackgroundResource(selectRes);
				}
				mShowCapital.setVisibility(View.VISIBLE);
			// ACTION_DOWN falls through into this case, so the first touch also selects a section.
			case MotionEvent.ACTION_MOVE:
				mShowCapital.setText(String.valueOf(mIndexList.get(index)));
				if (mSectionIndexer == null) {
					mSectionIndexer = (SectionIndexer) mListView.getAdapter();
				}
				// The first character is passed as a char widened to int, so the adapter receives
				// a character code, e.g. 65 for a label starting with A, not the slot index.
				int position = mSectionIndexer.getPositionForSection(mIndexList.get(index).charAt(0));
				// An unknown section returns early, which consumes the event but leaves the list
				// where it is.
				if (position == -1) {
					return true;
				}
				mListView.setSelection(position);
				break;
			case MotionEvent.ACTION_UP:
				setBackgroundColor(Color.TRANSPARENT);
				mShowCapital.setVisibility(View.GONE);
				break;
			}
		}
		// True only when labels exist, so an empty bar does not consume touches.
		return flag;
	}

}
