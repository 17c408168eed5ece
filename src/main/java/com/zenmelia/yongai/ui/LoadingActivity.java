/*
 * Launch screen that records the screen size, asks the server for an ad image, and then moves on
 * to the next screen. getData stores width, height and density in AppSession and preferences and
 * sends the ad request with code 62. onSuccess saves the returned logo under INF_AD. refreshView
 * shows a welcome pager with a first image for 3 s on the first launch; on later launches it waits
 * 2 s and opens PosterActivity or MainActivity.
 */
package com.zenmelia.yongai.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.AppSession;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.VPagerFirstInAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.ui.home.PosterActivity;
import com.zenmelia.yongai.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

/*
启动界面
 */
public class LoadingActivity extends BaseInteractActivity {

    private ViewPager vp_loading;
    private ImageObj ivObj;
    private ImageView fpic;//首张闪屏

    public LoadingActivity() {
        super(R.layout.act_loading, false);
    }

    @Override
    protected void getData() {
        MobclickAgent.updateOnlineConfig(getBaseContext());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // These static AppSession fields are set before the ad request so that any code reading
        // the screen size sees real values; the same three values are also persisted for later
        // launches.
        AppSession.Wid = dm.widthPixels;
        AppSession.Hei = dm.heightPixels;
        AppSession.Den = dm.density;
        PreferencesUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
        getAd();

    }

    @Override
    protected void findView() {
        vp_loading = (ViewPager) findViewById(R.id.vp_loading);
        fpic = (ImageView) findViewById(R.id.iv_fpic);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 62:
                // The cast holds because getAd builds the task with a TypeToken of
                // BaseModel<ImageObj> and the same code 62.
                ivObj = (ImageObj) res.getData();
                PreferencesUtil.setPreferences(this, "INF_AD", ivObj.getLogo());
                break;
        }
    }

    @Override
    protected void refreshView() {
        if (isFirst()) {
            fpic.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fpic.setVisibility(View.GONE);
                }
            }, 3000);

            // The flag is cleared as soon as the pager is shown, so the pager appears only on this
            // launch even if the user leaves before entering.
            PreferencesUtil.setPreferences(this, "isFirst", false);

            final VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(this);
            vp_loading.setAdapter(vpAdapter);
            vp_loading.setVisibility(View.VISIBLE);
            vpAdapter.setOnEnterListener(new OnCustomListener() {
                @Override
                public void onCustomerListener(View v, int position) {
                    // Only the callback reporting position 1 leaves the pager; calling finish
                    // first keeps this screen from staying behind MainActivity.
                    if (position == 1) {
                        finish();
                        startActivity(MainActivity.class);
                    }
                }
            });
        } else {
            // Later launches skip the pager and give the ad request a 2 s window before routing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();

                    if (getUserData() != null) {
                        // INF_AD is read when the delay fires, so a logo saved by onSuccess during
                        // the wait, or left from an earlier launch, sends a logged-in user to
                        // PosterActivity. An empty value sends the user to MainActivity.
                        if (TextUtils.isEmpty(PreferencesUtil.getStringPreferences(LoadingActivity.this, "INF_AD")))
                            startActivity(MainActivity.class);
                        else
                            startActivity(PosterActivity.class);
                    } else {
                        startActivity(MainActivity.class);
                    }
                }
            }, 2000);
        }

    }

    private void getAd() {
        Type mType = new TypeToken<BaseModel<ImageObj>>() {
        }.getType();
        // Code 62 is what onSuccess switches on to recognise this response.
        BaseAsyncTask<ImageObj> task = new BaseAsyncTask<ImageObj>(this, mType, 62, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/system");
        datas.put("act", "ad");
        task.execute(datas);
    }

    private boolean isFirst() {
        // Defaults to true, so a fresh install with no stored flag counts as a first launch.
        return PreferencesUtil.getBooleanPreferences(this, "isFirst", true);
    }

    /**
     * Back is ignored here because the body does not call super, so the launch flow cannot be
     * cancelled.
     */
    @Override
    public void onBackPressed() {

    }

    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
