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

/**
 * 发帖时已选图片（本地文件路径）的缩略图网格，点击一张由调用方移除。
 */
public class GridAdapter extends BaseListAdapter<String> {

	private DisplayImageOptions localOptions;

	public GridAdapter(ArrayList<String> list, Context context) {
		super(context, list, R.drawable.def_product1);
		// Separate options for local files: memory cache only, no disc cache, and EXACTLY scaling
		// so the bitmap is decoded at the view's size. def_product1 covers loading, empty and
		// failed loads.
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
			convertView = mInflater.inflate(R.layout.gv_item_publish_pic, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = mList.get(position);
		if (path != null && path.length() > 0) {
			ImageLoader.getInstance().displayImage("file://" + path,
					holder.iv_pic, localOptions);
		} else {
			holder.iv_pic.setImageResource(R.drawable.def_product1);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_pic;
	}
}
