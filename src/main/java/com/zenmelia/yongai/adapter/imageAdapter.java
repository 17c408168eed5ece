/*
 * Emoji grid adapter with express.length + EXTRA cells: the emoji drawables come first, then two
 * blank cells, a delete cell and a confirm cell. getItem gives the drawable id only for emoji
 * cells and null for the others. getView chooses the image from the position alone.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmelia.yongai.R;

/**
 * 表情网格适配器。前面是 express 中的表情，最后四格依次为：空白、空白、删除、确定（收起表情）。
 * 点击表情时调用方用 express[position] 取得图片资源。
 */
public class imageAdapter extends BaseAdapter {

	/** 表情图片 */
	public static int[] express = { R.drawable.f101, R.drawable.f102,
			R.drawable.f103, R.drawable.f104, R.drawable.f105, R.drawable.f106,
			R.drawable.f109, R.drawable.f110, R.drawable.f112, R.drawable.f113,
			R.drawable.f115, R.drawable.f118, R.drawable.f120, R.drawable.f123,
			R.drawable.f125, R.drawable.f201, R.drawable.f202, R.drawable.f205,
			R.drawable.f208, R.drawable.f209, R.drawable.f211, R.drawable.f212,
			R.drawable.f215, R.drawable.f217, R.drawable.f219, R.drawable.f220,
			R.drawable.f222, R.drawable.f225, R.drawable.f227, R.drawable.f228,
			R.drawable.f229, R.drawable.f231, R.drawable.f246, R.drawable.f247,
			R.drawable.f260, R.drawable.f262 };

	/** 表情之后的固定格子数：两个空白、删除、确定 */
	private static final int EXTRA = 4;

	private LayoutInflater mInflater;

	public imageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With 36 drawables this gives 40 cells: 0–35 are emoji, 36 and 37 are blank, 38 is delete
		// and 39 is confirm.
		return express.length + EXTRA;
	}

	@Override
	public Object getItem(int position) {
		// Example: position 0 returns the boxed R.drawable.f101, and position 38 returns null.
		return position < express.length ? express[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_face;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gv_item_face, null);
			iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			// The ImageView itself is stored as the tag, so no holder class is needed.
			convertView.setTag(iv_face);
		} else {
			iv_face = (ImageView) convertView.getTag();
		}
		int count = getCount();
		if (position < express.length) {
			iv_face.setImageResource(express[position]);
		} else if (position == count - 1) {// 确定
			iv_face.setImageResource(R.drawable.btn_sure);
		} else if (position == count - 2) {// 删除
			iv_face.setImageResource(R.drawable.btn_delete);
		} else {// 空白
			// The drawable is cleared because a recycled cell may still hold an emoji.
			iv_face.setImageDrawable(null);
		}
		return convertView;
	}
}
