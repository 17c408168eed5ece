/*
 * Adds request callbacks, full-screen reward and level-up toasts, image loaders and a
 * network-error popup to activities built on BaseActivity. Each toast method inflates a layout,
 * fills in a text view and shows it as a long toast covering the screen. net_err shows a popup
 * sized to the inherited w and h over the content view. The popup offers a retry that reruns a
 * BaseAsyncTask and a button that finishes the activity.
 */
package com.zenmelia.yongai;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseInteractActivity extends BaseActivity {

    private PopupWindowView pop_neterr;
    private LinearLayout ll_neterr;
    private LinearLayout ll_return;
    private View fake_left;
    private RelativeLayout rl_loading;
    private String netErrorText = "网络异常，请检查网络设置";

    public BaseInteractActivity(int layout) {
        super(layout);
    }

    public BaseInteractActivity(int layout, boolean hasTitle) {
        super(layout, hasTitle);
    }

    public abstract void onSuccess(BaseModel res);

    /**
     * Only a non-empty error_desc becomes a toast; error_desc must not be null, since equals is
     * called on it.
     */
    public void onFail(BaseModel res) {
        // the network error message itself is not shown as a toast
        if (!res.getError_desc().equals("") & !res.getError_desc().equals(netErrorText)) {
            showToast(res.getError_desc());
        }
    }

    /**
     * No-op default; subclasses may override it.
     */
    public void onCancel(BaseModel res) {

    }

    //生成任务等级升级
    public void showexp_rank_up(String lv) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.exp_rank_up_dialog, null);
        TextView rtp = (TextView) view.findViewById(R.id.exp_rank_up_title);
        // The text before the first "LV" in lv is shown after an "LV" prefix: "5" becomes LV5 and
        // "12LV" becomes LV12.
        String num = "恭喜您，升级为<font color='#fd6e3c'>LV" + lv.split("LV")[0] + "</font>!";
        rtp.setText(Html.fromHtml(num));
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        toast.show();
    }

    //生成月贡献提示
    public void showrankpoints(String num) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.signdialog, null);
        TextView rtp = (TextView) view.findViewById(R.id.rp_text);
        rtp.setText("恭喜~月贡献加" + num);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);

        toast.show();
    }

    //生成领金币dialog
    public void showgetmoney(String gm) {
        LayoutInflater inflater = getLayoutInflater();
        View views = inflater.inflate(R.layout.lingjingbidialog, null);
        TextView tv = (TextView) views.findViewById(R.id.gm_text);
        tv.setText("恭喜~获得" + gm + "金币");
        Toast toasts = new Toast(this);
        toasts.setDuration(Toast.LENGTH_LONG);
        toasts.setGravity(Gravity.FILL, 0, 0);
        toasts.setView(views);
        toasts.show();
    }

    //生成金币任务等级升级dialog
    public void showgold_rank_up(String gold_rank) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.exp_rank_up_dialog, null);
        TextView rtp = (TextView) view.findViewById(R.id.exp_rank_up_title);
        String num = "恭喜您，升级为<font color='#fd6e3c'>" + gold_rank + "</font>!";
        rtp.setText(Html.fromHtml(num));
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        toast.show();
    }


    /**
     * Overrides the inherited loader with a 150 pixel corner radius, using def_head for loading,
     * an empty URL and failure.
     */
    @Override
    public void displayUserImage(ImageView imageView, String imgUrl) {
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
     * Unrounded product image: def_product1 covers loading, an empty URL and failure, and
     * CENTER_CROP fills the view.
     */
    public void displayGoodImg(ImageView imageView, String imgUrl) {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.def_product1)
                .showImageOnLoading(R.drawable.def_product1)
                .showImageOnFail(R.drawable.def_product1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
    }

    // 弹出网络异常弹框
    public <T> void net_err(final BaseAsyncTask as, final Type t, final Context context, final int InfCode, final BaseModel<T> rsm, final HashMap<String, String>... params) {
        if (isFinishing()) {
            return;
        }
        ll_neterr = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.pop_net_err, null);
        ll_return = (LinearLayout) ll_neterr.findViewById(R.id.ll_return);
        fake_left = ll_neterr.findViewById(R.id.fake_left);
        ll_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the loading view, if there is one, before the retry starts.
                if (rl_loading != null) {
                    rl_loading.setVisibility(View.VISIBLE);
                }
                BaseAsyncTask<T> task = new BaseAsyncTask<T>(context, t, InfCode, false);
                task.setResmodell(rsm);
                task.execute(params);
                pop_neterr.popupWindowDismiss();
            }
        });
        fake_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Anchored to android.R.id.content, the root of the activity's content, and assigned after
        // both listeners are set so the retry's dismiss reaches this popup.
        pop_neterr = new PopupWindowView(this, w,
                h, ll_neterr, findViewById(android.R.id.content), -1);
    }

}
