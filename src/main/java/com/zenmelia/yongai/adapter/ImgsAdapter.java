/*
 * Album grid adapter in which each item is a map. The "path" entry is loaded as a local file
 * thumbnail, and the "check" entry picks the tick overlay. Cells are recycled through a
 * ViewHolder, so getView sets both the picture and the tick every time, and selection shows only
 * what the maps hold at the moment of drawing.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenmelia.yongai.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地相册图片选择的网格适配器。每项的 "path" 为图片文件路径，"check" 为 "true" 时显示选中标记。
 */
public class ImgsAdapter extends BaseListAdapter<HashMap<String, String>> {

	private DisplayImageOptions localOptions;

	public ImgsAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, R.drawable.def_product1);
		// 本地文件不需要磁盘缓存，按控件大小缩小解码
		localOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_product1)
				.showImageForEmptyUri(R.drawable.def_product1)
				.showImageOnFail(R.drawable.def_product1).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_imgs, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map is read directly; a missing key makes get return null, which both checks below
		// handle.
		HashMap<String, String> item = mList.get(position);
		String path = item.get("path");
		// A null or empty path shows def_product1 at once instead of starting a load.
		if (path != null && path.length() > 0) {
			ImageLoader.getInstance().displayImage("file://" + path,
					holder.iv_img, localOptions);
		} else {
			holder.iv_img.setImageResource(R.drawable.def_product1);
		}
		// Only the exact string "true" counts as checked; a missing key, null or "TRUE" all show
		// check_no. Both branches set an image, so a recycled cell never keeps the previous item's
		// tick.
		if ("true".equals(item.get("check"))) {
			holder.iv_check.setImageResource(R.drawable.check_ok);
		} else {
			holder.iv_check.setImageResource(R.drawable.check_no);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_img;
		public ImageView iv_check;
	}
}
