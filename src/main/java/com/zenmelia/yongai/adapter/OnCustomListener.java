/*
 * Receives a clicked view and the position of its list row.
 */
package com.zenmelia.yongai.adapter;

import android.view.View;

/***
 * 自定义的点击事件监听
 * 
 */
public interface OnCustomListener {
	public void onCustomerListener(View view, int position);
}
