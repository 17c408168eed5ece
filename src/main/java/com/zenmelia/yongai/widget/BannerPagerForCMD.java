/*
 * A ViewPager banner with circular swipe paging, dot or "n/size" page indicators, and optional
 * timer-driven auto-advance. onInterceptTouchEvent takes over horizontal drags longer than 50px
 * and leaves vertical ones to the parent. onTouchEvent then turns such a drag into a single page
 * step, wrapping at both ends. is_move limits each gesture to one step until the next ACTION_DOWN.
 * setOvalLayout sets total_size, which the wrapping relies on. startScroll and stopScroll share
 * one Timer whose task advances the page on the UI thread.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class BannerPagerForCMD extends ViewPager {
    PointF downP = new PointF(); // 按下
    PointF curP = new PointF(); // 当前
    PointF movep = new PointF(); // 移动
    private boolean isIntercept = true;
    private boolean autoScroll = false;

    private long mScrollTime;
    private Timer mTimer;
    private boolean canScroll;

    /**
     * 0 while the current gesture has not stepped a page, 1 after it has.
     */
    private int is_move = 0;

    /**
     * Page count used for wrap-around; it stays 0 until a setOvalLayout call gets past its early
     * return.
     */
    private int total_size = 0;

    OnSingleTouchListener onSingleTouchListener;

    public BannerPagerForCMD(Context context) {
        super(context);
        initParams();
    }

    /**
     * Does not call initParams; the interval and canScroll come from the arguments instead.
     */
    public BannerPagerForCMD(Context context, long scrollTime, boolean isScroll) {
        super(context);
        mScrollTime = scrollTime;
        canScroll = isScroll;
    }

    public BannerPagerForCMD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener l) {
        onSingleTouchListener = l;
    }

    private void initParams() {
        // Default auto-advance interval of 4000 ms.
        mScrollTime = 4000;
        canScroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downP.x = ev.getX();
                downP.y = ev.getY();

                // A new gesture may step a page again.
                is_move = 0;

                break;
            case MotionEvent.ACTION_MOVE:
                movep.x = ev.getX();
                movep.y = ev.getY();

                // Vertical case: more vertical than horizontal travel and over 50px vertically,
                // e.g. down (100,100), move (110,170) gives dx 10 and dy 70, so the event is left
                // to the parent.
                boolean tag1 = Math.abs(movep.x - downP.x) < Math.abs(movep.y - downP.y);
                boolean tag2 = Math.abs(movep.y - downP.y) > 50;

                // 纵向滑动不拦截
                if (tag1 & tag2) {
                    return false;
                }
                // Horizontal case, e.g. down (100,100), move (40,110) gives dx 60 and dy 10, so
                // the pager intercepts and the rest of the gesture goes to onTouchEvent.
                tag1 = Math.abs(movep.x - downP.x) > Math.abs(movep.y - downP.y);
                tag2 = Math.abs(movep.x - downP.x) > 50;
                // 横向滑动拦截
                if (tag1 & tag2) {
                    return true;
                }

                break;
            default:
                break;
        }
        result = super.onInterceptHoverEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Stays true only when this move actually steps a page.
        boolean consumed = true;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            movep.x = event.getX();
            movep.y = event.getY();

            Math.abs(downP.x - movep.x);
            Math.abs(downP.y - movep.y);
            // Keeps ancestors from taking the gesture back once the pager is handling moves.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A one-page banner never steps.
            if (total_size != 1) {
                int now = getCurrentItem();
                if (is_move == 0) {
                    // Finger moved left more than 50px: go to the next page, or from the last page
                    // back to 0, e.g. total_size 3 on page 2 goes to 0.
                    if ((downP.x - movep.x) > 50) {
                        if (now == total_size - 1) {
                            setCurrentItem(0);
                        } else {
                            setCurrentItem(now + 1);
                        }

                        // Blocks further steps until onInterceptTouchEvent sees the next
                        // ACTION_DOWN, so one drag moves exactly one page.
                        is_move = 1;
                    } else if ((downP.x - movep.x) < -50) {
                        downP.x = 0;
                        movep.x = 0;
                        // Finger moved right more than 50px from page 0: wrap to the last page.
                        if (now == 0) {
                            setCurrentItem(total_size - 1);
                        } else {
                            setCurrentItem(now - 1);
                        }
                        is_move = 1;
                    } else {
                        consumed = false;
                    }
                } else {
                    consumed = false;
                }

            } else {
                consumed = false;
            }
        } else {
            // ACTION_DOWN, ACTION_UP and other actions go to ViewPager's own handling.
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    public void onSingleTouch(int current) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(current);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOvalLayout(final Activity act, final ViewGroup parent, final int size, final int drawId) {
        // Returns without changing total_size or any listener when there is no parent or no pages.
        if (parent == null || size == 0) {
            return;
        }
        parent.removeAllViews();

        total_size = size;

        int oval_size = (int) BannerPagerForCMD.this.getResources().getDimension(R.dimen.dim20);
        int oval_padding = (int) BannerPagerForCMD.this.getResources().getDimension(R.dimen.dim5);
        // Each dot is dim20 tall and dim20 plus dim5 on each side wide; all dots share this one
        // LayoutParams.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(oval_padding * 2 + oval_size, oval_size);
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(act);
            img.setPadding(oval_padding, 0, oval_padding, 0);
            img.setLayoutParams(lp);
            img.setImageResource(drawId);
            img.setSelected(false);
            parent.addView(img);
        }
        // Marks the first dot to match page 0.
        parent.getChildAt(0).setSelected(true);

        // setOnPageChangeListener replaces any earlier listener, so only the indicator from the
        // latest setOvalLayout call updates.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < size; j++) {
                    parent.getChildAt(j).setSelected(false);
                }
                // i % size maps a page index past the end back to a dot, e.g. size 3 and page 4
                // select dot 1; auto-advance adds 1 without wrapping, so such indices occur.
                parent.getChildAt(i % size).setSelected(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Returns false so the touch still reaches onTouchEvent; on finger release it restarts
        // auto-advance if both canScroll and autoScroll are set.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canScroll) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {// 监听手指是否离开当前控件
                        if (autoScroll) {
                            startScroll(act);
                        }

                    }
                }
                return false;
            }
        });
    }


    /**
     * 设置页码文字的显示
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setOvalLayout(final Activity act, final int size, final TextView tv) {
        if (size == 0) {
            return;
        }
        total_size = size;
        // Starts at "1/size" to match page 0.
        tv.setText("1/" + size);

        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Shows the 1-based position modulo size, e.g. size 4 and page 5 show "2/4".
                tv.setText((i % size + 1) + "/" + size);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canScroll) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {// 监听手指是否离开当前控件


                        if (autoScroll) {
                            startScroll(act);
                        } else if (is_move == 0) {
                            int current = getCurrentItem();
                            // With auto-scroll off, a finger release that did not swipe moves forward one page.
                            setCurrentItem(current + 1);
                        }


                    } else {
                        event.getAction();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 开始轮播
     */
    public void startScroll(final Activity act) {
        if (isCanScroll()) {
            // 先停掉已有的定时器，避免重复轮播
            stopScroll();
            mTimer = new Timer();
            // Fires first after mScrollTime ms, then every mScrollTime ms; stopScroll just above
            // ensures only one Timer runs.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the page change is
                    // posted to the Activity's UI thread.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adds 1 without wrapping; the indicator listeners reduce the index
                            // with % size.
                            setCurrentItem(getCurrentItem() + 1);
                        }
                    });

                }
            }, mScrollTime, mScrollTime);
        }
    }

    /**
     * 停止轮播
     */
    public void stopScroll() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the field lets the next stopScroll call return early and keeps the
            // reference from outliving the cancel.
            mTimer = null;
        }
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public long getmScrollTime() {
        return mScrollTime;
    }

    public void setmScrollTime(long mScrollTime) {
        this.mScrollTime = mScrollTime;
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setisScroll(boolean isScroll) {
        // true stops ancestors intercepting this gesture; false lets them intercept again.
        getParent().requestDisallowInterceptTouchEvent(isScroll);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(int current);
    }
}
