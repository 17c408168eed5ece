/*
 * A ViewPager banner with dot or "n/size" page indicators and timer-driven auto-advance, which is
 * on by default. The touch listener set by setOvalLayout stops the Timer on any touch other than a
 * finger release. On release it restarts the Timer, or with autoScroll off steps one page forward.
 * startScroll remembers its Activity, so that detaching from the window stops a running Timer and
 * the next attach restarts it with that same Activity.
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
public class BannerViewPager extends ViewPager {
    PointF downP = new PointF(); // 按下
    PointF curP = new PointF(); // 当前
    private boolean isIntercept = true;
    private boolean autoScroll = true;

    private long mScrollTime;
    private Timer mTimer;
    private boolean canScroll;
    private Activity mScrollActivity;
    /**
     * Set at detach only if a Timer was running then, and cleared by the next attach.
     */
    private boolean mResumeOnAttach;

    public BannerViewPager(Context context) {
        super(context);
        initParams();
    }

    public BannerViewPager(Context context, long scrollTime, boolean isScroll) {
        super(context);
        mScrollTime = scrollTime;
        canScroll = isScroll;
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private void initParams() {
        mScrollTime = 4000;
        canScroll = true;
    }
    
	/**
	 * 设置小圆点的布局
	 */
    @SuppressLint("ClickableViewAccessibility")
	public void setOvalLayout(final Activity act, final ViewGroup parent , final int size , final int drawId) {
        // Returns without building dots or listeners when there is no parent or no pages.
        if(parent == null || size == 0){
            return;
        }
		parent.removeAllViews();

		// Each dot is dim20 tall and dim20 plus dim5 on each side wide, sharing one LayoutParams.
		int oval_size = (int)BannerViewPager.this.getResources().getDimension(R.dimen.dim20);
		int oval_padding = (int)BannerViewPager.this.getResources().getDimension(R.dimen.dim5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(oval_padding * 2 + oval_size, oval_size);
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(act);
			img.setPadding(oval_padding, 0, oval_padding, 0);
			img.setLayoutParams(lp);
			img.setImageResource(drawId); // 小圆点或是数字显示的背景
            img.setSelected(false);
            parent.addView(img);
		}
		// Marks the first dot to match page 0.
		parent.getChildAt(0).setSelected(true);

		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				for (int j = 0; j < size; j++) {
					parent.getChildAt(j).setSelected(false);
				}
				// i % size maps indices past the end back to a dot, e.g. size 3 and page 5 select
				// dot 2.
				parent.getChildAt(i%size).setSelected(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Returns false so ViewPager still gets the touch and can swipe.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {   
				if(canScroll){
					if(event.getAction() == MotionEvent.ACTION_UP){// 监听手指是否离开当前控件
						
						if(autoScroll){
							startScroll(act);
						}else{
							int current = getCurrentItem();
							// With autoScroll off, every finger release adds one page, whether or
							// not the finger swiped.
							setCurrentItem(current + 1);
						}
						
						
					}else{   
						// Down and move events cancel the Timer so it does not advance under the
						// finger; only a release with autoScroll on restarts it.
						stopScroll();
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
	public void setOvalLayout(final Activity act, final int size , final TextView tv) {
        if(size == 0){
            return;
        }
        tv.setText("1" + "/" + size);
		setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// E.g. size 4 and page 6 show "3/4".
				tv.setText((i%size + 1)+"" + "/" + size);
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
            	if(canScroll){
            		if(event.getAction() == MotionEvent.ACTION_UP){// 监听手指是否离开当前控件
                		
                		
                		if(autoScroll){
                			startScroll(act);
                		}else{
                			int current = getCurrentItem();
                			setCurrentItem(current + 1);
                		}
                		
                		
                	}else{   
                		stopScroll();
                	}
            	}
                return false;   
                }   
        });
	}
    /**		 开始轮播
	 */
	public void startScroll(final Activity act){
		if(isCanScroll()){
    		// Any running Timer is stopped first, so only one Timer is active.
    		stopScroll();
    		// Kept so onAttachedToWindow can restart with the same Activity.
    		mScrollActivity = act;
    		mTimer = new Timer();
            // Fires first after mScrollTime ms, then every mScrollTime ms, on the Timer's own
            // thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The page change is posted to the UI thread because TimerTask runs off it.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
	public void stopScroll(){
		if(null != mTimer){
			mTimer.cancel();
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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if a Timer was running at detach, and clears the flag so a later attach
		// does not restart it again.
		if (mResumeOnAttach && mScrollActivity != null) {
			mResumeOnAttach = false;
			startScroll(mScrollActivity);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Read before stopScroll, which nulls mTimer.
		mResumeOnAttach = mTimer != null;
		stopScroll();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			
		} 
		// ViewPager's own handling does the swiping; the coordinates above are only recorded.
		return super.onTouchEvent(event);
	}
}
