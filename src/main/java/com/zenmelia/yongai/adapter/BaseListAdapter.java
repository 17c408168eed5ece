/*
 * Base adapter for list and grid views that holds the backing list, a layout inflater and a
 * Universal Image Loader option set chosen at construction, and gives subclasses shared helpers.
 * Subclasses implement only getView, using mInflater and mList, and call displayImage or
 * displaythreaduserpic to load pictures. Both loaders show a fixed drawable instead whenever a
 * saved image setting exists. Other helpers build price text with trailing icon spans and start
 * activities with one Serializable extra under the key "data". Row clicks reach the listener set
 * through setOnCustomListener.
 */
package com.zenmelia.yongai.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.DisplayImageObj;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作用：用于加载每个项目 的数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Sentinel values for the constructor's defaultImage. Any other value except -2 is treated as
	 * a drawable resource id.
	 */
	protected static final int NO_DEFAULT = -1;
	protected static final int NO_IMAGE = 0;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	protected Context context;
	protected OnCustomListener listener;
	protected DisplayImageOptions options;
	protected Resources resources;

	/**
	 * With a null Context nothing is assigned, so mInflater, mList and options stay null and
	 * getCount reports 0. NO_IMAGE and NO_DEFAULT produce identical options with no placeholder.
	 * -2 shows def_product while loading and leaves images unscaled.
	 */
	protected BaseListAdapter(Context c, ArrayList<T> list, int defaultImage) {
		if (c != null) {
			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = list;
			context = c;
			if (defaultImage == NO_IMAGE) {

				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			} else if (defaultImage == NO_DEFAULT) {
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
			} else if (defaultImage == -2) {
				options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.resetViewBeforeLoading(true).cacheOnDisc(true)
						.showImageOnLoading(R.drawable.def_product)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.NONE).build();
			} else {
				// The given drawable serves as the loading, empty-URI and failure image. For
				// example, ChattingListAdapter passes def_head, so its pictures show that drawable
				// until they load or when they can't.
				options = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(true)
						.showImageOnLoading(defaultImage)
						.showImageForEmptyUri(defaultImage)
						.showImageOnFail(defaultImage).cacheInMemory(true)
						.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
						.build();
			}
		}

	}

	/**
	 * A null list counts as empty, so the adapter can be created before data arrives.
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		// Only a null list is guarded here; a position outside the list still throws from
		// ArrayList.get.
		return mList == null ? null : mList.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow list order rather than the items themselves.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 读取已保存的图片显示设置
	 * 
	 * @return
	 */
	protected DisplayImageObj getDisplayImageObj() {
		// Reads the object stored under the "image" preference key. Callers only test whether it
		// is null, never its content.
		return (DisplayImageObj) PreferencesUtil.getPreferences(context,
				"image");
	}

	/**
	 * 获取数据对象
	 * 
	 * @return
	 */
	public ArrayList<T> getData() {

		// Returns the same list the adapter reads, so a caller's edits show up after
		// notifyDataSetChanged.
		return mList;
	}

	public void setOnCustomListener(OnCustomListener listener) {

		this.listener = listener;

	}

	/**
	 * Looks up the bitmap in the loader's memory cache under a key built from the url and the full
	 * screen size, so only entries cached under that same size match. On a hit the view shows the
	 * bitmap and is tagged with the position as a string. On a miss it shows def_product1 and its
	 * tag is cleared.
	 */
	protected void checkCache(int position, ImageView iv, String url) {
		MemoryCacheAware<String, Bitmap> Cache = ImageLoader.getInstance()
				.getMemoryCache();
		resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ImageSize imageSize = new ImageSize(width, height);
		String memoryCacheKey = MemoryCacheUtil.generateKey(url, imageSize);
		if (Cache.get(memoryCacheKey) != null) {
			iv.setImageBitmap(Cache.get(memoryCacheKey));
			iv.setTag(String.valueOf(position));
		} else {
			iv.setImageResource(R.drawable.def_product1);
			iv.setTag(null);
		}
	}

	public void displayImage(ImageView imageView, String url) {
		// An empty url leaves the view untouched, including any image left from a recycled row. A
		// null url throws on length().
		if (url.length() > 0) {
			ImageView iv = imageView;
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// While a saved image setting exists, every picture becomes the static def_product
			// drawable and nothing is loaded.
			if (getDisplayImageObj() != null) {
				iv.setImageResource(R.drawable.def_product);
			} else {
				ImageLoader.getInstance().displayImage(url, iv, options);
			}
		}
	}

	public void displaythreaduserpic(ImageView imageView, String url) {

		// These options are built on every call, independent of the constructor's: rounded corners
		// of 100 px radius and exact scaling to the target view. Unlike displayImage, this method
		// passes an empty url straight to the loader.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(100))
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		ImageView iv = imageView;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}

	}

	// 加入赠品标签
	public SpannableString addPresent(String str, boolean is_money) {
		ImageSpan span = new ImageSpan(context,
				com.zenmelia.yongai.R.drawable.icon_present);
		SpannableString spannable;
		if (is_money) {
			// The trailing "1" is a placeholder character that the ImageSpan draws over with the
			// icon, and the three spaces separate it from the text. Example: "9.9" with is_money
			// gives "￥9.9   1", 8 chars, and the span covers index 7 to 8.
			spannable = new SpannableString("￥" + str + "   1");
		} else {
			spannable = new SpannableString(str + "   1");
		}
		spannable.setSpan(span, spannable.length() - 1, spannable.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	// 加入特价标签
	public SpannableString addDepreciate(String str, boolean is_money) {
		ImageSpan span = new ImageSpan(context,
				com.zenmelia.yongai.R.drawable.icon_depreciate);
		SpannableString spannable;
		if (is_money) {
			spannable = new SpannableString("￥" + str + "   1");
		} else {
			spannable = new SpannableString(str + "   1");
		}
		spannable.setSpan(span, spannable.length() - 1, spannable.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
	public SpannableString addPresentAndDepreciate(String str,boolean is_money)
	{
		ImageSpan span1 = new ImageSpan(context,
				com.zenmelia.yongai.R.drawable.icon_present);
		ImageSpan span2 = new ImageSpan(context,
				com.zenmelia.yongai.R.drawable.icon_depreciate);
		SpannableString spannable;
		if (is_money) {
			// The suffix "   1  1" holds two placeholder "1"s, at length-4 and length-1. The
			// present icon therefore comes before the sale icon, with two spaces between them.
			spannable = new SpannableString("￥" + str + "   1  1");
		} else {
			spannable = new SpannableString(str + "   1  1");
		}
		spannable.setSpan(span1, spannable.length() - 4, spannable.length() - 3,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(span2, spannable.length() - 1, spannable.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 打开新的activtiy
	 * 
	 * @param act
	 *            类名
	 * 
	 * @param data
	 *            对象
	 * 
	 */

	public void startActivity(Class<?> act, Object data) {
		Intent intent = new Intent(context, act);
		if (data != null) {
			// data must implement Serializable, otherwise the cast throws ClassCastException. A
			// null data adds no extra.
			intent.putExtra("data", (Serializable) data);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开需要返回值的activtiy
	 * 
	 * @param act
	 *            类名
	 * 
	 * @param data
	 *            对象
	 * 
	 * @param requestCode
	 *            请求 码
	 * 
	 */

	public void startActivityForResult(Class<?> act, Object data,
			int requestCode) {
		// context must be an Activity, because the result request and the slide transition are
		// both made on it. The transition call follows the start so that it applies to the new
		// screen.
		Intent intent = new Intent(context, act);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
		((Activity) context).overridePendingTransition(
				R.anim.push_right_in, R.anim.push_left_out);
	}

}
