/*
 * Base PagerAdapter whose subclasses supply getCount and instantiateItem over the shared list
 * mList and build each page with mInflater. The constructor turns the default image id into one
 * Universal Image Loader option set. displayImage uses that option set unless the saved "image"
 * preference marks no-image mode. Pages are removed in destroyItem, and because getItemPosition
 * always answers POSITION_NONE, every page is rebuilt after notifyDataSetChanged.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.DisplayImageObj;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * 作用：ViewPager 的基础适配器（BaseListAdapter 的翻页版）。
 * 子类只需实现 getCount 和 instantiateItem，页面的移除和比对在这里完成。
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	/**
	 * Both -1 and 0 tell the constructor to use no placeholder image at all.
	 */
	protected static final int NO_DEFAULT = -1;
	protected static final int NO_IMAGE = 0;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected Context mContext;
	protected OnCustomListener listener;
	protected DisplayImageOptions options;

	/**
	 * @param list
	 *            数据
	 * @param ctx
	 *            上下文
	 * @param defaultImage
	 *            加载中、无地址和加载失败时显示的图片；NO_DEFAULT(-1) 或 NO_IMAGE(0) 表示不显示
	 */
	protected BaseVPAdapter(ArrayList<T> list, Context ctx, int defaultImage) {
		mList = list;
		mContext = ctx;
		// With a null context mInflater is left null, and mContext is also what getDisplayImageObj
		// reads preferences with.
		if (ctx != null) {
			mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		// Either marker builds options with memory and disc cache but no loading, empty-URI or
		// failure image, so the view is only cleared before loading.
		if (defaultImage == NO_IMAGE || defaultImage == NO_DEFAULT) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			// Any other id, e.g. R.drawable.def_product, is shown while loading, for an empty URI
			// and when the load fails.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.showImageOnLoading(defaultImage)
					.showImageForEmptyUri(defaultImage)
					.showImageOnFail(defaultImage).cacheInMemory(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches because a subclass returns the page View itself from instantiateItem as the
		// page key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This relies on the same rule: the key object is the page View that was added to the
		// container.
		container.removeView((View) object);
	}

	/**
	 * 数据刷新后所有页面都重新生成，否则已创建的页面仍显示旧数据
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public ArrayList<T> getData() {
		return mList;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	/**
	 * 读取已保存的图片显示设置（不为空表示无图模式）
	 */
	protected DisplayImageObj getDisplayImageObj() {
		return (DisplayImageObj) PreferencesUtil.getPreferences(mContext,
				"image");
	}

	/**
	 * Does nothing for a null or empty url, so the view keeps what it showed. In no-image mode the
	 * fixed def_product drawable is set instead of starting a download.
	 */
	public void displayImage(ImageView imageView, String url) {
		if (url != null && url.length() > 0) {
			ImageView iv = imageView;
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (getDisplayImageObj() != null) {
				iv.setImageResource(R.drawable.def_product);
			} else {
				ImageLoader.getInstance().displayImage(url, iv, options);
			}
		}
	}
}
