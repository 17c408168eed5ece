/*
 * Sets up process-wide state when the app starts. It configures the shared image loader,
 * initializes the share SDK and the push service, and creates the image and cache directories. It
 * then exposes static fields and accessors that screens read and write without holding an
 * instance. Static values live as long as the process, so a value set by one screen is seen by
 * every other until it is overwritten. Home-key watching is opt-in: callers register and
 * unregister the receiver themselves.
 */
package com.zenmelia.yongai;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zenmelia.yongai.filter.HomeWatcherReceiver;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.obj.CatObj;
import com.zenmelia.yongai.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;

public class YongAiApplication extends Application {

	public static ArrayList<BaseActivity> acts = new ArrayList<BaseActivity>();
	public static ArrayList<BaseActivity> acts_cions = new ArrayList<BaseActivity>();
	// 标志
	public static boolean flag = true;
	public static boolean is_updatecode;
	private static String position1;
	private static String position2;
	private static ArrayList<CatObj> cate;

	public void onCreate() {
		super.onCreate();
		// These are reset here rather than at declaration, so once the application has started the
		// getters return empty strings, not null.
		position1="";
		position2="";
		cate=new ArrayList<CatObj>();
		// The image loader is configured before any screen can request an image, and it uses the
		// same cache directory constant that makeDirects creates.
		initImageLoader(getApplicationContext());
		ShareSDK.initSDK(this);
		is_updatecode = true;

		//推送
		JPushInterface.setDebugMode(true);

		JPushInterface.init(this);            // 初始化 JPush
		JPushInterface.setAliasAndTags(getApplicationContext(), "pushtest2", null);
		
		makeDirects();
	}

	private void makeDirects() {
		File img = new File(OtherFinals.DIR_IMG);
		if (!img.exists()) {
			img.mkdirs();
			// The first-run flag is written only when the image directory is absent, so a fresh
			// install, or a cleared directory, marks this launch as the first.
			PreferencesUtil.setPreferences(this, "isFirst", true);
		}
		File fimg_cache = new File(OtherFinals.DIR_CACHE);
		if (!fimg_cache.exists()) {
			fimg_cache.mkdirs();
		}
	}

	public static void initImageLoader(Context context) {
		File file_img_cache = new File(OtherFinals.DIR_CACHE);
		// Keeps up to 60 percent of the app's memory for decoded images, holding one size per
		// image. Disk files are named by the MD5 of the image URI, and the newest queued request
		// is served first across three threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.memoryCacheSizePercentage(60)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(file_img_cache))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);
	}

	// home键监听
	public static HomeWatcherReceiver mHomeKeyReceiver = null;

	/**
	 * Each call builds a new receiver and overwrites the static field, so only the latest one can
	 * be unregistered. The close-system-dialogs broadcast is what the system sends when Home or
	 * recent apps is pressed.
	 */
	public static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);

	}

	public static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	public static String getPosition1() {
		return position1;
	}

	public static void setPosition1(String position1) {
		YongAiApplication.position1 = position1;
	}

	public static String getPosition2() {
		return position2;
	}

	public static void setPosition2(String position2) {
		YongAiApplication.position2 = position2;
	}

	/**
	 * This appends rather than replaces, so passing the same list twice leaves each category in
	 * the shared list twice.
	 */
	public static void setCat(ArrayList<CatObj> cat) {
		YongAiApplication.cate.addAll(cat);
	}

	public static ArrayList<CatObj> getCat() {
		return YongAiApplication.cate;
	}

}
