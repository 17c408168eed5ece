/*
 * Shared base for the app's activities. onCreate sets the layout, registers a receiver for a
 * finish-all broadcast and records the screen size. It then calls initTitle, getData, findView and
 * refreshView in that order, so subclasses fill in the last three. Preferences hold the user, the
 * privacy string and the "isopen" flag. onRestart and an unlock (user-present) receiver read these
 * to decide whether to show LockActivity. Helpers cover Universal Image Loader display, HTML text
 * with downloaded images, price text with icon spans and two BaseAsyncTask requests. Resume and
 * pause also forward to MobclickAgent analytics and JPush.
 */
package com.zenmelia.yongai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.yongai.filter.FinishBroadcast;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.DisplayImageObj;
import com.zenmelia.yongai.obj.MsgObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.home.LockActivity;
import com.zenmelia.yongai.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Layout passed to setContentView in onCreate. When mHasTitle is true it must contain
	 * R.id.iv_left, because initTitle attaches a click listener to that view.
	 */
	protected int mLayoutId = 0;
	protected boolean mHasTitle = true;// 是否有ActionBar
	protected ImageView iv_left, iv_right;
	protected TextView tv_title, tv_right;
	protected Toast mToast;
	protected RelativeLayout loading_r;// loading布局
	protected ImageView loading_iv;
	protected FinishBroadcast broadcast;
	/**
	 * h and w are filled in onCreate from the default display, before getData runs. They stay 0
	 * until then, and getDefaultImageBounds depends on w.
	 */
	protected int h; // 屏幕高度
	protected int w; // 屏幕宽度
	protected int onrefresh = 0; // 是否在刷新
	protected int iffull = 0; // 当前页面是否全屏 0非 1是

	/**
	 * Same as the two-argument constructor with hasTitle set to true.
	 */
	public BaseActivity(int resId) {
		mLayoutId = resId;
		mHasTitle = true;
	}

	public BaseActivity(int resId, boolean hasTitle) {
		mLayoutId = resId;
		mHasTitle = hasTitle;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(mLayoutId);
		// Each activity registers its own receiver with priority 100, so a broadcast of this
		// action reaches every live instance. onDestroy removes it.
		registerBoradcastReceiver(100);
		// 获取屏幕尺寸
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();
		// The title views are looked up first so later steps can use them. getData runs before
		// findView, so passed-in data is ready when views are bound, and refreshView runs last.
		initTitle();
		getData();
		findView();
		refreshView();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	protected UserObj getUserData() {
		// onRestart and the unlock receiver treat a null result as no logged-in user.
		UserObj user = (UserObj) PreferencesUtil.getPreferences(this, "user");
		return user;
	}

	/**
	 * 
	 * 初始化loading
	 */
	protected void init_loading() {
		// The layout must include loading_rl and loading_iv, or the next statements fail on a null
		// view.
		loading_r = (RelativeLayout) findViewById(R.id.loading_rl);
		loading_iv = (ImageView) findViewById(R.id.loading_iv);
		// 解决loading层滑动事件透下去的问题
		loading_r.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch and stopping the parent from intercepting keeps drags on
				// the overlay from scrolling the content under it.
				loading_r.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Pivots at 0.5 of the view's own size, so the icon spins about its centre.
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());// 不停顿
		anim.setRepeatCount(Animation.INFINITE);// 重复
		// A linear interpolator with infinite repeats gives one even turn every 700 ms, with no
		// slowdown at the end of each turn.
		anim.setDuration(700);
		loading_iv.startAnimation(anim);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	protected void setUserData(UserObj user) {
		PreferencesUtil.setPreferences(this, "user", user);
	}

	/**
	 * 保存私密信息
	 * 
	 * @param info
	 */
	protected void setPrivacy(String info) {
		// The key "pricavy" must match the one read in getPrivacy, or the lock check never sees
		// the stored value.
		PreferencesUtil.setPreferences(this, "pricavy", info);
	}

	/**
	 * 获取私密信息
	 * 
	 * @return
	 */
	protected String getPrivacy() {
		return PreferencesUtil.getStringPreferences(this, "pricavy");
	}

	/**
	 * 设置是否开启私密花园
	 * 
	 * @param info
	 */
	protected void setIsOpen(String info) {
		// Stored as text. The lock checks compare it with the exact string "true", so any other
		// value counts as off.
		PreferencesUtil.setPreferences(this, "isopen", info);
	}

	/**
	 * 获取是否开启私密花园
	 * 
	 * @return
	 */
	protected String getIsOpen() {
		return PreferencesUtil.getStringPreferences(this, "isopen");
	}

	/**
	 * When any object is stored under "image", displayImage, displayListImage,
	 * displaythreaduserpic, displaylargeuserpic and displayaftersalepic show the fixed def_product
	 * drawable instead of loading the URL.
	 */
	protected DisplayImageObj getDisplayImageObj() {
		DisplayImageObj obj = (DisplayImageObj) PreferencesUtil.getPreferences(this, "image");
		return obj;
	}

	protected void setDisplayImageObj(DisplayImageObj obj) {
		PreferencesUtil.setPreferences(this, "image", obj);
	}

	/**
	 * get a string value from R.sting
	 * 
	 * @param resId
	 *            string id在R.string中
	 * @return what you get.
	 */
	protected String getResString(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Any component that sends "com.ichances.YongAi.finshAllActivity" reaches every activity that
	 * has registered here. The priority only orders delivery of ordered broadcasts.
	 */
	public void registerBoradcastReceiver(int prior) {
		// 注册广播，你可以在其他结束的界面发送这个广播来结束定Activity
		broadcast = new FinishBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(prior);
		filter.addAction("com.ichances.YongAi.finshAllActivity");
		registerReceiver(broadcast, filter);
	}

	/**
	 * 无气泡形式的toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		// Null or empty text is ignored. One Toast is reused, so a second call replaces the shown
		// text instead of queueing another toast.
		if (!TextUtils.isEmpty(msg)) {
			if (mToast == null) {
				mToast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(msg);
			mToast.show();
		}
	}

	public void showToast(int id) {
		// Ids 0 and -1 show nothing. Every other value is treated as a string resource id and
		// resolved with getResString.
		if (id == 0) {

		} else if (id == -1) {

		} else {
			if (mToast == null) {
				mToast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_LONG);
			}
			mToast.setText(getResString(id));
			mToast.show();
		}
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(clazz, null);
	}

	public void startActivity(Class<?> clazz, Object data) {
		Intent intent = new Intent(BaseActivity.this, clazz);
		if (data != null) {
			// data must implement Serializable, or this cast throws ClassCastException. It travels
			// under the extra key "data".
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
	}

	/**
	 * resultCode is passed as the request code, so onActivityResult receives it as requestCode.
	 * The screen slides in from the right.
	 */
	public void startActivityForResult(Class<?> clazz, Object data, int resultCode) {
		Intent intent = new Intent(BaseActivity.this, clazz);
		if (data != null) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, resultCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse slide of startActivityForResult. It applies to the title-bar back
		// button too, since that calls finish.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 根据mHasTitle是否存在，初始化Title栏
	 */
	protected void initTitle() {
		if (mHasTitle) {
			iv_left = (ImageView) findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					todo();
					finish();
				}
			});

			iv_right = (ImageView) findViewById(R.id.iv_right);

			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_right = (TextView) findViewById(R.id.tv_right);
		}
	}

	/**
	 * 点击返回关闭页面前需要做的设置
	 */
	public void todo() {
	}

	/**
	 * 查找获取页面各个控件
	 */
	protected abstract void findView();

	/**
	 * 获取页面所需要传递的数据
	 */
	protected abstract void getData();

	/**
	 * 刷新页面显示
	 */
	protected abstract void refreshView();

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so home-key events are handled only while
		// this activity is in the foreground.
		YongAiApplication.registerHomeKeyReceiver(this);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);// 极光推送
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open soft keyboard so it does not stay up over the next screen.
		hideKeyboard();
		YongAiApplication.unregisterHomeKeyReceiver(this);
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);// 极光推送
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// myReceiver is registered only in onRestart. The exception is swallowed because
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// which happens on a first stop.
		if (myReceiver != null) {
			try {
				unregisterReceiver(myReceiver);
			} catch (Exception ex) {
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerBoradcastReceiver in onCreate.
		unregisterReceiver(broadcast);
		super.onDestroy();

	}

	@Override
	protected void onRestart() {
		// Re-registered on each restart, so the unlock listener is active from onRestart until the
		// next onStop.
		registerPresentReceiver();
		// LockActivity opens only when the application flag is set, a user is stored, the privacy
		// string is non-empty and isopen is exactly "true". myReceiver applies the same test.
		if (YongAiApplication.flag) {
			if (getUserData() != null && !TextUtils.isEmpty(getPrivacy()) && "true".equals(getIsOpen())) {
				Intent i = new Intent(BaseActivity.this, LockActivity.class);
				startActivity(i);
			}
		}
		super.onRestart();
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	public void hideKeyboard(View v) {
		// Hides the keyboard for whichever view holds focus. Nothing happens when no view is
		// focused.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 给TextView设置带图片的文字
	public void getHtmlData(String str, final TextView textView) {
		// Html.fromHtml runs in the background because the ImageGetter below downloads each image
		// synchronously with URL.openStream, which must not run on the main thread.
		new AsyncTask<String, String, String>() {

			Spanned sp;

			@Override
			protected String doInBackground(String... params) {

				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						try {
							URL url = new URL(source);
							drawable = Drawable.createFromStream(url.openStream(), "");
							// Worked example: with w = 1080 the bounds are 1080x810. A 2160x810
							// image gives fx = 2 and fy = 1, so factor = 2 and the image is drawn
							// at 1080x405.
							Rect bounds = getDefaultImageBounds();

							int newwidth = bounds.width();
							int newheight = bounds.height();
							double fx = (double) drawable.getIntrinsicWidth() / newwidth;
							double fy = (double) drawable.getIntrinsicHeight() / newheight;
							double factor = fx > fy ? fx : fy;
							// Clamping to 1 keeps images smaller than the bounds at their own
							// size, so they are shrunk to fit but never enlarged.
							if (factor < 1) {
								factor = 1;
							}
							newwidth = (int) (drawable.getIntrinsicWidth() / factor);
							newheight = (int) (drawable.getIntrinsicHeight() / factor);
							drawable.setBounds(0, 0, newwidth, newheight);

						} catch (Exception e) {
							e.printStackTrace();
							// Any failure, such as a bad URL, a network error or an undecodable
							// stream, returns null for that image alone. The rest of the HTML
							// still parses.
							drawable = null;
						}

						return drawable;
					}
				};

				sp = Html.fromHtml(str, imageGetter, null);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					if (result == "ok") {
						textView.setText(sp);
					}
					super.onPostExecute(result);
				}
			}
		}.execute();
	}

	// 默认图片显示方式
	public Rect getDefaultImageBounds() {
		// 默认为屏幕宽度, 长宽比为4:3
		int height = w * 3 / 4;
		Rect bounds = new Rect(0, 0, w, height);
		return bounds;
	}

	public void displayImage(ImageView imageView,String url) {
		// The def_product1 drawable covers loading, empty-URL and failure states. RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.def_product1).showImageForEmptyUri(R.drawable.def_product1).showImageOnFail(R.drawable.def_product1).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		final ImageView iv = imageView;
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}

	}

	public void displayListImage(ImageView imageView,String url,String po) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.showImageOnLoading(R.drawable.def_product1).showImageForEmptyUri(R.drawable.def_product1).showImageOnFail(R.drawable.def_product1).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		final ImageView iv = imageView;
		final String position =po;
		// The row's position tag: a caller can check which row a recycled view now shows, and a
		// late bitmap is set only while the view still belongs to that row.
		iv.setTag(position);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			// cache_key returns "" on a miss, so an empty string here means the bitmap must be
			// loaded.
			String key = cache_key(iv,url); //将url转换成是否已经有缓存的key。
			if (!key.equals("")) { //若已经有缓存。
				MemoryCacheAware<String, Bitmap> Cache = ImageLoader.getInstance().getMemoryCache();
				// A cache hit is set at once, so a row that scrolls back into view shows its image
				// without waiting.
				iv.setImageBitmap(Cache.get(key));
			}else{ //若无缓存，则加载到缓存。
				// loadImage does not bind the result to a view, so the listener sets the bitmap
				// itself after checking the tag.
				ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						// The first test covers the case where both are null, and equals covers
						// equal strings held in different objects.
						if (position == iv.getTag() || (position != null && position.equals(iv.getTag()))) {
							iv.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}});

			}
		}

	}

	/**
	 * 获取图片的key。
	 * @param iv 控件。
	 * @param url 图片的url。
	 * @return 图片在cache中的key.
	 */
	private String cache_key(ImageView iv, String url){
		// The key is built from the URL and the full screen size in pixels, so this finds only
		// bitmaps cached under that same target size.
		MemoryCacheAware<String, Bitmap> Cache = ImageLoader.getInstance().getMemoryCache();
		Resources resources = getResources();
		DisplayMetrics displayMetrics= resources.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		ImageSize size= new ImageSize(width,height);
		String memoryCacheKey = MemoryCacheUtil.generateKey(url, size);
		if (Cache.get(memoryCacheKey) == null) {
			memoryCacheKey = "";
		}
		return memoryCacheKey;
	}

	/**
	 * Unlike the other display helpers, this always loads the URL, whatever DisplayImageObj is
	 * stored, with def_head as the placeholder.
	 */
	public void displayUserImage(ImageView imageView,String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.def_head).showImageForEmptyUri(R.drawable.def_head).showImageOnFail(R.drawable.def_head)
				.build();
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void displaythreaduserpic(ImageView imageView,String url) {
		// Corners are rounded with a 100-pixel radius. EXACTLY decodes the bitmap to the target
		// size.
		int radius = 100;
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius)).cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		final ImageView iv = imageView;
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
	}

	/**
	 *
	 * @param imageView  大头像
	 *
	 * @param url
	 */
	public void displaylargeuserpic(ImageView imageView, String url) {
		// A larger 150-pixel corner radius, cropped to fill the view.
		int radius = 150;
		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius)).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		final ImageView iv = imageView;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
	}


	public void displayaftersalepic(ImageView imageView, String url) {
		// No placeholder drawables are set, so the view stays blank while loading, because
		// resetViewBeforeLoading clears it.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		final ImageView iv = imageView;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (getDisplayImageObj() != null) {
			iv.setImageResource(R.drawable.def_product);
		} else {
			ImageLoader.getInstance().displayImage(url, iv, options);
		}
	}

	public SpannableString addPresent(String str, boolean isPrice) {
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_present);
		SpannableString spannableString = null;
		if (isPrice) {
			spannableString = new SpannableString("￥" + str + "  1");
		} else {
			spannableString = new SpannableString(str + "  1");
		}
		spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public SpannableString addDepreciate(String str, boolean isPrice) {
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_depreciate);
		SpannableString spannableString = null;
		if (isPrice) {
			spannableString = new SpannableString("￥" + str + "  1");
		} else {
			spannableString = new SpannableString(str + "  1");
		}
		spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public SpannableString addPresentAndDepreciate(String str, boolean isPrice) {
		ImageSpan image = new ImageSpan(this, R.drawable.icon_present);
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_depreciate);
		SpannableString spannableString = null;
		if (isPrice) {
			// Two icon slots. For "￥99  1  1", length 9, the first span covers index 5 (length-4
			// to length-3) and the second covers index 8.
			spannableString = new SpannableString("￥" + str + "  1  1");
		} else {
			spannableString = new SpannableString(str + "  1  1");
		}
		spannableString.setSpan(image, spannableString.length() - 4, spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 刷新我的信息
	 */
	public void getUserInfo() {
		// The TypeToken keeps the generic type BaseModel<UserObj> so the response can be parsed
		// into it. Request code 50 identifies this call to BaseAsyncTask.
		Type t = new TypeToken<BaseModel<UserObj>>() {
		}.getType();
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, 50, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		// Requires a stored user. A null getUserData() here throws NullPointerException.
		datas.put("sid", getUserData().getSid());
		task.execute(datas);
	}

	public void setEdit(String hobby, String nickname, String birthday, String age, String constellation, String province, String city) {
		Type t = new TypeToken<BaseModel<MsgObj>>() {
		}.getType();
		// Request code 56. Null or empty arguments are left out of the request map.
		BaseAsyncTask<MsgObj> task = new BaseAsyncTask<MsgObj>(this, t, 56, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		if (!TextUtils.isEmpty(hobby)) {
			datas.put("hobby", hobby);
		}
		if (!TextUtils.isEmpty(nickname)) {
			datas.put("nickname", nickname);
		}
		if (!TextUtils.isEmpty(province)) {
			datas.put("province", province);
		}
		if (!TextUtils.isEmpty(city)) {
			datas.put("city", city);
		}
		// age and constellation are sent only together with birthday, even when they are empty
		// themselves.
		if (!TextUtils.isEmpty(birthday)) {
			datas.put("birthday", birthday);
			datas.put("age", age);
			datas.put("constellation", constellation);
		}
		task.execute(datas);
	}

	/**
	 * On unlock this sets the application flag, then runs the same LockActivity check as
	 * onRestart.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				YongAiApplication.flag = true;
				if (YongAiApplication.flag) {
					if (getUserData() != null && !TextUtils.isEmpty(getPrivacy()) && "true".equals(getIsOpen())) {
						Intent i = new Intent(BaseActivity.this, LockActivity.class);
						startActivity(i);
					}
				}

			}
		}
	};

	/**
	 * 注册解锁广播
	 */
	public void registerPresentReceiver() {
		// ACTION_USER_PRESENT is broadcast when the user unlocks the device.
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(myReceiver, filter);

	}

}
