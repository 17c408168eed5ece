/*
 * Moves everything through one value, the header's top margin. At -header height the header is
 * hidden and at 0 it is fully shown. Below -header height the whole column shifts up and the
 * footer below the content comes into view. onInterceptTouchEvent and onTouchEvent detect a pull
 * that starts with the content at its top or bottom, and changingHeaderViewTopMargin moves the
 * margin. On release, onTouchEvent either snaps back or enters REFRESHING and calls the listener.
 * Until the matching complete method runs, no new pull can start.
 */
package com.zenmelia.yongai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.yongai.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的容器（竖向 LinearLayout）。在布局里包住一个可滚动的子控件
 * （ListView、GridView 或 ScrollView）：子控件在顶部时下拉超过头部高度松手，回调
 * OnHeaderRefreshListener；在底部时上拉超过底部高度松手，回调 OnFooterRefreshListener。
 * 数据回来后调用 onHeaderRefreshComplete() / onFooterRefreshComplete() 收起。
 */
@SuppressLint("ClickableViewAccessibility")
public class PullToRefreshView extends LinearLayout {

	/**
	 * Shared state values for mHeaderState and mFooterState.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Values for mPullState. Because PULL_UP is 0, mPullState reads as PULL_UP until
	 * isRefreshViewScroll sets it.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 0;

	/** 手指移动距离与头部移动距离之比，拉起来有阻力 */
	private static final float RESISTANCE = 0.5f;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	/**
	 * Natural heights measured once when the views are created, and the unit of every margin
	 * limit.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/**
	 * True from the moment a pull is recognised until UP or CANCEL. While true, moves shift the
	 * header.
	 */
	private boolean mPulling;
	/**
	 * Cleared by disableScroolUp. isRefreshViewScroll checks it before any pull-up starts.
	 */
	private boolean mFooterEnabled = true;

	/**
	 * Raw screen Y of the last move handled, so each move applies only its own step.
	 */
	private float mLastMotionY;
	private float mDownY;
	private float mDownX;
	private int mTouchSlop;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// Screen-density-scaled pixels a finger must move before a pull starts.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addHeaderView(context);
	}

	@SuppressLint("InflateParams")
	private void addHeaderView(Context context) {
		// Passing this as the root supplies layout params for the layout, and false keeps the view
		// unattached until addView below.
		mHeaderView = LayoutInflater.from(context).inflate(
				R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);
		// Measured here, before any layout pass, so the hiding margin and the thresholds have a
		// height to use.
		mHeaderViewHeight = measureHeight(mHeaderView);
		// 固定高度并用负的上边距藏在上面
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Index 0 keeps the header above the content, and the negative top margin equal to its
		// height pushes it out of sight.
		addView(mHeaderView, 0, params);
	}

	@SuppressLint("InflateParams")
	private void addFooterView(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView
				.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView
				.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		// 底部在内容下面，正常时在容器外看不到，上拉时整体上移露出来
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				mFooterViewHeight);
		addView(mFooterView, params);
		// Covers disableScroolUp called before inflation ended, when the footer did not exist yet.
		if (!mFooterEnabled) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	private int measureHeight(View child) {
		// UNSPECIFIED on both axes gives the view's natural size, whatever the container's size.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(w, h);
		return child.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only when this view is inflated from XML. So the footer is added after the XML
		// children and sits last. A PullToRefreshView made with new never gets a footer, and
		// pull-up never starts on it.
		addFooterView(getContext());
		initContentView();
	}

	/**
	 * 找到被包住的可滚动控件：优先 AdapterView / ScrollView，否则取头部之后的第一个子控件
	 */
	private void initContentView() {
		// Picked again from scratch, because addView calls this each time content is added.
		mContentView = null;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view == mHeaderView || view == mFooterView) {
				continue;
			}
			if (view instanceof AdapterView<?> || view instanceof ScrollView) {
				mContentView = view;
				break;
			}
			// With no AdapterView or ScrollView, the first other child is kept as the content.
			if (mContentView == null) {
				mContentView = view;
			}
		}
		// 内容按权重分高度时底部会一直露在下面，改为占满容器，底部留在容器外
		if (mContentView != null
				&& mContentView.getLayoutParams() instanceof LayoutParams) {
			LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
			// Only weighted content is changed. A fixed height is left as set.
			if (params.weight > 0) {
				params.weight = 0;
				params.height = LayoutParams.MATCH_PARENT;
				mContentView.setLayoutParams(params);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mDownX = e.getRawX();
			mLastMotionY = y;
			// Each new gesture starts with no pull, so an earlier pull cannot carry over.
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = y - mDownY;
			float deltaX = e.getRawX() - mDownX;
			// 只拦截竖向的拉动，横向滑动（如广告轮播）留给子控件
			if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX)
					&& isRefreshViewScroll(deltaY)) {
				// Starting from the current Y means the slop distance already moved does not jump
				// the header.
				mLastMotionY = y;
				mPulling = true;
				return true;
			}
			break;
		default:
			break;
		}
		// Returning false otherwise leaves taps and scrolls to the children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 子控件没有接收按下事件时会直接到这里
			mDownY = y;
			mDownX = event.getRawX();
			mLastMotionY = y;
			mPulling = false;
			// Returning true on DOWN is what makes the rest of the gesture come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Unlike onInterceptTouchEvent, this path has no horizontal check. Any vertical motion
			// past the slop can start a pull.
			if (!mPulling) {
				float deltaY = y - mDownY;
				if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
					mPulling = true;
					mLastMotionY = y;
				}
				return true;
			}
			// Step since the last move, not since DOWN, so changingHeaderViewTopMargin adds up
			// small steps.
			float deltaY = y - mLastMotionY;
			mLastMotionY = y;
			if (mPullState == PULL_DOWN) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP) {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling) {
				mPulling = false;
				int topMargin = getHeaderTopMargin();
				if (mPullState == PULL_DOWN) {
					// A margin of 0 or more means the header was fully pulled out when the finger
					// lifted.
					if (topMargin >= 0) {
						headerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				} else if (mPullState == PULL_UP) {
					// With a header of 100 and a footer of 80, the footer loads once the margin
					// reaches -180 or lower.
					if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
						footerRefreshing();
					} else {
						setHeaderTopMargin(-mHeaderViewHeight);
					}
				}
			}
			// Returned true even without a pull, so a plain tap on the container is consumed here.
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 是否开始下拉或上拉：deltaY > 0 为下拉，需要内容在顶部；deltaY < 0 为上拉，需要内容在底部
	 */
	private boolean isRefreshViewScroll(float deltaY) {
		// Only one refresh at a time: no pull starts while the header or the footer is refreshing.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (deltaY > 0) {
			if (mOnHeaderRefreshListener == null || !isContentAtTop()) {
				return false;
			}
			// mPullState is set here, as a side effect, just before mPulling becomes true. The
			// move handling depends on it.
			mPullState = PULL_DOWN;
			return true;
		} else if (deltaY < 0) {
			if (!mFooterEnabled || mOnFooterRefreshListener == null
					|| mFooterView == null || !isContentAtBottom()) {
				return false;
			}
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	private boolean isContentAtTop() {
		View content = mContentView;
		// With no content, the view always counts as at the top.
		if (content == null) {
			return true;
		}
		if (content instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			if (adapterView.getChildCount() == 0) {
				return true;
			}
			View child = adapterView.getChildAt(0);
			// A first row scrolled partly off the top has a top below paddingTop, and then the
			// view is not at the top.
			return adapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= adapterView.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		// Other views are asked whether they can still scroll upward.
		return !content.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View content = mContentView;
		if (content == null) {
			return true;
		}
		if (content instanceof AdapterView<?>) {
			AdapterView<?> adapterView = (AdapterView<?>) content;
			int count = adapterView.getChildCount();
			if (count == 0) {
				return true;
			}
			View lastChild = adapterView.getChildAt(count - 1);
			// Both checks are needed: the last item must be laid out and its bottom must be inside
			// the padded height. With a height of 800 and a padding of 0, a last row ending at 820
			// is not yet at the bottom.
			return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
					&& lastChild.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) content;
			View child = scrollView.getChildAt(0);
			// A ScrollView without a child counts as at the bottom.
			return child == null
					|| child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
		}
		return !content.canScrollVertically(1);
	}

	/**
	 * 下拉时移动头部，并按是否已完全拉出切换“下拉刷新”/“松开刷新”
	 */
	private void headerPrepareToRefresh(float deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The text and arrow change only when the margin crosses 0, not on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 上拉时整体上移露出底部，并切换“上拉加载更多”/“松开加载更多”
	 */
	private void footerPrepareToRefresh(float deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight)
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * 按手指移动改变头部上边距，下拉最多拉出头部高度的 2 倍，上拉最多露出底部高度的 2 倍
	 */
	private int changingHeaderViewTopMargin(float deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// RESISTANCE halves the finger's motion. Pulling 240 px down from -100 gives -100 + 120 =
		// 20, past 0, so the header reads release.
		float newTopMargin = params.topMargin + deltaY * RESISTANCE;
		if (mPullState == PULL_DOWN) {
			// Pull-down stays between -header height (hidden) and +header height. With a header of
			// 100, the range is -100 to 100.
			newTopMargin = Math.max(-mHeaderViewHeight, Math.min(newTopMargin, mHeaderViewHeight));
		} else {
			// Pull-up stays between -header height and -header height - 2 × footer height. With
			// 100 and 80, the range is -100 to -260.
			newTopMargin = Math.min(-mHeaderViewHeight,
					Math.max(newTopMargin, -mHeaderViewHeight - 2 * mFooterViewHeight));
		}
		// The int cast drops the fractional part, toward zero.
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	/**
	 * 头部刷新中
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the header fully visible for the whole refresh.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			// Called at once on the UI thread. The caller must later call onHeaderRefreshComplete,
			// or isRefreshViewScroll blocks every later pull.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 底部加载中
	 */
	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the column shifted up just enough to show the whole footer.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// setLayoutParams asks for a new layout, and that is what moves the views.
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		return params.topMargin;
	}

	/**
	 * 下拉刷新结束，收起头部并记下更新时间
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		// The update time changes only after a real refresh, not when this is called while idle.
		if (mHeaderState == REFRESHING) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date());
			mHeaderUpdateTextView.setText(getResources().getString(
					R.string.pull_to_refresh_update) + time);
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		}
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载更多结束，收起底部
	 */
	public void onFooterRefreshComplete() {
		// No footer exists unless the view was inflated from XML.
		if (mFooterView == null) {
			return;
		}
		// Moving the header margin back to -header height also slides the footer out of sight.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * 关闭上拉加载更多
	 */
	public void disableScroolUp() {
		mFooterEnabled = false;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// All addView overloads end up here, including the inflater's calls for XML children.
		super.addView(child, index, params);
		// 代码里加入的内容控件放在底部之前
		if (mFooterView != null && child != mFooterView && child != mHeaderView) {
			removeView(mFooterView);
			super.addView(mFooterView, -1, mFooterView.getLayoutParams());
			initContentView();
		}
	}

	/**
	 * Without a header listener, isRefreshViewScroll never starts a pull-down.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/**
	 * Without a footer listener, pull-up never starts.
	 */
	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多的回调
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
