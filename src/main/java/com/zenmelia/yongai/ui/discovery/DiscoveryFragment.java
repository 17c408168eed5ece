/*
 * Discovery tab with two entries. One opens the store page directly; the other opens the exchange
 * screen for a logged-in user and the login screen otherwise.
 */
package com.zenmelia.yongai.ui.discovery;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.ui.personalcenter.ExchangeActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.store.StorePage;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, OnCustomListener {


    private LinearLayout ll_st;
    private LinearLayout ll_ex;
    public static final String TAG = "DiscoveryFragment";
    /**
     * Static, so one setting applies to every instance; findView reads it to decide whether the
     * left back icon is shown.
     */
    public static boolean haveBack = false;

    public DiscoveryFragment() {
        super(R.layout.fm_discovery);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.discovery);
        if(haveBack){
            iv_left.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space in the title bar.
            iv_left.setVisibility(View.INVISIBLE);
        }
        // The right icon is given an image and this class as listener, but it is left hidden.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.btn_delete);
        iv_right.setOnClickListener(this);
        ll_st = (LinearLayout) findViewById(R.id.ll_st);
        ll_st.setOnClickListener(this);
        ll_ex = (LinearLayout) findViewById(R.id.ll_ex);
        ll_ex.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Any successful response, whatever its code, opens the store page.
        startActivity(StorePage.class);
    }
    @Override
    public void onCustomerListener(View view, int position) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_st:
                startActivity(StorePage.class);
                break;
            case R.id.ll_ex:
                // A null result from getUserData is treated as not logged in, so the exchange
                // screen is reached only with user data present.
                if(getUserData() != null){
                    startActivity(ExchangeActivity.class);
                }else{
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }
}
