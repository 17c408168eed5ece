/*
 * Shows a thread's attachment images one per row, each stretched to the full screen width, with
 * the height set to keep the attachment's own width-to-height ratio.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AttachmentObj;

import java.util.ArrayList;

public class CircleDetailPicAdapter extends BaseListAdapter<AttachmentObj> {
	private Context context;
	public CircleDetailPicAdapter(final Context context,
			ArrayList<AttachmentObj> list) {
		super(context, list, R.drawable.def_product);
		this.context = context;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.circledetail_pic_listitem,
					null);
			holder.pic = (ImageView) v.findViewById(R.id.circledetail_piclist_picture);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// A row with an empty URL is returned unchanged, so a recycled view keeps the earlier
		// row's size and image. A non-numeric width or height throws NumberFormatException.
		// Example: an 800 by 600 image gives scale 1.333, which on a 1080-pixel-wide screen gives
		// a height of 810. A height of 0 makes the scale infinite or NaN, and the height then
		// comes out as 0.
		if(!TextUtils.isEmpty(mList.get(position).getUrl())){
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int screenWidth = outMetrics.widthPixels;
			float picWidth = Integer.parseInt(mList.get(position).getWidth());
			float picHight = Integer.parseInt(mList.get(position).getHeight());
			float scale =  picWidth / picHight;
			ViewGroup.LayoutParams params = holder.pic.getLayoutParams();
			params.width = screenWidth;
			params.height = (int) (params.width / scale);
			holder.pic.setPadding(15, 10, 15, 10);
			holder.pic.setLayoutParams(params);
			displayImage(holder.pic, mList.get(position).getUrl());
		}
		return v;
	}

	private class ViewHolder {
		private ImageView pic;
	}

}
