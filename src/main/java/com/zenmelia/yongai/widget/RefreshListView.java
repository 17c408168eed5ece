/*
 * Extends ListView with pull-to-refresh callbacks at both ends, chosen by setMode. A scroll
 * listener calls the footer listener when the last row is visible. A touch listener tracks
 * vertical finger movement to drive the header listener through preHeaderRefresh, then
 * onHeaderRefresh or completeHeaderRefresh on release. Every constructor installs both listeners
 * through init, and the header and footer listeners must be set for any mode that reaches them.
 * Every touch also hides the soft keyboard.
 */
package com.zenmelia.yongai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshListView extends ListView {
	/**
	 * Counts the first time the end is reached; that first time only increments it, so footer
	 * refresh starts from the second qualifying scroll callback.
	 */
	private int count = 0;
	/**
	 * Any nonzero value suppresses footer refresh, which lets callers block it while a load is
	 * running.
	 */
	private int onfooter = 0;
	private ListViewOnHeaderRefreshListener mHeadRefreshListner;
	private ListViewOnFooterRefreshListener mFooterRefreshListner;
	/**
	 * Defaults to BOTH, so header and footer refresh are both active until setMode changes it.
	 */
	private int refreshMode = 0;
	private int ifresize=0;
	public final static int BOTH = 0;
	public final static int FROM_START = 1;
	public final static int FROM_END = 2;

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		
			setOnScrollListener(mOnScrollListener);
		
		setOnTouchListener(mOnTouchLisenter);
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		// With resize set to 1, a size change such as a shrinking layout jumps the selection to
		// the end so the last rows stay in view.
		if(ifresize==1){
			setSelection(getCount()); 
		}
	}

	protected OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The non-short-circuit | binds tighter than &&, so this reads as (mode is FROM_END or
			// BOTH) and the last visible row is the last item.
			if ((refreshMode == FROM_END)
					| (refreshMode == BOTH)
					&& ((firstVisibleItem + visibleItemCount == totalItemCount))) {

				if (count > 0) {
					if (onfooter == 0) {
						mFooterRefreshListner.OnFooterRefresh();
					}
				} else {
					count++;
				}

			}

		}
	};
	private View.OnTouchListener mOnTouchLisenter = new View.OnTouchListener() {
		private float r = 0;
		// Starts at -1 and keeps its value between gestures, reset only after onHeaderRefresh
		// fires, so the first move's delta is measured from that stored value.
		private float y = -1;
		private float deltay = 0;
		private int flag = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// deltay is the step since the previous move event; a positive value means the
				// finger moved down.
				deltay = event.getY() - y;
				y = event.getY();
				if ((mView.getChildAt(0) != null)
						&& ((refreshMode == FROM_START) | (refreshMode == BOTH))) {
					// Pulling down while the first row sits flush at the top signals a pending
					// header refresh.
					if ((mView.getFirstVisiblePosition() == 0)
							& (deltay > 0)
							& (mView.getChildAt(0).getTop() == 0)) {
						mHeadRefreshListner.preHeaderRefresh();

					}
				}

				break;
			case MotionEvent.ACTION_UP:
				if ((mView.getChildAt(0) != null)
						&& ((refreshMode == FROM_START) | (refreshMode == BOTH))) {
					if (mView.getFirstVisiblePosition() == 0) {
						// A release counts as a refresh when the last step was not upward and the
						// first row is within 5 pixels of the top; otherwise the header is told to
						// cancel.
						if ((deltay >= 0)
								& (mView.getChildAt(0).getTop() <= 5)) {
							y = -1;
							deltay = 0;
							mHeadRefreshListner.onHeaderRefresh();

						} else {
							mHeadRefreshListner.completeHeaderRefresh();
						}
					} else {
						mHeadRefreshListner.completeHeaderRefresh();
					}

				}

				break;
			}

			// Returning false leaves the ListView's own scrolling and clicks untouched.
			return false;
		}
	};
	/**
	 * Initialised after the listeners above, but they only read it while handling events, by which
	 * time construction has finished.
	 */
	private RefreshListView mView=this;

	public void setMode(int mode) {
		this.refreshMode = mode;
	}
	
	public void setResize(int resize) {
		this.ifresize = resize;
	}
	public void setOnFooter(int onfooter) {
		this.onfooter = onfooter;
	}
	public void setOnHeaderRefreshListener(ListViewOnHeaderRefreshListener header) {

		mHeadRefreshListner = header;

	}

	public void setOnFooterRefreshListener(
			ListViewOnFooterRefreshListener footer) {

		mFooterRefreshListner = footer;

	}

	public interface ListViewOnHeaderRefreshListener {
		public void onHeaderRefresh();

		public void preHeaderRefresh();

		public void completeHeaderRefresh();

	}

	public interface ListViewOnFooterRefreshListener {
		public void OnFooterRefresh();
	}
}
