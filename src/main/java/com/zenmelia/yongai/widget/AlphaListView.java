/*
 * Builds a RelativeLayout holding three children: a ListView that fills it, a letter TextView
 * centered and hidden, and a 50px-wide Sliderbar pinned to the right edge. init adds them in that
 * order, so each later child draws above the ones before it. setAdapter gives the adapter to the
 * list and then passes the list and the letter view to the Sliderbar. notifyDataSetChanged
 * refreshes the adapter first and the Sliderbar second.
 */
package com.zenmelia.yongai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 按字母进行排序的集合
 */
public class AlphaListView extends RelativeLayout {

	private TextView mShowText;// 大字显示的提示字母
	private Sliderbar mSliderbar;// 自定义的控件
	private ListView mListView;// listview

	private BaseAdapter adapter;

	public AlphaListView(Context context) {
		super(context);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 控件初始化
	private void init(Context ctx) {
		// ListView
		RelativeLayout.LayoutParams lp_match = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list is added first so the letter view and the Sliderbar, added after it, sit on top
		// of it.
		mListView = new ListView(ctx);
		mListView.setLayoutParams(lp_match);
		addView(mListView);

		// TextView
		mShowText = new TextView(ctx);
		mShowText.setTextColor(0xFFFFFFFF);
		mShowText.setTextSize(30f);
		mShowText.setBackgroundColor(0xFF888888);
		// A fixed 100 by 100 size in pixels, not dp, so the box is smaller on denser screens.
		RelativeLayout.LayoutParams lp_wrap = new RelativeLayout.LayoutParams(100, 100);
		lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowText.setPadding(20, 20, 20, 20);
		mShowText.setLayoutParams(lp_wrap);
		mShowText.setGravity(Gravity.CENTER);
		// Starts hidden; this class never shows it itself and only hands it to the Sliderbar in
		// setAdapter.
		mShowText.setVisibility(View.GONE);
		addView(mShowText);

		// Sliderbar
		mSliderbar = new Sliderbar(ctx);
		// The Sliderbar is 50 pixels wide and full height, less the 20 pixel top and bottom
		// margins set below.
		RelativeLayout.LayoutParams lp_sliderbar = new RelativeLayout.LayoutParams(50, LayoutParams.MATCH_PARENT);
		lp_sliderbar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_sliderbar.setMargins(0, 20, 0, 20);
		mSliderbar.setLayoutParams(lp_sliderbar);
		addView(mSliderbar);
	}

	/**
	 * 设置Sliderbar的背影颜色
	 * @param slectColor 颜色值
	 */
	public void setSliderSelectBackColor(int slectColor){
		mSliderbar.setSelectColor(slectColor);
	}
	
	/**
	 * 设置Sliderbar的背影图片
	 * @param selectRes 背景资源
	 */
	public void setSliderSelectBackRes(int selectRes){
		mSliderbar.setSelectRes(selectRes);
	}
	
	/**
	 * 设置Adapter
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		mListView.setAdapter(adapter);
		// This is the only call that gives the Sliderbar the list and letter view, so it has
		// neither until setAdapter runs.
		mSliderbar.setView(mListView, mShowText);
	}
	/**
	 * 数据更新
	 */
	public void notifyDataSetChanged(){
		// adapter is null until setAdapter, so calling this first throws NullPointerException.
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}

	/**
	 * 获取ListView
	 * @return listview
	 */
	public ListView getListView() {
		return mListView;
	}
}
