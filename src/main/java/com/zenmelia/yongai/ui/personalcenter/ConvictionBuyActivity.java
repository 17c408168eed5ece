/*
 * Lets the user spend coins on one exchangeable good and confirm a delivery address. getData shows
 * a spinning loading overlay and asks for the good's details with code 64. That reply fills the
 * good, price and address fields through initData, and a missing address forces a dialog that
 * leads to the address picker or closes the screen. Submitting sends code 65 and, on success,
 * shows a result popup whose buttons refresh the user data, and onResume refreshes it too. Both
 * requests made here show the overlay, and every handled reply or failure hides it.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.YongAiApplication;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AddressListObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ExchangeInfoObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.order.ConfigureRecipientActivity;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
public class ConvictionBuyActivity extends BaseInteractActivity implements View.OnClickListener {
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private LinearLayout ll_parent, ll_address;
    private View v_ConvictionBuy;
    private PopupWindowView pop_ConvictionBuy;
    private ImageView iv_goodsimg;
    private TextView tv_goodscoins, tv_goodsname, tv_consignee, tv_mobile, tv_address, tv_confirm, tv_cancel,
            tv_mycoins, tv_sure_exchange;
    private UserObj mUserObj;
    private ExchangeInfoObj mExchangeInfoObj;
    private String goodsid;
    /**
     * True only while a consignee is present; submitting is refused while it is false.
     */
    private boolean isAddress;
    /**
     * Request code for the address picker, matched again in onActivityResult.
     */
    private int configure = 1024;// 配置

    public ConvictionBuyActivity() {
        super(R.layout.act_convictionbuy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Popup confirm: refreshes the user data, drops the popup and leaves the screen.
            case R.id.tv_confirm:
                getUserInfo();
                if (pop_ConvictionBuy != null) {
                    pop_ConvictionBuy.popupWindowDismiss();
                    // Clearing the field lets a later successful submit build a fresh popup, since
                    // onSuccess creates one only while the field is null.
                    pop_ConvictionBuy = null;
                }
                finish();
                break;

            // Popup cancel does the same refresh and dismissal but keeps the screen open.
            case R.id.tv_cancel:
                getUserInfo();
                if (pop_ConvictionBuy != null) {
                    pop_ConvictionBuy.popupWindowDismiss();
                    pop_ConvictionBuy = null;
                }
                break;
            case R.id.ll_address:// 收获地址
                startActivityForResult(ConfigureRecipientActivity.class, "", configure);
                break;
            case R.id.tv_sure_exchange:// 确定兑换
                if (!isAddress) {
                    showToast(R.string.fillin_address_hint);
                    break;
                }
                // Price and balance are both strings parsed as ints. With a price of 300 and 250
                // coins, the check fails and nothing is sent, while 300 against 300 goes through.
                if (Integer.parseInt(mExchangeInfoObj.getExchange_info().getExchange_integral()) > Integer
                        .parseInt(getUserData().getPay_points())) {
                    showToast("金币不够，不能兑换哦~~~");
                    break;
                }
                // The address id comes from the current consignee, which isAddress has just shown
                // to be set.
                getSubmit(goodsid, mExchangeInfoObj.getConsignee().getAddress_id());
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 50:// 用户信息
                rl_loading.setVisibility(View.GONE);
                mUserObj = (UserObj) res.getData();
                if (mUserObj != null) {
                    tv_mycoins.setText(mUserObj.getPay_points());
                    // The fetched user is given the stored user's session id before it replaces
                    // that user, so later requests keep the same sid.
                    mUserObj.setSid(getUserData().getSid());
                    setUserData(mUserObj);
                }
                break;
            case 64:// 兑换商品信息
                rl_loading.setVisibility(View.GONE);
                mExchangeInfoObj = (ExchangeInfoObj) res.getData();
                initData();
                break;
            case 65:// 提交兑换
                rl_loading.setVisibility(View.GONE);
                // A popup is built only when none is showing, and its dismiss listener clears the
                // field so the next success builds a new one.
                if (pop_ConvictionBuy == null) {
                    pop_ConvictionBuy = new PopupWindowView(this, w, h, v_ConvictionBuy,
                            ll_parent, 5);
                    pop_ConvictionBuy.getwindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            pop_ConvictionBuy = null;
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        // Hides the overlay before the base class handles the failure, so a failed request does
        // not leave the screen locked.
        rl_loading.setVisibility(View.GONE);
        super.onFail(res);
    }

    @Override
    protected void getData() {
        // Adds this activity to a list kept on the application object.
        YongAiApplication.acts_cions.add(this);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The overlay consumes every touch and stops its parent from intercepting, so nothing
        // beneath it can be tapped while it is shown.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // The spinner makes one full turn about its centre every 700 ms, at constant speed, and
        // repeats without end.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        // The good's id arrives as a String "data" extra and is kept for the later submit.
        goodsid = getIntent().getStringExtra("data");
        getChanging(goodsid);
    }

    @Override
    protected void onResume() {
        // Refreshes the user data each time the screen comes back, before the base resume runs.
        getUserInfo();
        super.onResume();
    };

    @SuppressLint("InflateParams")
    @Override
    protected void findView() {
        tv_title.setText(R.string.convictionbuy);

        iv_goodsimg = (ImageView) findViewById(R.id.iv_goodsimg);
        tv_goodscoins = (TextView) findViewById(R.id.tv_goodscoins);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_mycoins = (TextView) findViewById(R.id.tv_mycoins);
        tv_sure_exchange = (TextView) findViewById(R.id.tv_sure_exchange);
        tv_sure_exchange.setOnClickListener(this);

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // The popup layout is inflated once here and its two buttons are wired up, so every popup
        // built in onSuccess reuses the same view.
        v_ConvictionBuy = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_convictionbuy, null);
        tv_confirm = (TextView) v_ConvictionBuy.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView) v_ConvictionBuy.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        initData();
    }

    /**
     * Does nothing until the goods reply has arrived; it runs again after the address picker
     * returns.
     */
    private void initData() {
        if (mExchangeInfoObj != null) {
            displayImage(iv_goodsimg, mExchangeInfoObj.getExchange_info().getImg_url());
            tv_goodsname.setText(mExchangeInfoObj.getExchange_info().getGoods_name());
            tv_goodscoins.setText(mExchangeInfoObj.getExchange_info().getExchange_integral());
            // With no consignee, the fields show placeholders, submission is blocked and a dialog
            // asks for an address.
            if (mExchangeInfoObj.getConsignee() == null) {
                showDialog();
                tv_consignee.setText("收货人:" + getString(R.string.no_edit));
                tv_mobile.setText("手机:" + getString(R.string.no_edit));
                tv_address.setText("地址:" + getString(R.string.no_edit));
                isAddress = false;

            } else {
                tv_consignee.setText("收货人:" + mExchangeInfoObj.getConsignee().getConsignee());
                tv_mobile.setText("手机:" + mExchangeInfoObj.getConsignee().getMobile());
                // Province, city and street are joined with no separator.
                tv_address.setText("地址:" + mExchangeInfoObj.getConsignee().getProvince_name()
                        + mExchangeInfoObj.getConsignee().getCity_name() + mExchangeInfoObj.getConsignee().getAddress());
                isAddress = true;
            }

        }
    }

    /**
     * 获取兑换商品信息
     */
    private void getChanging(String goodsid) {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<ExchangeInfoObj>>() {
        }.getType();
        BaseAsyncTask<ExchangeInfoObj> task = new BaseAsyncTask<ExchangeInfoObj>(this, t, 64);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSid());
        // Appending "" turns a null id into the text "null" rather than a null value.
        datas.put("goods_id", goodsid + "");
        task.execute(datas);
    }

    /**
     * 提交兑换
     */
    private void getSubmit(String goodsid, String address_id) {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // Code 65 routes the reply to the popup branch of onSuccess, and the reply body is not
        // read.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 65);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSid());
        datas.put("goods_id", goodsid + "");
        datas.put("address_id", address_id);
        task.execute(datas);
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.yongai_hint).setMessage(R.string.fillin_address_hint);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(ConfigureRecipientActivity.class, "", configure);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the address picker that carries data is used. The returned
        // address becomes the consignee, and initData redraws the fields and sets isAddress.
        if (resultCode == RESULT_OK && requestCode == configure && data != null) {
            mExchangeInfoObj.setConsignee((AddressListObj) data.getSerializableExtra("data"));
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
