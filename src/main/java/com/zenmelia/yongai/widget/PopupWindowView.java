/*
 * Wraps a PopupWindow that is built and shown as soon as either constructor runs, with its
 * placement chosen by the flag argument. Both constructors store the size, content view and
 * anchor, then call init, which creates the window, makes it focusable and closable by outside
 * touches, and shows it. The seven-argument form also keeps a view whose background is reset when
 * a plain drop-down closes. The remaining methods read or dismiss that same window, so they depend
 * on init having run.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zenmelia.yongai.R;

@SuppressWarnings("deprecation")
public class PopupWindowView {

	private int mPopupWindowWidth;// 弹出窗口的宽度
	private int mPopupWindowHeight;// 弹出窗口的高度
	private PopupWindow popupWindow;
	/**
	 * view is the popup content; downview is the anchor for every placement, so it must be
	 * attached to a window when init runs.
	 */
	View view, downview;
	/**
	 * Set only by the seven-argument constructor and null otherwise, which the dismiss listener
	 * checks.
	 */
	private View iv;
	private int flag;

	public PopupWindowView(Context context, int mPopupWindowWidth, int mPopupWindowHeight, View v,View downv,int flag) {
	
		this.mPopupWindowWidth = mPopupWindowWidth;
		this.mPopupWindowHeight = mPopupWindowHeight;
		this.view = v;
		this.flag=flag;
		this.downview = downv;
		init();
	}

	public PopupWindowView(Context context, int mPopupWindowWidth, int mPopupWindowHeight, View v,View downv,int flag,View iv) {
		
		this.mPopupWindowWidth = mPopupWindowWidth;
		this.mPopupWindowHeight = mPopupWindowHeight;
		this.view = v;
		this.flag=flag;
		this.downview = downv;
		this.iv=iv;
		init();
	}

	public void init() {
		// The null check makes init act once per instance; a later call neither rebuilds nor
		// reshows the window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view, mPopupWindowWidth,
					mPopupWindowHeight);
			// A fully transparent background drawable lets outside touches reach the window and
			// dismiss it.
			ColorDrawable cd = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(cd);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			if(flag==1){
				popupWindow.showAtLocation(downview, Gravity.CENTER,0, 0); 
			}else if(flag==2){
				// Drops below the anchor shifted right by half the popup width, e.g. a
				// 300-pixel-wide popup is offset 150 pixels.
				popupWindow.showAsDropDown(downview,mPopupWindowWidth/2,0);
			}else if(flag==3){
				popupWindow.showAtLocation(downview,Gravity.BOTTOM,0,0);
			}else if(flag==5){
				popupWindow.showAtLocation(downview,Gravity.TOP,0,0);
			}else if(flag==6){
				// The offsets equal the popup size, e.g. 200 by 100 moves it 200 right and 100
				// down from the top-gravity spot.
				popupWindow.showAtLocation(downview,Gravity.TOP,mPopupWindowWidth,mPopupWindowHeight);
			}else if(flag==-1){
				popupWindow.showAtLocation(downview,Gravity.BOTTOM,0,0);
			}else{
				popupWindow.showAsDropDown(downview, 0,0);
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						if(iv!=null){
							iv.setBackgroundResource(R.drawable.bg_filtrate_false);
						}
					
					}
				});
			}
			
			popupWindow.update();
			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Outside touches are consumed here and close the window; other events return
					// false so the popup handles them as usual.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupWindow.dismiss();
						return true;
					}
					return false;
				}
			});

		}
	

	}

	

	public PopupWindow getwindow() {
		return popupWindow;
	}
	
	public void popupWindowDismiss(){
		popupWindow.dismiss();
	}
	public Boolean popupWindowisshowing(){
		if(popupWindow.isShowing()){
			return true;
		}else{
			return false;
		}
	}


}
