/*
 * Receives a clicked view, its row position and a second sub-position index.
 */
package com.zenmelia.yongai.adapter;

import android.view.View;

/***
 * 自定义的点击事件监听
 *
 */
public interface OnSaleClickListener {
    public void onSaleClickListener(View view, int position, int subPosition);
}
