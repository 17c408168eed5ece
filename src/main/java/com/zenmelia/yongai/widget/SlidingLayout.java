/*
 * Lays out two children in one frame: a menu at index 0 underneath and a full-width page on top.
 * Opening the menu shifts the page right by 70% of the layout's width through translationX, so the
 * menu shows in the gap, and a decelerating slide animates the move. isLeftShown is the one state
 * the other methods read: the setters, measure and layout all reapply it, so views that are set or
 * resized later land in the right place. While the menu is open, a touch that goes down on the
 * page's uncovered strip is kept here and closes the menu on release instead of reaching the page.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 侧滑菜单布局：左边菜单在下层，中间页面在上层。showLeftView() 打开或关闭左边菜单
 * （中间页面右移露出菜单）；菜单打开时点中间页面露出的部分也会关闭菜单。
 */
@SuppressLint("ClickableViewAccessibility")
public class SlidingLayout extends ViewGroup {

	/** 左边菜单占整个宽度的比例 */
	private static final float LEFT_RATIO = 0.7f;
	/**
	 * Length of the slide in milliseconds.
	 */
	private static final int ANIM_DURATION = 250;

	private View mLeftView;
	private View mCenterView;
	/**
	 * Only openLeftView and closeLeftView change this.
	 */
	private boolean isLeftShown;
	/**
	 * Set when a down event on the page's uncovered strip was intercepted; onTouchEvent then
	 * consumes the rest of that gesture.
	 */
	private boolean closeOnUp;

	public SlidingLayout(Context context) {
		super(context);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置左边菜单
	 */
	public void setLeftView(View view) {
		// Removing the old menu first means repeated calls leave exactly one menu child.
		if (mLeftView != null) {
			removeView(mLeftView);
		}
		mLeftView = view;
		if (view != null) {
			// Index 0 puts the menu first in drawing order, so it is drawn under the page.
			addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Follows the current state, so a menu set while open shows at once.
			view.setVisibility(isLeftShown ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置中间页面
	 */
	public void setCenterView(View view) {
		if (mCenterView != null) {
			removeView(mCenterView);
		}
		mCenterView = view;
		if (view != null) {
			// 中间页面在菜单之上
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// A page added while open starts already shifted. Before the first layout getWidth()
			// is 0, and onLayout then applies the real offset.
			view.setTranslationX(isLeftShown ? getLeftWidth() : 0);
		}
	}

	/**
	 * 左边菜单关着时打开，开着时关闭
	 */
	public void showLeftView() {
		if (isLeftShown) {
			closeLeftView();
		} else {
			openLeftView();
		}
	}

	public boolean isLeftViewShown() {
		return isLeftShown;
	}

	private void openLeftView() {
		isLeftShown = true;
		if (mLeftView != null) {
			// The menu becomes visible before the slide starts, so it shows as the page moves
			// away.
			mLeftView.setVisibility(View.VISIBLE);
		}
		slideCenterTo(getLeftWidth());
	}

	private void closeLeftView() {
		isLeftShown = false;
		slideCenterTo(0);
		if (mLeftView != null) {
			mLeftView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 中间页面立即到新位置，再用动画从原位置滑过去
	 */
	private void slideCenterTo(int x) {
		if (mCenterView == null) {
			return;
		}
		// The real offset jumps to x at once, so touches and later layouts see the final place.
		// The animation is drawn relative to that offset, from (from - x) to 0. Example: opening
		// on a 1000-px layout gives from 0 and x 700, so the animation runs from -700 to 0; the
		// page is drawn at 0 first and ends at 700.
		float from = mCenterView.getTranslationX();
		// Drops a slide that is still running before the new one starts.
		mCenterView.clearAnimation();
		mCenterView.setTranslationX(x);
		// When the page is already at x, nothing is animated.
		if (from != x) {
			TranslateAnimation anim = new TranslateAnimation(from - x, 0, 0, 0);
			anim.setDuration(ANIM_DURATION);
			anim.setInterpolator(new DecelerateInterpolator());
			mCenterView.startAnimation(anim);
		}
	}

	private int getLeftWidth() {
		// The cast truncates; for example, width 1080 gives 756.
		return (int) (getWidth() * LEFT_RATIO);
	}

	/**
	 * Touches on the menu area (x below the menu width) pass through to the children. Returning
	 * true sends this down event and the rest of its gesture to onTouchEvent here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时，点在中间页面露出的部分上由这里处理（关闭菜单），不传给中间页面
		if (isLeftShown && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getLeftWidth()) {
			closeOnUp = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event while the flag is set, so the gesture stays here. UP closes
		// the menu, and CANCEL only clears the flag.
		if (closeOnUp) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				closeOnUp = false;
				// The menu is checked again, since it may have been closed by another call during
				// the gesture.
				if (isLeftShown) {
					closeLeftView();
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				closeOnUp = false;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the given sizes whatever the spec modes are.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Uses the same truncation as getLeftWidth, so the menu's width matches the page's open
		// offset exactly.
		int leftWidth = (int) (width * LEFT_RATIO);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mLeftView != null) {
			mLeftView.measure(MeasureSpec.makeMeasureSpec(leftWidth, MeasureSpec.EXACTLY), heightSpec);
		}
		if (mCenterView != null) {
			mCenterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mLeftView != null) {
			// The menu sits at the left edge with its measured width, covering the strip the open
			// page uncovers.
			mLeftView.layout(0, 0, mLeftView.getMeasuredWidth(), height);
		}
		if (mCenterView != null) {
			mCenterView.layout(0, 0, width, height);
			// 宽度变化后（如首次布局）菜单位置跟着变
			if (isLeftShown) {
				// Reapplied on every layout because the offset depends on the width. When the menu
				// is closed, the offset is left as it is.
				mCenterView.setTranslationX((int) (width * LEFT_RATIO));
			}
		}
	}
}
