/*
 * A ScrollView that swaps between two panels of its own layout. Pulling up past the bottom of the
 * main content hides it and reveals a web panel with an animation, and pulling down near the top
 * swaps back. onInterceptTouchEvent records where each gesture starts and refuses to intercept
 * clearly horizontal drags, so child views can take them; onTouchEvent measures the drag from that
 * start point to decide on a swap. count records which panel is showing, and done_swap makes the
 * release that ends a swapping gesture skip normal scroll handling. The layout must contain the
 * ll_cmd_main, ll_cmd_main_up, ll_webview and tv_pullup views.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.yongai.R;

@SuppressLint("HandlerLeak")
public class SrollViewForCMD extends ScrollView {

	/**
	 * Set when a swap happens during a move, so the following ACTION_UP is consumed here instead
	 * of being passed to ScrollView.
	 */
	private boolean done_swap = false;
	private TextView tv;
	/**
	 * 0 while the main panel shows and 1 while the web panel shows; each swap checks and flips it,
	 * so one drag cannot swap twice.
	 */
	private int count = 0;
	View.OnTouchListener onTouchListener;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, written only in onInterceptTouchEvent and
	 * read by onTouchEvent as the gesture origin.
	 */
	private int mLastMotionY;
	private int mLastMotionX;
	GestureDetector gestureDetector = new GestureDetector(new Yscroll());
	public SrollViewForCMD(Context context, AttributeSet attrs){
		super(context, attrs);
		setFadingEdgeLength(0);

	
		
		
	}
	
	@Override  
    public boolean onInterceptTouchEvent(MotionEvent e) {  
		boolean flag = false;
		int y = (int) e.getRawY();
		int x = (int) e.getRawX();
        switch(e.getAction()){

        case MotionEvent.ACTION_DOWN: {  
            //记录按下时候的坐标  
            mLastMotionY = y;
            mLastMotionX = x;
            flag = super.onInterceptTouchEvent(e);  
            break;  
        }     
           case MotionEvent.ACTION_MOVE: {  
        	   int xDiff = Math.abs(x - mLastMotionX);
               int yDiff = Math.abs(y - mLastMotionY);
               // 横向滑动明显时不拦截
               if(((xDiff > 20) &  (xDiff > yDiff)) | (xDiff > 50)){
            	   flag =false;
               }else{
            	   flag = super.onInterceptTouchEvent(e);
               }
               break;  
           }  
           default:
        	   flag = super.onInterceptTouchEvent(e);
               break;
       }  
       return flag;  
    }  
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean flag = true;
		int y = (int) ev.getRawY();
		int x = (int) ev.getRawX();
		switch (ev.getAction()) {

		case MotionEvent.ACTION_MOVE:
			
			// Negative means the finger has moved up since the touch went down.
			int deltaY = y - mLastMotionY;
			/* 滚动到底部 */
			int deltaX = Math.abs(x - mLastMotionX);
			// The second test includes the first, so this applies once horizontal travel exceeds
			// both 20 pixels and the vertical travel.
			if((deltaX > Math.abs(deltaY)) && ((deltaX > 50) | (deltaX > 20))){
				flag = false;
			} else if (deltaY < 0 &(count == 0) && (getScrollY() + getHeight())>= findViewById(R.id.ll_cmd_main)
					.getMeasuredHeight()) {

				// Reached when dragging up while the main panel shows and the bottom edge of the
				// visible area has reached the measured height of ll_cmd_main.
				count = 1;
				done_swap = true;
				tv = (TextView) findViewById(R.id.tv_pullup);
				tv.setText("^下拉查看商品参数");
				findViewById(R.id.ll_cmd_main_up).setVisibility(View.GONE);
				findViewById(R.id.ll_webview).setVisibility(View.VISIBLE);
				Animation footeranim = AnimationUtils.loadAnimation(
						getContext(), R.anim.footerup2);
				findViewById(R.id.ll_webview).startAnimation(footeranim);
			} else if (deltaY > 0 & (count == 1) && (getScrollY()) <= 10) {
				// Reached when dragging down while the web panel shows and the view is scrolled
				// within 10 pixels of the top; unlike the upward swap, this does not set
				// done_swap.
				count = 0;
				tv = (TextView) findViewById(R.id.tv_pullup);
				tv.setText("^上拉查看图文详情");
				findViewById(R.id.ll_webview).setVisibility(View.GONE);
				findViewById(R.id.ll_cmd_main_up).setVisibility(View.VISIBLE);
				Animation footeranim = AnimationUtils.loadAnimation(
						getContext(), R.anim.topdown);
				findViewById(R.id.ll_cmd_main_up).startAnimation(footeranim);
			} else {
				flag = super.onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:

			if (done_swap ==true) {
				done_swap =false;
			} else {
				flag = super.onTouchEvent(ev);
			}
			break;

		default:
			flag = super.onTouchEvent(ev);
		}
		return  flag;
	}
	/**
	 * Treats a scroll whose vertical distance exceeds its horizontal distance as vertical, and
	 * lets the parent intercept touches again.
	 */
	class Yscroll extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean flag =false;
			if(Math.abs(distanceY)>Math.abs(distanceX)){
				  getParent().requestDisallowInterceptTouchEvent(false);
				  flag = true;
			  }else{
				  flag =false;
			  }
			return flag;
		}
	}
}
