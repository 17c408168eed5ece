/*
 * Shows one store product's detail page: image banner, price and promotion labels, an optional
 * flash-sale countdown, a spec picker overlay, related goods, an HTML description and cart,
 * favourite and chat actions. Each onResume sends a detail request, and onSuccess case 5 refills
 * the shared lists (bnlist, linkList, normsList) and goodObj in place before refreshView redraws
 * from them. The spec overlay works through normsIndex, num and maxNum: the grid callback sets the
 * selection, the plus and minus buttons change the quantity, and confirm sends an add-to-cart
 * request. The cart, favourite and order responses return through the same onSuccess, switched on
 * the request code.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ElectViewPagerAdapter;
import com.zenmelia.yongai.adapter.NormsGridAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.StoreBannerAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AttrObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CommodityDetailObj;
import com.zenmelia.yongai.obj.GoodObj;
import com.zenmelia.yongai.obj.ImageObj;
import com.zenmelia.yongai.obj.LinkGoodsObj;
import com.zenmelia.yongai.obj.OrderEditObj;
import com.zenmelia.yongai.obj.ServiceInfoObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.ui.order.EditOrderActivity;
import com.zenmelia.yongai.ui.personalcenter.ChattingActivity;
import com.zenmelia.yongai.ui.personalcenter.CoinsRuleActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.store.detail.BasicParameterActivity;
import com.zenmelia.yongai.ui.store.detail.EvaluateActivity;
import com.zenmelia.yongai.widget.BannerPager;
import com.zenmelia.yongai.widget.BannerPagerForCMD;
import com.zenmelia.yongai.widget.SrollViewForCMD;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the listener for the spec grid, so onCustomerListener receives the tapped spec
 * position.
 */
public class CommodityDetailActivity extends BaseInteractActivity implements
        View.OnClickListener, OnCustomListener {

    private BannerPager bp_ad;
    private TextView tv_dots;
    private RelativeLayout rl_carry;
    /**
     * Banner image list; cleared and refilled in onSuccess case 5, then bannerAdapter is notified.
     */
    private ArrayList<ImageObj> bnlist;

    private TextView tv_money, tv_name, tv_key, tv_evaluate_num;

    private Button btn_buy_now, btn_add, btn_confirm;

    private StoreBannerAdapter bannerAdapter;
    /**
     * Related goods shown by bp_elect; its size decides the pager height and page count in
     * refreshView.
     */
    private ArrayList<LinkGoodsObj> linkList;
    private GoodObj goodObj;
    private String id;
    private LinearLayout ll_free_shop;

    // pop
    private RelativeLayout rl_norms, rl_loading;
    private ImageView iv_loading;
    private LinearLayout ll_norms, ll_donation, ll_promotion_price,
            ll_countdown_line, ll_countdown_icon;
    private TextView tv_norms, tv_discount, tv_countdown_slogan, tv_commodity_discount, tv_commodity_countdowntime;
    private ImageView iv_p, iv_d, iv_rightarrow;
    private TextView tv_salenumber;
    private TextView tv_chat, tv_car_num, tv_cod, tv_free_shop, tv_getcoin;
    private LinearLayout ll_discount, ll_evaluate;
    // webview
    private LinearLayout ll_webview, ll_elect;
    private WebView wv_detail_webview;

    /**
     * Spec entries for the overlay grid; normsIndex indexes into it, and an empty list blocks the
     * add, buy and spec actions.
     */
    private ArrayList<AttrObj> normsList;
    private NormsGridAdapter normsAdapter;
    // business
    private int normsIndex = -1, num = 1, lastnum = 0, maxNum = 1;

    /**
     * Last detail response; null until the first case-5 success, and its cart count is updated
     * locally after cart responses.
     */
    private CommodityDetailObj obj;
    private RelativeLayout rl_chat;
    private ImageView iv_chat;

    // nav
    private SrollViewForCMD scroll_cmd;
    private LinearLayout ll_nav, ll_shop, ll_user, ll_btn, ll_btn_confirm;
    private ImageView iv_car;

    // norm pop
    private ImageView iv_pop_image, iv_pop_add, iv_pop_sub, iv_pop_cancel;
    private TextView tv_pop_norms, tv_pop_money, tv_pop_name, tv_pop_num,
            tv_pop_type;
    private GridView gv_pop_gridView;

    /**
     * Taken from the detail response and read by the free-shipping row.
     */
    private ServiceInfoObj serviceInfoObj;
    /**
     * Set by btn_confirm before addCarData; on the cart response, true opens the shopping cart
     * tab.
     */
    private boolean isBuy;
    /**
     * From the "flag" extra; when true, leaving this page through back or iv_left also starts
     * MainActivity.
     */
    private boolean isReceiver;

    private ElectViewPagerAdapter electAdapter; // 物品底部滑动图
    private BannerPagerForCMD bp_elect; // 关联物品viewpager
    private LinearLayout ll_dots;

    /**
     * Seconds left in the flash sale, taken from goods end_time and decremented once per timer
     * tick.
     */
    private int countdownsec;
    private int hour;
    private int min;
    private int sec;
    /**
     * Guards startcountdown so the timer starts at most once, even though every onResume reloads
     * the detail and reaches case 5 again.
     */
    private int count = 0;
    private String shour;
    private String smin;
    private String ssec;
    /**
     * Created in startcountdown and cancelled in onDestroy so ticks stop posting UI updates after
     * the activity is gone.
     */
    private Timer timer;

    /**
     * Passed to the chat page as if_online; 1 by default, 0 or 2 depending on error_desc text in
     * the detail response.
     */
    private int if_online = 1;

    /**
     * Hands the layout to the base activity, which is expected to inflate it and call the getData,
     * findView and refreshView hooks.
     */
    public CommodityDetailActivity() {
        super(R.layout.act_commodity_detail);
    }

    /**
     * Prepares the loading overlay, reads the product id and receiver flag from the intent, and
     * creates the empty lists that findView binds to adapters.
     */
    @Override
    protected void getData() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The overlay consumes every touch and stops its parent from intercepting, so nothing
        // beneath it reacts while a request is pending.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // Spins the loading icon about its own centre; the linear interpolator keeps the speed
        // even, giving one full 360-degree turn every 700 ms, repeated without end.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);

        if (getIntent() != null) {
            // The "data" extra is the goods id sent with the detail request; if it is absent, id
            // stays null.
            id = getIntent().getStringExtra("data");
            isReceiver = getIntent().getBooleanExtra("flag", false);
        }
        bnlist = new ArrayList<ImageObj>();
        linkList = new ArrayList<LinkGoodsObj>();
        // These lists must exist before findView, because the adapters are built on them there.
        normsList = new ArrayList<AttrObj>();
    }

    /**
     * The detail is fetched again on every return to the page, so the price, cart count and
     * favourite state reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetailData();
        // Clears any half-made spec choice and quantity, and hides the overlay before the new data
        // arrives.
        removeAll();
        bp_ad.setisScroll(false);
        bp_elect.setisScroll(false);
    }

    /**
     * Binds every view and listener, configures the description WebView, and attaches the adapters
     * to the shared lists.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findView() {
        tv_title.setText(R.string.commodity_detail);
        iv_right.setImageResource(R.drawable.sl_btn_cllect);

        iv_left.setOnClickListener(this);

        tv_dots = (TextView) findViewById(R.id.tv_dot);
        rl_carry = (RelativeLayout) findViewById(R.id.rl_carry);
        // The carousel container gets equal width and height, both w, so the banner area is
        // square.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                w, w);
        rl_carry.setLayoutParams(linearParams);
        rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
        rl_chat.setOnClickListener(this);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);

        bp_ad = (BannerPager) findViewById(R.id.bp_ad);
        bannerAdapter = new StoreBannerAdapter(bnlist, this);
        bp_ad.setAdapter(bannerAdapter);
        // The ad banner is set to intercept touches and to scroll automatically, while the
        // related-goods pager below is set not to intercept.
        bp_ad.setIntercept(true);
        bp_ad.setCanScroll(true);
        bp_ad.startScroll(this);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_key = (TextView) findViewById(R.id.tv_key);
        tv_salenumber = (TextView) findViewById(R.id.tv_salenumber);

        iv_p = (ImageView) findViewById(R.id.iv_icon_detailpresent);
        iv_d = (ImageView) findViewById(R.id.iv_icon_detaildepreciate);


        ll_countdown_line = (LinearLayout) findViewById(R.id.ll_countdown_line);
        tv_commodity_discount = (TextView) findViewById(R.id.tv_commodity_discount);
        tv_commodity_countdowntime = (TextView) findViewById(R.id.tv_commodity_countdowntime);
        ll_countdown_icon = (LinearLayout) findViewById(R.id.ll_countdown_icon);
        tv_countdown_slogan = (TextView) findViewById(R.id.tv_countdown_slogan);


        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        iv_rightarrow = (ImageView) findViewById(R.id.iv_rightarrow);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_car.setOnClickListener(this);
        tv_evaluate_num = (TextView) findViewById(R.id.tv_evaluate_num);

        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        ll_evaluate.setOnClickListener(this);

        ll_free_shop = (LinearLayout) findViewById(R.id.ll_free_shop);
        ll_free_shop.setOnClickListener(this);
        tv_free_shop = (TextView) findViewById(R.id.tv_free_shop);
        tv_cod = (TextView) findViewById(R.id.tv_cod);
        tv_getcoin = (TextView) findViewById(R.id.tv_getcoin);
        tv_getcoin.setOnClickListener(this);

        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);

        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        btn_buy_now.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        ll_discount.setOnClickListener(this);
        ll_donation = (LinearLayout) findViewById(R.id.ll_donation);
        ll_promotion_price = (LinearLayout) findViewById(R.id.ll_promotion_price);

        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_norms = (TextView) findViewById(R.id.tv_norms);
        ll_elect = (LinearLayout) findViewById(R.id.ll_elect);

        ll_norms = (LinearLayout) findViewById(R.id.ll_norms);
        ll_norms.setOnClickListener(this);

        initPop();
        rl_norms = (RelativeLayout) findViewById(R.id.rl_norms);
        bp_elect = (BannerPagerForCMD) findViewById(R.id.bp_elect);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // The 6 passed here matches the divisor refreshView uses to count related-goods pages.
        electAdapter = new ElectViewPagerAdapter(linkList, this, 6);
        bp_elect.setAdapter(electAdapter);
        bp_elect.setIntercept(false);
        bp_elect.setCanScroll(true);
        // Tapping a related item opens this same activity again with that item's goods id.
        electAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int p) {
                startActivity(CommodityDetailActivity.class, linkList.get(p)
                        .getGoods_id());
            }
        });

        iv_right.setOnClickListener(this);
        ll_webview = (LinearLayout) findViewById(R.id.ll_webview);

        wv_detail_webview = (WebView) findViewById(R.id.wv_detail_webview);
        // The description is inserted as raw HTML in onSuccess, and JavaScript is enabled for it.
        wv_detail_webview.getSettings().setJavaScriptEnabled(true);

        wv_detail_webview.getSettings().setUseWideViewPort(true);
        wv_detail_webview.getSettings().setSupportZoom(false);
        wv_detail_webview.getSettings().setBuiltInZoomControls(false);
        wv_detail_webview.getSettings().setLoadWithOverviewMode(true);
        wv_detail_webview.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_detail_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        wv_detail_webview.setFocusable(true);
        wv_detail_webview.setHorizontalScrollBarEnabled(false);
        wv_detail_webview.setHorizontalScrollbarOverlay(false);
        wv_detail_webview.setWebChromeClient(new WebChromeClient());
        wv_detail_webview.setWebViewClient(new WebViewClient());
        wv_detail_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Locale.US fixes the decimal separator as a dot; in a locale that uses a comma,
        // Float.valueOf on the formatted string would throw NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String screenWidth = decimalFormat.format(outMetrics.widthPixels / 750f);

        // Converts the ratio to a percent for setInitialScale. Example: a 1080-pixel-wide display
        // gives 1080/750 = 1.44, formatted as "1.44", which becomes 144.
        int percentage = (int) (Float.valueOf(screenWidth) * 100);

        wv_detail_webview.setInitialScale(percentage);

        scroll_cmd = (SrollViewForCMD) findViewById(R.id.scroll_cmd);
        ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
        // The nav strip starts hidden, and iv_car toggles it.
        ll_nav.setVisibility(View.GONE);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        ll_shop.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        ll_btn_confirm = (LinearLayout) findViewById(R.id.ll_btn_confirm);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

    }

    /**
     * Redraws from the lists and goodObj after onSuccess has refilled them. It also sets the
     * banner counter and sizes the related-goods pager.
     */
    @Override
    protected void refreshView() {
        initGoodData();
        initCarNum();
        // The counter reads "1/n" when there are banner images and "0/0" when there are none.
        if (bnlist.isEmpty()) {
            tv_dots.setText("0" + "/" + bnlist.size());
        } else {
            tv_dots.setText("1" + "/" + bnlist.size());
        }
        bp_ad.setOvalLayout(this, bnlist.size(), tv_dots);
        // With more than six related items, the pages are counted six to a page. Example: 13 items
        // gives ceil(13/6.0) = 3 dots.
        if (linkList.size() > 6) {
            int num = (int) Math.ceil(linkList.size() / 6.0);
            if (num == 0) {
                num = 1;
            }
            bp_elect.setOvalLayout(this, ll_dots, num,
                    R.drawable.icon_bn_elect_dots);
        } else {
            // With six or fewer items, the pager has one page: it gets the dim800 height for 4 to
            // 6 items or for none, and dim400 for 1 to 3.
            if (linkList.size() > 3 || linkList.size() <= 0) {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bp_elect
                        .getLayoutParams();
                linearParams.height = (int) getResources().getDimension(
                        R.dimen.dim800);
                bp_elect.setLayoutParams(linearParams);
            } else {
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bp_elect
                        .getLayoutParams();
                linearParams.height = (int) getResources().getDimension(
                        R.dimen.dim400);
                bp_elect.setLayoutParams(linearParams);
            }
            bp_elect.setOvalLayout(this, ll_dots, 1,
                    R.drawable.icon_bn_elect_dots);
        }


    }

    /**
     * Copies goodObj into the header views; it does nothing before the first detail response.
     * setNormMoney also calls it after changing goodObj's price.
     */
    private void initGoodData() {

        if (goodObj != null) {
            // The favourite icon's selected state mirrors is_collect from the server; iv_right's
            // click handler flips it locally.
            if (goodObj.getIs_collect() == 1) {
                iv_right.setSelected(true);
            } else {
                iv_right.setSelected(false);
            }
            tv_money.setText(goodObj.getPrice());

            // is_zeng == 1 shows the donation row, its arrow and iv_p. ll_discount opens the
            // donation page only while that row is visible.
            if (goodObj.getIs_zeng() == 1) {
                iv_p.setVisibility(View.VISIBLE);
                ll_donation.setVisibility(View.VISIBLE);
                iv_rightarrow.setVisibility(View.VISIBLE);
            } else {
                ll_donation.setVisibility(View.GONE);
                iv_rightarrow.setVisibility(View.GONE);
            }
            // When iv_d appears without iv_p, it gets a fresh 30-pixel left margin through new
            // layout params.
            if (goodObj.getIs_down() == 1) {
                iv_d.setVisibility(View.VISIBLE);
                if (iv_p.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.setMargins(30, 0, 0, 0);
                    iv_d.setLayoutParams(p);
                }
            }

            // The promotion amount is wrapped in a coloured font tag and rendered through
            // Html.fromHtml between the descend string and the currency suffix.
            if (!TextUtils.isEmpty(goodObj.getPromotion_count())) {
                ll_promotion_price.setVisibility(View.VISIBLE);
                StringBuffer p = new StringBuffer();
                p.append("<font color='#fd6e3c'>");
                p.append(goodObj.getPromotion_count());
                p.append("</font>");

                tv_discount.setText(Html.fromHtml(getResString(R.string.descend) + p.toString() + "元"));
            } else {
                ll_promotion_price.setVisibility(View.GONE);
            }
            tv_name.setText(goodObj.getGoods_name());
            tv_pop_name.setText(goodObj.getGoods_name());

            tv_key.setText(goodObj.getKeywords());
            // The overlay's status line starts with the first spec's goods status; with no specs
            // it shows stockout, and the spec row shows no_norms.
            if (!normsList.isEmpty()) {
                tv_pop_type.setText(normsList.get(0).getGoods_status());
            } else {
                tv_pop_type.setText(R.string.stockout);
                tv_norms.setText(R.string.no_norms);
            }

            // Shows the number of completed sales when it is above zero, and a no-records message
            // otherwise.
            if (goodObj.getGoods_salenum() > 0) {
                tv_salenumber.setText("已成交 "
                        + String.valueOf(goodObj.getGoods_salenum()) + "笔");
            } else {
                tv_salenumber.setText("没有成交记录");
            }

            // The evaluation count is coloured the same way as the promotion amount and shown
            // inside a sentence.
            StringBuffer p = new StringBuffer();
            p.append("<font color='#fd6e3c'>");
            p.append(goodObj.getEvaluation());
            p.append("</font>");

            tv_evaluate_num.setText(Html.fromHtml("已有" + p.toString() + "人评价"));

        }
    }

    /**
     * Handles responses by request code: 5 is the product detail from getDetailData, 6 is
     * add-to-cart from addCarData, 13 is the favourite toggle from toCollect, and 22 is an
     * order-edit result.
     */
    @Override
    public void onSuccess(BaseModel res) {

        switch (res.getInfCode()) {
            case 5:
                // The loading overlay is hidden before the null-data check, so an empty response
                // still unblocks the page.
                rl_loading.setVisibility(View.GONE);
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                    return;
                }
                // The else belongs to the inner if. When error_desc holds the first keyword,
                // if_online becomes 0 if the second keyword is also present. Otherwise it becomes
                // 2 and the offline chat icon is shown. Without the first keyword, if_online keeps
                // its value.
                if (res.getError_desc().contains("客服"))
                    if (res.getError_desc().contains("离开")) {
                        if_online = 0;
                    } else {
                        if_online = 2;
                        iv_chat.setImageResource(R.drawable.icon_service_offline);
                    }
                obj = (CommodityDetailObj) res.getData();
                // The lists are cleared and refilled in place rather than replaced, because the
                // adapters and refreshView all hold these same list objects.
                bnlist.clear();
                linkList.clear();
                normsList.clear();
                if (obj.getFocus_item() != null && !obj.getFocus_item().isEmpty()) {
                    bnlist.addAll(obj.getFocus_item());
                }
                if (obj.getGoods_info() != null) {
                    goodObj = obj.getGoods_info();
                    // A positive end_time starts a flash sale. Its discount is coloured into both
                    // the sale label and the slogan, and the countdown begins. Otherwise the
                    // countdown line is hidden.
                    if (goodObj.getEnd_time() > 0) {
                        countdownsec = goodObj.getEnd_time();
                        StringBuffer dd = new StringBuffer();
                        dd.append("<font color='#ff612e'>");
                        dd.append(String.valueOf(goodObj.getdiscount()));
                        dd.append("折");
                        dd.append("</font>");
                        tv_commodity_discount.setText(Html.fromHtml("秒杀" + dd.toString()));
                        ll_countdown_icon.setVisibility(View.VISIBLE);
                        tv_countdown_slogan.setText(Html.fromHtml(dd.toString() + "限时抢"));
                        // Only the first positive end_time starts the timer. Later reloads update
                        // the labels but leave countdownsec and the running timer to go on
                        // ticking.
                        if (count == 0) {
                            count = 1;
                            startcountdown();
                        }
                    } else {
                        ll_countdown_line.setVisibility(View.GONE);
                    }
                }
                if (obj.getLink_goods() != null && !obj.getLink_goods().isEmpty()) {
                    linkList.addAll(obj.getLink_goods());

                } else {
                    ll_elect.setVisibility(View.GONE);
                }
                if (obj.getSpec_item() != null && !obj.getSpec_item().isEmpty()) {
                    normsList.addAll(obj.getSpec_item());
                }
                // Service info and the free-shipping text come with every product, specs or none.
                serviceInfoObj = obj.getService_info();
                tv_free_shop.setText(serviceInfoObj.getEight_free());

                // The description HTML is loaded with a null base URL, so only its own absolute
                // links resolve.
                if (obj.getGoods_info() != null)
                    wv_detail_webview.loadDataWithBaseURL(null,
                            obj.getGoods_info().getGoods_desc(), "text/html",
                            "UTF-8", null);
                // The three adapters are notified after all lists are filled, and refreshView then
                // redraws the header and pager sizes.
                normsAdapter.notifyDataSetChanged();
                bannerAdapter.notifyDataSetChanged();
                electAdapter.notifyDataSetChanged();
                refreshView();
                break;
            case 6:
                rl_loading.setVisibility(View.GONE);
                // lastnum holds the quantity sent by addCarData. Adding it to the cached cart
                // count and clearing it updates the badge without another detail request. Example:
                // a count of 2 plus 3 ordered shows 5.
                obj.setCart_num(obj.getCart_num() + lastnum);
                lastnum = 0;
                initCarNum();
                showToast(getResString(R.string.add_car)
                        + getResString(R.string.success));

                // isBuy was set by the confirm button, so the buy path goes on to the shopping
                // cart tab after the item is added.
                if (isBuy) {
                    startActivity(MainActivity.class, MainActivity.SHOP_CAR);
                }
                break;
            case 13:
                showToast(getResString(R.string.editSuccess));
                break;
            case 22:
                // Both the raw data and the cast order are checked, and each null case shows a
                // different toast.
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                    return;
                }

                OrderEditObj order = (OrderEditObj) res.getData();
                if (order == null) {
                    showToast(R.string.editFail);
                    return;
                }

                // Applies the pending quantity to the badge just as case 6 does.
                obj.setCart_num(obj.getCart_num() + lastnum);
                lastnum = 0;
                initCarNum();

                // EditOrderActivity receives a map with the order under "order" and a one-item
                // list of its cart id under "car".
                ArrayList<String> idList = new ArrayList<String>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("order", order);
                idList.add(order.getCart_id());
                hashMap.put("car", idList);

                startActivity(EditOrderActivity.class, hashMap);
                break;
        }
    }

    /**
     * Splits countdownsec into hours, minutes and seconds, padding each to two digits. Example:
     * 3725 gives 1 h, 2 min, 5 s, shown as "01", "02" and "05". It then schedules task every
     * second, with the first tick one second later.
     */
    private void startcountdown() {
        hour = countdownsec / 3600;
        min = (countdownsec - (hour * 3600)) / 60;
        sec = countdownsec - (hour * 3600) - (min * 60);
        ssec = sec >= 10 ? String.valueOf(sec) : ("0" + String.valueOf(sec));
        smin = min >= 10 ? String.valueOf(min) : ("0" + String.valueOf(min));
        shour = hour >= 10 ? String.valueOf(hour) : ("0" + String.valueOf(hour));
        timer = new Timer();
        // A TimerTask can be scheduled only once, and task is a single field instance, so the
        // count guard in onSuccess keeps this from running twice.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Timer runs on a background thread, so each tick posts its work to the UI thread before
     * touching the views.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decrements first, then formats. Starting from 3725, the first tick shows 01
                    // h 02 min 04 s. The label is written only here, so it stays unchanged until
                    // the first tick.
                    countdownsec--;
                    hour = countdownsec / 3600;
                    min = (countdownsec - (hour * 3600)) / 60;
                    sec = countdownsec - (hour * 3600) - (min * 60);

                    ssec = sec >= 10 ? String.valueOf(sec) : ("0" + String.valueOf(sec));
                    smin = min >= 10 ? String.valueOf(min) : ("0" + String.valueOf(min));
                    shour = hour >= 10 ? String.valueOf(hour) : ("0" + String.valueOf(hour));
                    tv_commodity_countdowntime.setText("剩余" + shour + "时" + smin + "分" + ssec + "秒");
                }
            });
        }
    };

    /**
     * Routes every registered click by view id. hashMap is a fresh empty map on each click and is
     * filled only by the branches that start a page with parameters.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.ll_discount:
                // The donation page opens only while ll_donation is visible, which initGoodData
                // decides from is_zeng.
                if (ll_donation.getVisibility() == View.VISIBLE)
                    startActivity(DonationActivity.class, goodObj.getGoods_id());
                break;
            case R.id.ll_free_shop:
                hashMap.put("title", getResString(R.string.free_shipping));
                // Sends the free-shipping text from the detail response to the basic parameter
                // page under a fixed title.
                hashMap.put("data", serviceInfoObj.getEight_free());
                startActivity(BasicParameterActivity.class, hashMap);
                break;
            // Opening the spec row shows the overlay with the product image, but it leaves the
            // confirm bar as it is. The add and buy buttons switch that bar on.
            case R.id.ll_norms:
                if (normsList.isEmpty()) {
                    showToast(R.string.no_norms);
                } else {
                    if (!TextUtils.isEmpty(goodObj.getImg_url()))
                        displayImage(iv_pop_image, goodObj.getImg_url());
                    rl_norms.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_getcoin:
                startActivity(CoinsRuleActivity.class, obj.getService_info()
                        .getGold());
                break;
            case R.id.ll_evaluate:
                startActivity(EvaluateActivity.class, goodObj.getGoods_id());
                break;
            case R.id.rl_chat:
                // Chat needs a logged-in user. The goods fields, a fixed "good" source and the
                // if_online value from the detail response are passed as strings.
                if (getUserData() != null) {
                    hashMap = new HashMap<String, String>();
                    hashMap.put("goods_id", goodObj.getGoods_id());
                    hashMap.put("goods_name", goodObj.getGoods_name());
                    hashMap.put("goods_url", goodObj.getImg_url());
                    hashMap.put("price", goodObj.getPrice());
                    hashMap.put("market_price", goodObj.getMarket_price());
                    hashMap.put("source", "good");
                    hashMap.put("if_online", String.valueOf(if_online));
                    startActivity(ChattingActivity.class, hashMap);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            // The cart icon toggles the nav strip. The add and buy buttons hide it again before
            // opening the overlay.
            case R.id.iv_car:
                if (ll_nav.getVisibility() == View.GONE) {
                    ll_nav.setVisibility(View.VISIBLE);
                } else {
                    ll_nav.setVisibility(View.GONE);
                }
                break;
            // Add and buy both open the overlay with the confirm bar in place of the normal
            // buttons. They differ only in the confirm label, which btn_confirm reads to choose
            // the action.
            case R.id.btn_add:
                ll_nav.setVisibility(View.GONE);
                if (normsList.isEmpty()) {
                    showToast(R.string.no_norms);
                } else {
                    if (!TextUtils.isEmpty(goodObj.getImg_url()))
                        displayImage(iv_pop_image, goodObj.getImg_url());
                    rl_norms.setVisibility(View.VISIBLE);
                    ll_btn_confirm.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.GONE);
                    btn_confirm.setText(R.string.confirm_add);
                    // Called with null, so the overlay's price, spec and stock cap keep whatever
                    // an earlier spec tap set.
                    initPopData(null);
                }
                break;
            case R.id.btn_buy_now:
                ll_nav.setVisibility(View.GONE);
                if (normsList.isEmpty()) {
                    showToast(R.string.no_norms);
                } else {
                    rl_norms.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(goodObj.getImg_url()))
                        displayImage(iv_pop_image, goodObj.getImg_url());
                    btn_confirm.setText(R.string.confirm_buy);
                    ll_btn_confirm.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.GONE);
                    initPopData(null);
                }
                break;
            case R.id.btn_confirm:
                // The action is chosen by comparing the button's trimmed text with the confirm_add
                // string; any other label is handled as buy now.
                if (getResString(R.string.confirm_add).equals(
                        btn_confirm.getText().toString().trim())) {
                    if (getUserData() == null) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    // addCarData indexes normsList with normsIndex, so a spec must be chosen
                    // before the request is built.
                    if (normsIndex == -1) {
                        showToast(R.string.select_normal);
                        return;
                    }
                    isBuy = false;
                    addCarData();
                    // removeAll runs right after the request is sent. It resets normsIndex, the
                    // quantity and the overlay, while addCarData has already copied num into
                    // lastnum for the response.
                    removeAll();
                } else {
                    if (getUserData() == null) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    if (normsIndex == -1) {
                        showToast(R.string.select_normal);
                        return;
                    }
                    isBuy = true;
                    addCarData();
                    removeAll();
                }


                break;
            // Tapping the dimmed background or the cancel icon closes the overlay. If a spec was
            // chosen, its price is first written into the page header.
            case R.id.rl_norms:
            case R.id.iv_pop_cancel:
                if (normsIndex != -1)
                    setNormMoney();
                rl_norms.setVisibility(View.GONE);
                ll_btn_confirm.setVisibility(View.GONE);
                ll_btn.setVisibility(View.VISIBLE);
                break;
            // The quantity never drops below 1. Without a selected spec, both quantity buttons
            // only show a toast.
            case R.id.iv_pop_sub:
                if (normsIndex == -1) {
                    showToast(R.string.select_normal);
                    return;
                }
                if (num > 1) {
                    num--;
                    tv_pop_num.setText("" + num);
                }
                break;
            case R.id.iv_pop_add:
                if (normsIndex == -1) {
                    showToast(R.string.select_normal);
                    return;
                }
                // maxNum comes from the selected spec's stock in initPopData. Reaching it shows
                // buy_maxnum instead of incrementing.
                if (num < maxNum) {
                    num++;
                    tv_pop_num.setText("" + num);
                } else {
                    showToast(R.string.buy_maxnum);
                }
                break;
            // The activity finishes before the optional MainActivity start, matching onBackPressed
            // for pages opened with the receiver flag.
            case R.id.iv_left:
                finish();
                if (isReceiver)
                    startActivity(MainActivity.class);
                break;
            case R.id.ll_discovery:
                startActivity(MainActivity.class, MainActivity.DISCOVERY);
                break;
            case R.id.ll_shop:
                if (getUserData() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                startActivity(MainActivity.class, MainActivity.SHOP_CAR);
                break;
            case R.id.ll_user:
                startActivity(MainActivity.class, MainActivity.CONTENT);
                break;
            // Favourites need a logged-in user. The icon is flipped before the request, and the
            // new state decides whether toCollect sends create or cancel.
            case R.id.iv_right:
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                if (iv_right.isSelected()) {
                    iv_right.setSelected(false);
                    toCollect(false);
                } else {
                    iv_right.setSelected(true);
                    toCollect(true);
                }
                break;
        }
    }

    /**
     * Fills the overlay from one spec. Null input changes nothing.
     */
    private void initPopData(AttrObj attrObj) {
        if (attrObj != null) {
            // When both flags are set, the combined label is used. Otherwise the plain price is
            // set first and then replaced by the present or the depreciate label, whichever flag
            // is set.
            if (attrObj.getIs_zeng() == 1 && attrObj.getIs_down() == 1){
                tv_pop_money.setText(addPresentAndDepreciate(attrObj.getAttr_price(), true));
            } else {
                tv_pop_money.setText("￥" + attrObj.getAttr_price());
                if (attrObj.getIs_zeng() == 1){
                    tv_pop_money.setText(addPresent(attrObj.getAttr_price(), true));
                }
                if (attrObj.getIs_down() == 1){
                    tv_pop_money.setText(addDepreciate(attrObj.getAttr_price(), true));
                }
            }
            tv_pop_norms.setText(attrObj.getAttr_value());
            tv_pop_type.setText(attrObj.getGoods_status());
            // Caps the quantity buttons at this spec's stock count.
            maxNum = attrObj.getAttr_goods_number();
        }
    }

    /**
     * Binds the spec overlay views. It runs inside findView, before normsList has any entries, and
     * the overlay's background is a click target that closes it.
     */
    private void initPop() {
        rl_norms = (RelativeLayout) findViewById(R.id.rl_norms);
        rl_norms.setOnClickListener(this);
        iv_pop_image = (ImageView) findViewById(R.id.iv_pop_image);
        iv_pop_add = (ImageView) findViewById(R.id.iv_pop_add);
        iv_pop_add.setOnClickListener(this);
        iv_pop_sub = (ImageView) findViewById(R.id.iv_pop_sub);
        iv_pop_sub.setOnClickListener(this);
        iv_pop_cancel = (ImageView) findViewById(R.id.iv_pop_cancel);
        iv_pop_cancel.setOnClickListener(this);

        tv_pop_norms = (TextView) findViewById(R.id.tv_pop_norms);
        tv_pop_money = (TextView) findViewById(R.id.tv_pop_money);
        tv_pop_name = (TextView) findViewById(R.id.tv_pop_name);
        tv_pop_num = (TextView) findViewById(R.id.tv_pop_num);
        // Shows the starting quantity of 1 before any spec is chosen.
        tv_pop_num.setText("" + num);
        tv_pop_type = (TextView) findViewById(R.id.tv_pop_type);
        gv_pop_gridView = (GridView) findViewById(R.id.gv_norms);

        normsAdapter = new NormsGridAdapter(this, normsList);
        gv_pop_gridView.setAdapter(normsAdapter);
        // Grid taps return to this activity's onCustomerListener.
        normsAdapter.setOnCustomListener(this);

    }

    /**
     * Shows the cart badge only when a detail response exists and its cart count is above zero.
     */
    private void initCarNum() {
        if (obj != null) {
            if (obj.getCart_num() > 0) {
                tv_car_num.setVisibility(View.VISIBLE);
                tv_car_num.setText("" + obj.getCart_num());
            } else {
                tv_car_num.setVisibility(View.GONE);
            }
        } else {
            tv_car_num.setVisibility(View.GONE);
        }

    }

    /**
     * Records the tapped spec and updates the grid highlight through the adapter's class-level
     * index, which is shared by every adapter instance. It then loads that spec's price, status
     * and stock into the overlay.
     */
    @Override
    public void onCustomerListener(View v, int position) {
        normsIndex = position;
        NormsGridAdapter.index = position;
        normsAdapter.notifyDataSetChanged();
        initPopData(normsList.get(position));
    }

    /**
     * Returns the overlay to its starting state: no spec, quantity 1, overlay hidden and the
     * normal buttons shown. The class-level grid index is reset too, so no stale highlight
     * remains.
     */
    private void removeAll() {
        normsIndex = -1;
        NormsGridAdapter.index = -1;
        normsAdapter.notifyDataSetChanged();
        num = 1;
        tv_pop_num.setText("" + num);
        rl_norms.setVisibility(View.GONE);
        ll_btn_confirm.setVisibility(View.GONE);
        ll_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading overlay and requests the product detail under code 5, which onSuccess
     * handles.
     */
    private void getDetailData() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<CommodityDetailObj>>() {
        }.getType();
        BaseAsyncTask<CommodityDetailObj> task = new BaseAsyncTask<CommodityDetailObj>(
                this, t, 5);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("url", "home/goods_info");
        datas.put("goods_id", String.valueOf(id));
        // user_id is added only for a logged-in user. Without it, the request carries just the url
        // and goods_id fields.
        if (getUserData() != null) {
            datas.put("user_id", getUserData().getUid());
        }
        task.execute(datas);
    }

    /**
     * Writes the selected spec's price and market price into goodObj and redraws the header.
     * Because onResume reloads goodObj, the change lasts only until the next detail response.
     */
    private void setNormMoney() {
        goodObj.setMarket_price(normsList.get(normsIndex)
                .getAttr_market_price());
        goodObj.setPrice(normsList.get(normsIndex).getAttr_price());
        initGoodData();
        tv_norms.setText(normsList.get(normsIndex).getAttr_value());
    }

    /**
     * Sends the add-to-cart request under code 6. Callers must ensure a logged-in user and a
     * selected spec, since both the sid and the normsList lookup depend on them.
     */
    private void addCarData() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<CommodityDetailObj>>() {
        }.getType();

        BaseAsyncTask<CommodityDetailObj> task = new BaseAsyncTask<CommodityDetailObj>(
                this, t, 6);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("goods_attr_id", String.valueOf(normsList.get(normsIndex).getGoods_attr_id()));
        datas.put("goods_number", String.valueOf(num));
        // Saves the quantity sent so that onSuccess can add it to the cart badge once the server
        // confirms.
        lastnum = num;
        datas.put("goods_id", String.valueOf(goodObj.getGoods_id()));
        datas.put("sid", getUserData().getSid());
        task.execute(datas);
    }

    /**
     * Sends the favourite change under code 13 with action create or cancel. Unlike the other
     * requests, it does not show the loading overlay and passes an extra false to the task.
     */
    private void toCollect(boolean isAdd) {

        Type t = new TypeToken<BaseModel<CommodityDetailObj>>() {
        }.getType();
        BaseAsyncTask<CommodityDetailObj> task = new BaseAsyncTask<CommodityDetailObj>(
                this, t, 13, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        if (isAdd) {
            datas.put("action", "create");
        } else {
            datas.put("action", "cancel");
        }
        datas.put("goods_id", String.valueOf(goodObj.getGoods_id()));
        datas.put("sid", getUserData().getSid());
        task.execute(datas);
    }

    /**
     * Cancels the countdown timer, if one was started, before the base class tears down the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Like iv_left, a page opened with the receiver flag starts MainActivity after the normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isReceiver)
            startActivity(MainActivity.class);
    }
}
