/*
 * Base for screens built as support fragments: a subclass passes a layout id and a title mode, and
 * onCreateView inflates that layout, records the screen size, wires the title bar for the mode,
 * then calls getData, findView and refreshView in that order. The host activity saved in onAttach
 * backs nearly every helper, so the helpers work only once the fragment is attached. The helpers
 * share one reusable toast and start activities with an optional Serializable extra under "data".
 * They also read and write cached objects through PreferencesUtil, load images through the
 * Universal Image Loader singleton, build text with inline icons, and render HTML whose remote
 * images are fetched off the main thread. net_err shows a screen-sized popup whose tap reruns a
 * BaseAsyncTask with the caller's type, code, model and params.
 */
package com.zenmelia.yongai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.yongai.filter.FinishBroadcast;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ClassifyObj;
import com.zenmelia.yongai.obj.DisplayImageObj;
import com.zenmelia.yongai.obj.HomeObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.store.SearchListActivity;
import com.zenmelia.yongai.util.PreferencesUtil;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment {
    /**
     * Title modes read by initTitle: DefTitle wires a back icon, title and right-hand views,
     * SearchTitle wires the search box and button, and NoTitle looks up nothing, leaving every
     * title field null.
     */
    protected final static int SearchTitle = 2;
    protected final static int DefTitle = 1;
    protected final static int NoTitle = 0;

    protected int titleType;
    /**
     * Sentinel ids that showToast(int) treats as no message and ignores.
     */
    protected static final int NO_IMAGE = 0;
    protected static final int NO_DEFAULT = -1;
    protected View rootView;
    /**
     * Layout resource inflated in onCreateView; both constructors set it.
     */
    protected int mLayoutId = 0;
    /**
     * The activity this fragment instance was last attached to.
     */
    private Activity activity;
    /**
     * Screen width and height in pixels, filled in each time onCreateView runs and zero before
     * that; getDefaultImageBounds and the network-error popup size themselves from them.
     */
    protected int w;
    protected int h;
    protected ImageView iv_left;
    protected ImageView iv_right;
    protected EditText et_search;
    protected TextView tv_search;
    protected TextView tv_title;
    protected TextView tv_right;
    protected boolean mHasTitle = true;
    protected FinishBroadcast broadcast;
    /**
     * A single toast reused by both showToast overloads, so a new message replaces the text of the
     * one on screen instead of queueing a second toast.
     */
    protected Toast mToast;
    private PopupWindowView pop_neterr;
    private LinearLayout ll_neterr;
    private LinearLayout ll_return;
    private View fake_left;
    private String netErrorText = "网络异常，请检查网络设置";

    /**
     * Uses the default title bar, so the layout must contain an iv_left view, since initTitle
     * attaches a click listener to it.
     */
    protected BaseFragment(int layout) {
        mLayoutId = layout;
        titleType = DefTitle;
    }

    /**
     * type should be NoTitle, DefTitle or SearchTitle; with SearchTitle the layout must contain
     * tv_search and et_search.
     */
    protected BaseFragment(int layout, int type) {
        mLayoutId = layout;
        titleType = type;
    }

    /**
     * Subclass hooks, each called once per onCreateView after rootView and the title views exist,
     * in the order getData, findView, refreshView.
     */
    protected abstract void getData();

    protected abstract void findView();

    protected abstract void refreshView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through this fragment's attached activity with a null parent, so the layout's root
        // layout params are not applied.
        rootView = activity.getLayoutInflater().inflate(mLayoutId, null);
        // The size comes from the activity's default display rather than from the container, so w
        // and h are the full display size.
        WindowManager manage = activity.getWindowManager();
        Display display = manage.getDefaultDisplay();
        w = display.getWidth();
        h = display.getHeight();
        // initTitle needs rootView to search, and it runs before the subclass hooks so they can
        // use the title fields it fills.
        initTitle();
        getData();
        findView();
        refreshView();
        return rootView;
    }

    /**
     * Works from whichever view in the activity has focus; nothing happens when no view has focus.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void initTitle() {
        switch (titleType) {
            case DefTitle:
                iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
                iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back icon finishes the whole host activity rather than removing only
                        // this fragment.
                        activity.finish();
                    }
                });
                iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
                tv_title = (TextView) rootView.findViewById(R.id.tv_title);
                tv_right = (TextView) rootView.findViewById(R.id.tv_right);
                break;

            case SearchTitle:
                tv_search = (TextView) rootView.findViewById(R.id.tv_search);
                et_search = (EditText) rootView.findViewById(R.id.et_search);
                tv_search.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty or whitespace-only query shows the search hint toast; otherwise
                        // the trimmed text is passed to SearchListActivity as the "data" extra, so
                        // "  tea " is sent as "tea".
                        if ("".equals(et_search.getText().toString().trim())) {
                            showToast(getString(R.string.search_hint));
                        } else {
                            startActivity(SearchListActivity.class,
                                    et_search.getText().toString().trim());
                        }
                    }
                });
            // NoTitle and any unlisted value land here, and no views are looked up.
            default:
                break;
        }
    }

    /**
     * Result callbacks: subclasses must handle success, while onFail and onCancel have defaults.
     * net_err hands this fragment to the BaseAsyncTask it builds.
     */
    public abstract void onSuccess(BaseModel res);

    /**
     * Shows error_desc as a toast unless it is empty; error_desc must not be null, since equals is
     * called on it.
     */
    public void onFail(BaseModel res) {
        // the network error message itself is not shown as a toast
        if (!res.getError_desc().equals("") & !res.getError_desc().equals(netErrorText)) {
            showToast(res.getError_desc());
        }
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onCancel(BaseModel res) {

    }

    /**
     * Null or empty text is ignored. The toast is created once with the attached activity as
     * context; after that only its text is changed before it is shown again.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(activity,
                        "", Toast.LENGTH_LONG);
            }

            mToast.setText(msg);
            mToast.show();
        }
    }


    /**
     * Ids 0 and -1 are ignored; any other id is resolved through getResString, so it must name an
     * existing string resource.
     */
    public void showToast(int id) {
        if (id == NO_IMAGE || id == NO_DEFAULT) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(activity,
                    "", Toast.LENGTH_LONG);

        }

        mToast.setText(getResString(id));
        mToast.show();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(cls, null);

    }

    /**
     * A null data sends no extra; otherwise data must implement Serializable, because the cast
     * fails with ClassCastException before the intent is sent.
     */
    public void startActivity(Class<?> cls, Object data) {
        Intent intent = null;
        intent = new Intent(activity, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivity(intent);
    }

    /**
     * Same extra rule as startActivity; the fragment form of startActivityForResult delivers the
     * result to this fragment's onActivityResult.
     */
    public void startActivityForResult(Class<?> cls, Object data,
                                       int requestCode) {
        Intent intent = null;
        intent = new Intent(activity, cls);
        if (data != null) {
            intent.putExtra("data", (Serializable) data);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView and the helpers dereference this field, so they must run after onAttach.
        this.activity = activity;
    }

    /**
     * Cached objects live in PreferencesUtil under fixed keys: "user", "Classify", "HomeData" and
     * "image". Each getter casts what is stored, so a key must only be written through its
     * matching setter.
     */
    protected void setUserData(UserObj data) {
        PreferencesUtil.setPreferences(activity, "user", data);
    }

    protected UserObj getUserData() {
        UserObj obj = (UserObj) PreferencesUtil.getPreferences(activity,
                "user");
        return obj;
    }

    protected void setClassifyObj(ArrayList<ClassifyObj> data) {
        PreferencesUtil.setPreferences(activity, "Classify", data);
    }

    /**
     * The unchecked cast relies on the "Classify" entry having been written by setClassifyObj as a
     * list of ClassifyObj.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList<ClassifyObj> getClassifyObj() {
        ArrayList<ClassifyObj> data = (ArrayList<ClassifyObj>) PreferencesUtil.getPreferences(activity, "Classify");
        return data;
    }

    protected void setHomeData1(HomeObj data) {
        PreferencesUtil.setPreferences(activity, "HomeData", data);
    }

    protected HomeObj getHomeData1() {
        HomeObj obj = (HomeObj) PreferencesUtil.getPreferences(activity, "HomeData");
        return obj;
    }

    protected DisplayImageObj getDisplayImageObj() {
        DisplayImageObj obj = (DisplayImageObj) PreferencesUtil.getPreferences(activity, "image");
        return obj;
    }

    protected void setDisplayImageObj(DisplayImageObj obj) {
        PreferencesUtil.setPreferences(activity, "image", obj);
    }

    protected String getResString(int id) {
        return activity.getResources().getString(id);
    }

    /**
     * Searches only inside rootView, so it finds views only after onCreateView has inflated the
     * layout.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Options are rebuilt on every call. RGB_565 uses 2 bytes per pixel instead of 4, halving
     * bitmap memory, and a null or empty URL shows def_product.
     */
    public void displayImage(ImageView imageView, String imgUrl) {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.def_product).build();
        ImageView iv_product = imageView;
        // When a DisplayImageObj is stored under "image", the def_product placeholder is shown and
        // no load starts; the URL is fetched only when none is stored.
        if (getDisplayImageObj() != null) {
            iv_product.setImageResource(R.drawable.def_product);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, iv_product, displayOptions);
        }
    }

    /**
     * Round avatar loader: def_head covers loading, an empty URL and failure, corners are rounded
     * with a 100 pixel radius, and CENTER_CROP fills the view with the EXACTLY-scaled bitmap.
     */
    public void displayUserImage(ImageView imageView, String imgUrl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.def_head)
                .showImageForEmptyUri(R.drawable.def_head)
                .showImageOnFail(R.drawable.def_head)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * Same as displayUserImage except the corner radius is 150 pixels.
     */
    public void displayIndexImage(ImageView imageView, String imgUrl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(150))
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.def_head)
                .showImageForEmptyUri(R.drawable.def_head)
                .showImageOnFail(R.drawable.def_head)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * Same as displayUserImage except the corner radius is 10 pixels, giving only slightly rounded
     * corners.
     */
    public void displaylatestimage(ImageView imageView, String imgUrl) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(10))
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.def_head)
                .showImageForEmptyUri(R.drawable.def_head)
                .showImageOnFail(R.drawable.def_head)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, options);
    }

    /**
     * Appends two spaces and a placeholder "1", then covers that last character with the present
     * icon. For "Tea" the text is "Tea  1", length 6, and the span covers index 5 to 6, so the
     * icon replaces the "1".
     */
    public SpannableString addPresent(String str) {
        ImageSpan imgSpan = new ImageSpan(activity, R.drawable.icon_present);
        SpannableString spanString = new SpannableString(str + "  " + "1");
        spanString.setSpan(imgSpan, spanString.length() - 1,
                spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Same layout as addPresent, with the depreciate icon.
     */
    public SpannableString addDepreciate(String str) {
        ImageSpan imgSpan = new ImageSpan(activity, R.drawable.icon_depreciate);
        SpannableString spanString = new SpannableString(str + "  " + "1");
        spanString.setSpan(imgSpan, spanString.length() - 1,
                spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public SpannableString addPresentAndDepreciate(String str) {
        ImageSpan imgSpan1 = new ImageSpan(activity, R.drawable.icon_present);
        ImageSpan imgSpan2 = new ImageSpan(activity, R.drawable.icon_depreciate);
        // Two placeholders, each after two spaces. For "Tea" the text "Tea  1  1" has length 9;
        // the first span covers 5 to 6 (length - 4 to length - 3) and the second covers 8 to 9, so
        // the present icon comes before the depreciate icon.
        SpannableString spanString = new SpannableString(str + "  " + "1" + "  " + "1");
        spanString.setSpan(imgSpan1, spanString.length() - 4,
                spanString.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(imgSpan2, spanString.length() - 1,
                spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    // 4:3 区域，宽度为屏幕宽度
    public Rect getDefaultImageBounds() {
        // Integer math rounds down: with w = 1080 the bounds are 1080 by 810. w is zero before
        // onCreateView, which gives an empty rect.
        int height = w * 3 / 4;
        Rect r = new Rect(0, 0, w, height);
        return r;
    }

    //生成领金币dialog
    public void showgetmoney(String gm) {
        // The toast uses a custom view filling the screen (Gravity.FILL) for the long duration and
        // is built from the application context; getActivity() must not be null, so the fragment
        // has to be attached.
        LayoutInflater inflater = getLayoutInflater(getArguments());
        View views = inflater.inflate(R.layout.lingjingbidialog, null);
        TextView tv = (TextView) views.findViewById(R.id.gm_text);
        tv.setText("恭喜~获得" + gm + "金币");
        Toast toasts = new Toast(getActivity().getApplicationContext());
        toasts.setDuration(Toast.LENGTH_LONG);
        toasts.setGravity(Gravity.FILL, 0, 0);
        toasts.setView(views);
        toasts.show();
    }

    //生成金币任务等级升级dialog
    public void showgold_rank_up(String gold_rank) {
        // Same full-screen toast as showgetmoney with the level-up layout; gold_rank sits inside
        // the font tag and is parsed by Html.fromHtml, so it shows in the tag's colour.
        LayoutInflater inflater = getLayoutInflater(getArguments());
        View view = inflater.inflate(R.layout.exp_rank_up_dialog, null);
        TextView rtp = (TextView) view.findViewById(R.id.exp_rank_up_title);
        String num = "恭喜您，升级为<font color='#fd6e3c'>" + gold_rank + "</font>!";
        rtp.setText(Html.fromHtml(num));
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        toast.show();
    }

    //加载Html文本方法
    public void getHtmlData(final String str, final TextView textView) {
        // Parsing runs on a background thread because the image getter opens a network stream for
        // every img tag; the result is kept in sp and applied to textView in onPostExecute on the
        // main thread.
        new AsyncTask<String, String, String>() {
            Spanned sp;

            @Override
            protected String doInBackground(String... params) {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        URL url;
                        try {
                            url = new URL(source);
                            // Any failure here, including a bad URL, a read error or an
                            // undecodable stream, is caught and leaves that image null.
                            drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
                            Rect bounds = getDefaultImageBounds();
                            int newwidth = bounds.width();
                            int newheight = bounds.height();

                            // Fits the image into the 4:3 screen-width box using the larger ratio,
                            // clamped at 1 so images only shrink. With w = 1080 the box is 1080 by
                            // 810; a 2160 by 810 image gives fx = 2, fy = 1 and ends at 1080 by
                            // 405, while a 540 by 300 image keeps its size.
                            double fx = (double) drawable.getIntrinsicWidth() / newwidth;
                            double fy = (double) drawable.getIntrinsicHeight() / newheight;

                            double factor = fx > fy ? fx : fy;
                            if (factor < 1) {
                                factor = 1;
                            }

                            newwidth = (int) (drawable.getIntrinsicWidth() / factor);
                            newheight = (int) (drawable.getIntrinsicHeight() / factor);
                            drawable.setBounds(0, 0, newwidth, newheight); // 设置边界

                        } catch (Exception e) {
                            e.printStackTrace();
                            drawable = null;
                        }

                        return drawable;
                    }
                };
                sp = Html.fromHtml(str, imgGetter, null);
                // Returns "ok" whenever parsing completes, which onPostExecute checks before
                // setting the text.
                return "ok";
            }

            protected void onPostExecute(String result) {
                if (result != null) {
                    if (result == "ok") {
                        textView.setText(sp);
                    }
                    super.onPostExecute(result);
                }
            }
        }

                .execute();
    }

    // 获取版本号
    public String getVersion() {
        // Returns this package's versionName; on any failure the can_not_find_version_name string
        // is returned instead.
        String version = "";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity()
                    .getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = getString(R.string.can_not_find_version_name);
        }
        return version;
    }

    // 弹出网络异常弹框
    public <T> void net_err(final BaseFragment f, final BaseAsyncTask as, final Type t, final Context context, final int InfCode, final BaseModel<T> rsm, final HashMap<String, String>... params) {
        if (!isVisible()) {
            return;
        }
        ll_neterr = (LinearLayout) activity.getLayoutInflater()
                .inflate(R.layout.pop_net_err, null);
        ll_return = (LinearLayout) ll_neterr.findViewById(R.id.ll_return);
        ll_neterr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseAsyncTask<T> task = new BaseAsyncTask<T>(BaseFragment.this, t, InfCode, false);

                task.setResmodell(rsm);
                task.execute(params);
                pop_neterr.popupWindowDismiss();
            }
        });
        // Stored after the listener is set; the listener reads pop_neterr only when tapped, so it
        // dismisses this popup. The popup is sized w by h and anchored to rootView.
        pop_neterr = new PopupWindowView(activity, w,
                h, ll_neterr, rootView, -1);
    }
}
