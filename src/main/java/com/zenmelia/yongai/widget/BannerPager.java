/*
 * Runs auto-scrolling as one Runnable, scrollTask, posted on the view's own message queue. Each
 * run posts the next one 4 s later, and a non-null mScrollActivity is the sign that scrolling is
 * on. Touch and window detach pause it through their own flags, and it resumes after a full
 * interval. dispatchTouchEvent tracks whether a press is still a tap. It reports the tap after the
 * pager has handled the event, and onInterceptTouchEvent reads the same flag to take the release
 * from child views. Both setOvalLayout overloads install the page-change listener that drives the
 * indicator.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;

/**
 * 首页等处的广告轮播 ViewPager：圆点或“当前/总数”页码，定时自动翻页（到最后一页回到第一页），
 * 单击（按下后未拖动就抬起）回调 OnSingleTouchListener.onSingleTouch(getCurrentItem())。
 */
@SuppressLint("ClickableViewAccessibility")
public class BannerPager extends ViewPager {
	/**
	 * View-local coordinates of the ACTION_DOWN point and of the latest ACTION_MOVE, compared
	 * against touchSlop.
	 */
	PointF downP = new PointF(); // 按下
	PointF curP = new PointF(); // 当前

	/** 为 true 时，横向拖动开始后不让外层（如 ScrollView）抢走手势 */
	private boolean isIntercept = true;

	/** 轮播间隔 */
	private static final long SCROLL_TIME = 4000;
	/**
	 * While false, startScroll and both resume paths do nothing.
	 */
	private boolean canScroll = true;

	/** startScroll 传入的界面，轮播进行中不为空 */
	private Activity mScrollActivity;
	/** 手指按住时暂停轮播，抬起后恢复 */
	private boolean pausedByTouch;
	/** 离开窗口时停下的轮播，重新显示时恢复 */
	private boolean pausedByDetach;

	/** 本次按下后是否仍算单击（移动未超过 touchSlop） */
	private boolean isTap;
	/**
	 * Distance in pixels a finger may move and still count as a tap.
	 */
	private int touchSlop;

	OnSingleTouchListener onSingleTouchListener;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// Only one run is ever pending: startScroll, resumeAfterTouch and onAttachedToWindow
			// all remove the task before posting it again.
			if (mScrollActivity == null) {
				return;
			}
			if (mScrollActivity.isFinishing()) {
				stopScroll();
				return;
			}
			nextPage();
			postDelayed(this, SCROLL_TIME);
		}
	};

	public BannerPager(Context context) {
		super(context);
		initParams(context);
	}

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams(context);
	}

	private void initParams(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener l) {
		onSingleTouchListener = l;
	}

	public void onSingleTouch(int current) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(current);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The mask drops the pointer index bits, so secondary-pointer actions are not read as DOWN
		// or UP.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downP.x = ev.getX();
			downP.y = ev.getY();
			isTap = true;
			// 手指按住时不自动翻页
			if (mScrollActivity != null) {
				pausedByTouch = true;
				removeCallbacks(scrollTask);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			curP.x = ev.getX();
			curP.y = ev.getY();
			float dx = Math.abs(curP.x - downP.x);
			float dy = Math.abs(curP.y - downP.y);
			// Either axis past the slop ends the tap. With a slop of 24, a move of 10 px across
			// and 30 px down is no longer a tap.
			if (dx > touchSlop || dy > touchSlop) {
				isTap = false;
			}
			// 横向拖动时不让外层抢走手势
			if (isIntercept && dx > touchSlop && dx > dy) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		// isTap must still be true while super runs, because onInterceptTouchEvent reads it on
		// ACTION_UP. It is cleared only after this call.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			if (isTap && onSingleTouchListener != null) {
				onSingleTouch(getCurrentItem());
				handled = true;
			}
			isTap = false;
			// CANCEL resumes too. Otherwise a gesture taken over by a parent would leave the
			// scroll paused for good.
			resumeAfterTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			isTap = false;
			resumeAfterTouch();
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		// 设置了单击监听时由本控件处理单击：抬起时拦截，页面里的子控件收到 CANCEL，不会再触发自己的点击
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				&& isTap && onSingleTouchListener != null) {
			return true;
		}
		return result;
	}

	/**
	 * Posts a full SCROLL_TIME delay, so the page does not flip right after the finger lifts.
	 */
	private void resumeAfterTouch() {
		if (pausedByTouch) {
			pausedByTouch = false;
			if (mScrollActivity != null && canScroll) {
				removeCallbacks(scrollTask);
				postDelayed(scrollTask, SCROLL_TIME);
			}
		}
	}

	/**
	 * 翻到下一页，已是最后一页时回到第一页
	 */
	private void nextPage() {
		PagerAdapter adapter = getAdapter();
		// With no adapter or a single page there is nothing to rotate, but the task keeps posting
		// itself.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// Jumps without animation. With 5 pages, page 4 goes straight to 0 instead of
			// scrolling back across every page.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next);
		}
	}

	/**
	 * 设置圆点指示
	 *
	 * @param parent
	 *            放圆点的布局
	 * @param size
	 *            真实页数（适配器的页数可能更多，按取余对应）
	 * @param drawId
	 *            圆点图片，选中状态 selected
	 */
	public void setOvalLayout(final Activity act, final ViewGroup parent, final int size, final int drawId) {
		// size 0 would make the modulo below divide by zero.
		if (parent == null || size == 0) {
			return;
		}
		parent.removeAllViews();

		int oval_size = (int) getResources().getDimension(R.dimen.dim20);
		int oval_padding = (int) getResources().getDimension(R.dimen.dim5);
		// All dots share one LayoutParams: width is the dot size plus the padding on both sides,
		// and height is the dot size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(oval_padding * 2 + oval_size, oval_size);
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(act);
			img.setPadding(oval_padding, 0, oval_padding, 0);
			img.setLayoutParams(lp);
			img.setImageResource(drawId);
			img.setSelected(false);
			parent.addView(img);
		}
		// The adapter may have more pages than size. With size 3 and current item 7, dot 7 % 3 = 1
		// is selected.
		parent.getChildAt(getCurrentItem() % size).setSelected(true);

		// setOnPageChangeListener replaces any listener set before, including one set by the other
		// setOvalLayout overload.
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				for (int j = 0; j < size; j++) {
					parent.getChildAt(j).setSelected(false);
				}
				parent.getChildAt(i % size).setSelected(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置页码文字的显示，如 "2/5"
	 */
	public void setOvalLayout(final Activity act, final int size, final TextView tv) {
		if (size == 0 || tv == null) {
			return;
		}
		// With size 5 and current item 6, this shows "2/5".
		tv.setText((getCurrentItem() % size + 1) + "/" + size);

		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				tv.setText((i % size + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 开始轮播
	 */
	public void startScroll(final Activity act) {
		if (canScroll && act != null) {
			// 先停掉已有的轮播，避免重复
			stopScroll();
			mScrollActivity = act;
			postDelayed(scrollTask, SCROLL_TIME);
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopScroll() {
		removeCallbacks(scrollTask);
		// A null activity is what marks the scroll as stopped for the task and every resume path.
		mScrollActivity = null;
		pausedByTouch = false;
		pausedByDetach = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a scroll that onDetachedFromWindow paused. A stopped scroll stays stopped.
		if (pausedByDetach) {
			pausedByDetach = false;
			if (mScrollActivity != null && canScroll) {
				removeCallbacks(scrollTask);
				postDelayed(scrollTask, SCROLL_TIME);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Callbacks are removed while the scroll state is kept, so onAttachedToWindow can pick it
		// up again.
		if (mScrollActivity != null) {
			pausedByDetach = true;
			removeCallbacks(scrollTask);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 是否允许自动轮播；设为 false 时停止正在进行的轮播
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
		if (!canScroll) {
			stopScroll();
		}
	}

	/**
	 * When false, the parent may also take horizontal drags away from the pager.
	 */
	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	/**
	 * Passes the flag straight to the current parent. A view with no parent yet is left unchanged.
	 */
	public void setisScroll(boolean isScroll) {
		// true 时外层不拦截本控件的触摸事件
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(isScroll);
		}
	}

	public interface OnSingleTouchListener {
		void onSingleTouch(int position);
	}
}
