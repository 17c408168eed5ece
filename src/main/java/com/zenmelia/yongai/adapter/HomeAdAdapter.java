/*
 * Shows each HomeAdObj as a single image row, with the image URL loaded through Universal Image
 * Loader using options built in displayThisImage.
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
import com.zenmelia.yongai.obj.HomeAdObj;

import java.util.ArrayList;

public class HomeAdAdapter extends BaseListAdapter<HomeAdObj> {

    public HomeAdAdapter(Context mContext, ArrayList<HomeAdObj> arrayList) {
        super(mContext, arrayList, R.drawable.def_product);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent is why the InflateParams lint warning is suppressed.
            convertView = mInflater.inflate(R.layout.lv_item_home_ad, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.home_ad_lv_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        displayThisImage(holder.iv_img, mList.get(position).getImg_url());
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_img;
    }

    public void displayThisImage(ImageView view, String url) {
        // Options are rebuilt on every call: memory and disc caching, def_product while loading,
        // RGB_565 bitmaps, exact stretched decoding, and a reset before loading so a recycled row
        // does not briefly show the previous ad.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true).showImageOnLoading(R.drawable.def_product)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // The scale type is set before loading, so the placeholder and the final bitmap are both
        // centered and only ever scaled down.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
