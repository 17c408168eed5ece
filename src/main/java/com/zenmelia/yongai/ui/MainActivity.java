/*
 * Host screen with a bottom bar of tabs, each of which swaps a fragment into R.id.fl_content under
 * a fixed tag. onCreate registers the finish-all receiver, then getData reads the start tab from
 * the "data" extra, findView wires the tabs, and refreshView maps that code to a tab through
 * initNav. The shopping-cart tab needs a stored user; without one it opens LoginActivity, and on
 * RESULT_OK it shows the friends-circle tab instead. While YongAiApplication.flag is set, a stored
 * user with a non-empty privacy value and isopen equal to "true" is sent to LockActivity on
 * create, on restart and on screen unlock.
 */
package com.zenmelia.yongai.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.filter.FinishBroadcast;
import com.zenmelia.yongai.obj.ClassifyObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.friendscircle.FriendsCircleFragment;
import com.zenmelia.yongai.ui.home.LockActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.PersonalCenterFragment;
import com.zenmelia.yongai.ui.shopCar.ShopCarFragment;
import com.zenmelia.yongai.ui.store.CatFragment;
import com.zenmelia.yongai.ui.store.StorePageFragment;
import com.zenmelia.yongai.util.FragmentOperateUtil;
import com.zenmelia.yongai.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
主界面
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements
        View.OnClickListener, OnCustomListener {
    private LinearLayout ll_discovery, ll_shop, ll_user, ll_friendscircle, ll_classify,
            ll_cat;
    protected FinishBroadcast broadcast;
    /**
     * Tab codes arrive as the int extra "data". HOME and DISCOVERY both open the discovery tab,
     * and refreshView has no case for CLASSIFY, so that code goes to the default tab as well.
     */
    public static final int HOME = 1;//首页
    public static final int CLASSIFY = 2;//分类
    public static final int SHOP_CAR = 3;//购物车
    public static final int CONTENT = 4;//个人中心
    public static final int FRIENDCIRCLE = 5;//朋友圈
    public static final int DISCOVERY = 6;//发现
    public static final int CAT = 7;//猫

    private int type;
    /**
     * Static reference that findView sets to this activity.
     */
    public static Context context;
    private long exitTime = 0;
    protected Toast mToast;
    private static final int storepage = 9999;//点击购物车未登录时跳转登录界面的请求码，登录成功后跳至好友圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole life of
        // the activity.
        registerBoradcastReceiver(100);
        getData();
        findView();
        refreshView();
    }

    protected void getData() {
        // The lock check is repeated in onRestart and in myReceiver; all three copies test the
        // same user, privacy and isopen values.
        if (YongAiApplication.flag) {
            if (getUserData() != null) {
                String privacy = getPrivacy();
                if (!TextUtils.isEmpty(privacy) && "true".equals(getIsOpen())) {
                    Intent i = new Intent(this, LockActivity.class);
                    startActivity(i);
                }
            }
        }

        // A missing extra yields 0, which falls to the default case in refreshView and opens the
        // discovery tab.
        if (getIntent() != null)
            type = getIntent().getIntExtra("data", 0);
    }

    protected void findView() {
        context = this;
        ll_discovery = (LinearLayout) findViewById(R.id.ll_discovery);
        ll_friendscircle = (LinearLayout) findViewById(R.id.ll_friendscircle);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        ll_cat = (LinearLayout) findViewById(R.id.ll_cat);

        ll_discovery.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_friendscircle.setOnClickListener(this);
        // Discovery is preselected only as a starting state; refreshView then calls initNav, which
        // sets the selection for the real start tab.
        ll_discovery.setSelected(true);
        ll_cat.setOnClickListener(this);
    }


    protected void refreshView() {
        switch (type) {
            case HOME:
                initNav(ll_discovery);
                break;
            case SHOP_CAR:
                initNav(ll_shop);
                break;
            case CONTENT:
                initNav(ll_user);
                break;
            case FRIENDCIRCLE:
                initNav(ll_friendscircle);
                break;
            case DISCOVERY:
                initNav(ll_discovery);
                break;
            case CAT:
                initNav(ll_cat);
                break;
            default:
                initNav(ll_discovery);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        initNav(v);
        return;
    }

    /**
     * Each branch selects only its own tab, clears the other four and shows that tab's fragment
     * through goFragment. An id that matches none of the five cases changes nothing.
     */
    @SuppressLint("NewApi")
    private void initNav(View v) {
        switch (v.getId()) {
            case R.id.ll_discovery:

                ll_discovery.setSelected(true);
                ll_shop.setSelected(false);
                ll_user.setSelected(false);
                ll_friendscircle.setSelected(false);
                ll_cat.setSelected(false);
                goFragment(StorePageFragment.class, "DISCOVERY");
                break;
            case R.id.ll_cat:

                ll_shop.setSelected(false);
                ll_user.setSelected(false);
                ll_friendscircle.setSelected(false);
                ll_discovery.setSelected(false);
                ll_cat.setSelected(true);
                goFragment(CatFragment.class, "CatFragment");
                break;
            case R.id.ll_friendscircle:
                ll_friendscircle.setSelected(true);
                ll_discovery.setSelected(false);
                ll_shop.setSelected(false);
                ll_user.setSelected(false);
                ll_cat.setSelected(false);
                goFragment(FriendsCircleFragment.class, "FriendsCircleFragment");
                break;
            case R.id.ll_shop:
                // With no stored user, the selection is left untouched and the login screen opens
                // under request code storepage; onActivityResult takes over on success.
                if (getUserData() == null) {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivityForResult(login, storepage);
                    break;
                }
                ll_discovery.setSelected(false);
                ll_shop.setSelected(true);
                ll_user.setSelected(false);
                ll_friendscircle.setSelected(false);
                ll_cat.setSelected(false);
                goFragment(ShopCarFragment.class, "ShopCarFragment");
                break;
            case R.id.ll_user:
                ll_shop.setSelected(false);
                ll_user.setSelected(true);
                ll_friendscircle.setSelected(false);
                ll_discovery.setSelected(false);
                ll_cat.setSelected(false);
                // The static haveBack flag is set before the fragment is shown. For example, an
                // activity started with data=4 (CONTENT) sets it to true, and any other start code
                // sets it to false.
                if (type == CONTENT)
                    PersonalCenterFragment.haveBack = true;
                else
                    PersonalCenterFragment.haveBack = false;

                goFragment(PersonalCenterFragment.class, "PersonalCenterFragment");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOK = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same two-press rule as the other screens: a press more than 2000 ms after the last
            // recorded one only shows the toast and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                // Before the broadcast, both application flags are raised and the stored classify
                // list is cleared; flag is what gates the lock checks in this class.
                YongAiApplication.is_updatecode = true;
                YongAiApplication.flag = true;
                setClassifyObj(null);
                Intent intent = new Intent();
                intent.setAction("com.ichances.YongAi.finshAllActivity");
                sendBroadcast(intent);
            }
            // Back is always consumed here, so super never handles it and the activity is not
            // closed by the default behaviour.
            isOK = true;
        } else {
            isOK = super.onKeyDown(keyCode, event);
        }
        return isOK;
    }

    public void registerBoradcastReceiver(int prior) {
        broadcast = new FinishBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(prior);
        filter.addAction("com.ichances.YongAi.finshAllActivity");
        registerReceiver(broadcast, filter);
    }

    /**
     * Called on every onRestart and undone in onStop, so the unlock receiver is active only
     * between a restart and the next stop.
     */
    public void registerPresentReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
        // 注册广播
        registerReceiver(myReceiver, filter);
    }

    /**
     * A single Toast is reused, so a new message replaces the one showing instead of queueing.
     * Null or empty messages are ignored.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
            }
            mToast.setText(msg);
            mToast.show();
        }
    }

    /**
     * 切换 Fragment 界面
     *
     * @param clazz
     * @param tag
     */
    public Fragment goFragment(Class<? extends Fragment> clazz, String tag) {
        // If a fragment with this tag already exists, the back stack is popped to it with flag 0
        // and null is returned. Otherwise a new instance replaces the content and is returned.
        Fragment fragment = null;
        if (FragmentOperateUtil.isExistFragment(getSupportFragmentManager(),
                tag)) {
            FragmentOperateUtil.popFragmentBackStack(getSupportFragmentManager(),
                    tag, 0);
        } else {
            fragment = FragmentOperateUtil.replaceFragment(
                    getSupportFragmentManager(), clazz, R.id.fl_content, tag,
                    null, true);
        }
        return fragment;
    }


    /**
     * The user object lives in preferences under "user"; a null result is treated as not logged in
     * throughout this class.
     */
    protected UserObj getUserData() {
        return (UserObj) PreferencesUtil.getPreferences(this, "user");
    }

    protected void setUserData(UserObj user) {
        PreferencesUtil.setPreferences(this, "user", user);
    }

    protected void setClassifyObj(ArrayList<ClassifyObj> list) {
        PreferencesUtil.setPreferences(this, "Classify", list);
    }

    /**
     * setPrivacy and getPrivacy share this key string, so both must change together.
     */
    protected void setPrivacy(String privacy) {
        PreferencesUtil.setPreferences(this, "pricavy", privacy);
    }

    protected String getPrivacy() {
        return PreferencesUtil.getStringPreferences(this, "pricavy");
    }

    protected void setIsOpen(String isOpen) {
        PreferencesUtil.setPreferences(this, "isopen", isOpen);
    }

    protected String getIsOpen() {
        return PreferencesUtil.getStringPreferences(this, "isopen");
    }

    @Override
    public void onCustomerListener(View v, int position) {

        initNav(ll_classify);
    }

    @Override
    protected void onRestart() {
        // The unlock receiver is registered before the lock check so that later unlocks are also
        // caught.
        registerPresentReceiver();
        if (YongAiApplication.flag) {
            if (getUserData() != null) {
                String privacy = getPrivacy();
                if (!TextUtils.isEmpty(privacy) && "true".equals(getIsOpen())) {
                    Intent i = new Intent(this, LockActivity.class);
                    startActivity(i);
                }
            }
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The home-key receiver is registered only while the activity is in the foreground and is
        // removed again in onPause.
        YongAiApplication.registerHomeKeyReceiver(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YongAiApplication.unregisterHomeKeyReceiver(this);
        MobclickAgent.onPause(this);
    }

    //在Activity中定义一个广播接受器对象
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.USER_PRESENT"
                    .equals(intent.getAction())) {
                // Because flag is set just before it is tested, the lock on unlock depends only on
                // the stored user, privacy and isopen values.
                YongAiApplication.flag = true;

                if (YongAiApplication.flag) {
                    if (getUserData() != null) {
                        String privacy = getPrivacy();
                        if (!TextUtils.isEmpty(privacy) && "true".equals(getIsOpen())) {
                            Intent i = new Intent(MainActivity.this, LockActivity.class);
                            startActivity(i);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onStop() {
        // The first onStop can come before any onRestart has registered myReceiver, and
        // unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the empty catch absorbs.
        if (myReceiver != null) {
            try {
                unregisterReceiver(myReceiver);
            } catch (Exception e) {
            }
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        unregisterReceiver(broadcast);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only storepage is handled. A successful login started from the cart tab selects the
        // friends-circle tab, not the cart; a cancelled login leaves the selection as it was.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case storepage:
                    ll_friendscircle.setSelected(true);
                    ll_discovery.setSelected(false);
                    ll_shop.setSelected(false);
                    ll_user.setSelected(false);
                    ll_cat.setSelected(false);
                    goFragment(FriendsCircleFragment.class, "FriendsCircleFragment");
                    break;
            }
        }
    }
}
