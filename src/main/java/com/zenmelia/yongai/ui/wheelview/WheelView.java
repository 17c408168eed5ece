/*
 * Draws a vertical picker over a NumericWheelAdapter and turns touches into index changes.
 * currentItem is the selected index, and scrollingOffset is the pixel shift of the rows while a
 * finger drags. doScroll converts the offset into whole steps through moveBy, which wraps or stops
 * at the ends and calls setCurrentItem, the one place that clamps the index and notifies
 * listeners. TEXT_SIZE sets the row height, the measured size and both text paints, and it is
 * applied again on every measure and draw.
 */
package com.zenmelia.yongai.ui.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向数字滚轮：中间一行是当前项，上下显示相邻项；上下拖动换项，点上面或下面一行移动一项。
 * 当前项改变时通知 addChangingListener 加入的监听。
 */
@SuppressLint("ClickableViewAccessibility")
public class WheelView extends View {

	/** 可见的行数（当前项加上下各两项） */
	private static final int VISIBLE_ITEMS = 5;
	/** 行高与文字大小之比 */
	private static final float ITEM_HEIGHT_RATIO = 1.8f;
	/** 文字与标签之间的间距（文字大小的倍数） */
	private static final float LABEL_GAP_RATIO = 0.3f;

	private static final int CURRENT_COLOR = 0xFF333333;
	private static final int ITEMS_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFCCCCCC;

	/** 文字大小（像素），调用方可直接改 */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	/** 拖动中当前项偏离中间的距离，向下为正 */
	private float scrollingOffset;
	/**
	 * lastTouchY follows the finger on every move so deltas are incremental. downY stays at the
	 * press point and only decides when the touch slop is passed.
	 */
	private float lastTouchY;
	private float downY;
	/**
	 * Stays false until the finger moves beyond touchSlop; a release while it is still false
	 * counts as a tap.
	 */
	private boolean isDragging;
	private int touchSlop;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 20 sp converted to pixels for this display. Callers may overwrite TEXT_SIZE after
		// construction, and the next onMeasure and onDraw pick up the new value.
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				context.getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemsPaint.setColor(ITEMS_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(CURRENT_COLOR);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		// The line width equals the display density in pixels, never below 1.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.WHITE);
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置数据；当前项超出新的范围时改为最后一项
	 */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Example: currentItem 30 with a new adapter of 28 items becomes 27. This change is
		// assigned directly, so no listener hears it.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	/**
	 * 是否循环：循环时最后一项之后接第一项
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	/**
	 * 当前项右边的文字，如 "年"
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，改变时通知监听
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Example with 12 items: when cyclic, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 13 becomes
		// 1. When not cyclic, they are clamped to 0 and 11.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		// Listeners hear only real changes, but the view is redrawn in either case.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add or remove listeners inside its own callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Kept at least 1 px so doScroll's loops always change the offset and cannot stall when
		// TEXT_SIZE is 0.
		return Math.max(1, (int) (TEXT_SIZE * ITEM_HEIGHT_RATIO));
	}

	/**
	 * 第 index 项（可越界，循环时折回）的文字，没有时为 null
	 */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			// Out-of-range indexes come from drawing neighbours of the first or last item. When
			// not cyclic they return null and that row is left empty.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private void updateTextSize() {
		itemsPaint.setTextSize(TEXT_SIZE);
		valuePaint.setTextSize(TEXT_SIZE);
	}

	private float getItemsWidth() {
		// Width of "0" times the digit count, assuming equal-width digits; with no adapter, two
		// digits are reserved.
		int length = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
		return valuePaint.measureText("0") * length;
	}

	private float getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return valuePaint.measureText(label) + TEXT_SIZE * LABEL_GAP_RATIO;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateTextSize();
		// One extra TEXT_SIZE is added beside the numbers and label. Example: with TEXT_SIZE 60
		// px, a row is 108 px and the wanted height is 540 plus padding.
		int wantedWidth = (int) Math.ceil(getItemsWidth() + getLabelWidth() + TEXT_SIZE)
				+ getPaddingLeft() + getPaddingRight();
		int wantedHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateTextSize();
		int itemHeight = getItemHeight();
		int width = getWidth();
		// Centre of the padded content area; all rows and the label are placed relative to it.
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// 当前项所在的一行上下各画一条线
		canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);

		// The separator lines are drawn before this check, so an empty wheel still shows its
		// frame.
		if (getItemsCount() == 0) {
			return;
		}
		float itemsWidth = getItemsWidth();
		float labelWidth = getLabelWidth();
		// Numbers and label are centred together as one block, and the numbers are centred within
		// their own width inside that block.
		float blockLeft = getPaddingLeft()
				+ (width - getPaddingLeft() - getPaddingRight() - itemsWidth - labelWidth) / 2f;
		float textX = blockLeft + itemsWidth / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// ascent is negative, so this shift moves the baseline down by half the glyph height and
		// centres the text vertically on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;

		// half is 3, so rows -3 to 3 are drawn. That is one row more than visible on each side, so
		// a row sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY);
			// Any row within half a row of the centre is drawn bold as the current value. During a
			// drag this can be a neighbour rather than currentItem.
			if (distance < itemHeight / 2f) {
				canvas.drawText(text, textX, y + baselineShift, valuePaint);
			} else {
				// 离中间越远越淡
				float fade = 1f - Math.min(1f, distance / (itemHeight * (half + 0.5f)));
				// Example with itemHeight 36 and no offset: the row two steps away is 72 px off,
				// so fade = 1 - 72/126 ≈ 0.43 and alpha ≈ 255 * 0.6 = 153. Alpha never drops below
				// 30 percent.
				itemsPaint.setAlpha((int) (255 * (0.3f + 0.7f * fade)));
				canvas.drawText(text, textX, y + baselineShift, itemsPaint);
			}
		}
		if (labelWidth > 0) {
			// valuePaint is shared with the numbers, so its alignment switches to LEFT only for
			// the label and is set back to CENTER afterwards.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, blockLeft + itemsWidth + TEXT_SIZE * LABEL_GAP_RATIO,
					centerY + baselineShift, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here means a disabled or empty wheel takes no further events of that
		// gesture.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastTouchY = downY;
			isDragging = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Movement inside touchSlop is not scrolled, because lastTouchY keeps following the
			// finger. A shaky tap therefore never shifts the rows.
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				doScroll(y - lastTouchY);
			}
			lastTouchY = y;
			return true;
		case MotionEvent.ACTION_UP:
			// The selection already changed during the move, so on release only the leftover
			// offset is dropped and the rows snap back to whole positions.
			if (isDragging) {
				// 松手后回到整行位置
				scrollingOffset = 0;
				invalidate();
			} else {
				// 点上面一行往前一项，点下面一行往后一项
				float centerY = getHeight() / 2f;
				float half = getItemHeight() / 2f;
				// The tap zones lie above and below the middle row, measured from the view's full
				// height.
				if (event.getY() < centerY - half) {
					moveBy(-1);
				} else if (event.getY() > centerY + half) {
					moveBy(1);
				}
			}
			isDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			scrollingOffset = 0;
			invalidate();
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 拖动 delta 像素：每超过半行换一项
	 */
	private void doScroll(float delta) {
		int itemHeight = getItemHeight();
		// A positive offset means the rows moved down, bringing the previous item toward the
		// centre; that is why it calls moveBy(-1).
		scrollingOffset += delta;
		// Example with itemHeight 36: an offset of 50 exceeds 18, becomes 14 and steps back once.
		// A fast drag of 100 steps back three times and leaves -8.
		while (scrollingOffset > itemHeight / 2f) {
			if (!isCyclic && currentItem == 0) {
				// At the first item of a non-cyclic wheel, the offset is capped at half a row, so
				// the edge can be pulled a little but never past.
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2f);
				break;
			}
			scrollingOffset -= itemHeight;
			moveBy(-1);
		}
		while (scrollingOffset < -itemHeight / 2f) {
			if (!isCyclic && currentItem == getItemsCount() - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2f);
				break;
			}
			scrollingOffset += itemHeight;
			moveBy(1);
		}
		invalidate();
	}

	private void moveBy(int step) {
		int count = getItemsCount();
		int index = currentItem + step;
		// moveBy runs only from touch handling, which returns early for an empty adapter, so count
		// is never zero in this modulo.
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		setCurrentItem(index);
	}
}
