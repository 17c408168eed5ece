/*
 * Shows the user's after-sale service records as a paged list fetched with request code 125,
 * offers cancelling a record after a confirmation dialog (request 126), and shows a return-address
 * popup. getData sets up the spinners and the adapter, hooks the row button callback and requests
 * page 1. findView wires the list and inflates the popup view, whose four text lines are filled
 * once from the address in the first successful response. onSuccess handles both request codes:
 * appending a page of records, or marking the remembered cancelled row with status "5".
 */
package com.zenmelia.yongai.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.AfterSaleProgressAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AfterSaleInfoList;
import com.zenmelia.yongai.obj.AfterSaleListObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.widget.PopupWindowView;
import com.zenmelia.yongai.widget.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AfterSaleProgressActivity extends BaseInteractActivity implements RefreshListView.ListViewOnHeaderRefreshListener, RefreshListView.ListViewOnFooterRefreshListener, View.OnClickListener {

    /**
     * Holds only the latest response object; the accumulated rows live in infolist, which the
     * adapter shows.
     */
    private AfterSaleListObj list;

    private RefreshListView listview;
    private AfterSaleProgressAdapter adapter;

    private ArrayList<AfterSaleInfoList> infolist;

    private LinearLayout ll_bottom;
    private ImageView iv_bottom_load;
    private RotateAnimation anim_bottom;

    private RelativeLayout rl_loading;
    private ImageView iv_loading;

    private PopupWindowView pop_address = null;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv_close;
    private View v_address;

    private int page = 1;
    private int count = 0;
    /**
     * Index of the row whose cancel request was sent; -1 means none, so a 126 response then
     * changes nothing.
     */
    private int postion_c = -1;

    /**
     * Empty until the first page arrives. After that it holds the address string, so the popup
     * lines are set only once.
     */
    private String address = "";

    public AfterSaleProgressActivity() {
        super(R.layout.act_aftersaleprogress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_close:
                // pop_address is created in showaddress, and tv_close lives in the popup's view,
                // so this click only arrives after the popup has been built.
                pop_address.popupWindowDismiss();
                break;
        }
    }


    @Override
    public void OnFooterRefresh() {
        if (count > 0 && iffull == 1) {
            ll_bottom.setVisibility(View.VISIBLE);
            iv_bottom_load.startAnimation(anim_bottom);
            this.listview.setOnFooter(1);
            page++;
            getlistdata();
        }
    }

    @Override
    public void onHeaderRefresh() {

    }

    @Override
    public void preHeaderRefresh() {

    }

    @Override
    public void completeHeaderRefresh() {

    }

    @Override
    protected void getData() {
        // Enables paging for a fresh load before the first request.
        iffull = 1;

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);

        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });

        RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);

        list = new AfterSaleListObj();
        infolist = new ArrayList<>();
        adapter = new AfterSaleProgressAdapter(this, infolist);

        // Row button callback: tv_cancel asks for confirmation before cancelling, and tv_address
        // opens the address popup anchored at the tapped view.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(final View v, final int position) {
                if (v.getId() == R.id.tv_cancel) {
                    new AlertDialog.Builder(v.getContext()).setMessage("是否确认取消申请？")
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Disabling the button stops a second cancel for the same row.
                                    // The row index is stored so the 126 response can update that
                                    // row.
                                    v.setClickable(false);
                                    cancel(infolist.get(position).getService_id());
                                    postion_c = position;
                                }
                            })
                            .show();
                }
                if (v.getId() == R.id.tv_address) {
                    showaddress(v);
                }
            }
        });

        anim_bottom = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim_bottom.setInterpolator(new LinearInterpolator());
        anim_bottom.setRepeatCount(Animation.INFINITE);
        anim_bottom.setDuration(700);

        getlistdata();
    }

    private void getlistdata() {
        if (page == 1) {
            rl_loading.setVisibility(View.VISIBLE);
        }
        Type t = new TypeToken<BaseModel<AfterSaleListObj>>() {
        }.getType();
        BaseAsyncTask<AfterSaleListObj> task = new BaseAsyncTask<AfterSaleListObj>(
                this, t, 125, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("user_id", getUserData().getUid());
        datas.put("page", page + "");
        task.execute(datas);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 125:
                if (res.getData() != null) {
                    list = (AfterSaleListObj) res.getData();

                    if (address.equals("")) {
                        address = list.getAddress();
                        // Splits the address on ";" into four popup lines. Example: "A;B;C;D" puts
                        // A in tv1 through D in tv4.
                        tv1.setText(address.split(";")[0]);
                        tv2.setText(address.split(";")[1]);
                        tv3.setText(address.split(";")[2]);
                        tv4.setText(address.split(";")[3]);
                    }

                    // A page of 1–19 records, or an empty page, sets iffull to 0 and ends paging.
                    // A full page of 20 keeps it at 1.
                    if (list.getList().size() > 0) {
                        if (list.getList().size() < 20) {
                            iffull = 0;
                        }
                        infolist.addAll(list.getList());
                        adapter.notifyDataSetChanged();
                        listview.setOnFooter(0);
                    } else {
                        iffull = 0;
                    }
                    rl_loading.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    if (count == 0) {
                        count = 1;
                    }
                }
                break;
            case 126:
                if (postion_c != -1) {
                    // Marks the cancelled row with status "5" locally instead of reloading the
                    // list.
                    infolist.get(postion_c).setService_status("5");
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void findView() {
        tv_title.setText("进度查询");

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_bottom_load = (ImageView) findViewById(R.id.iv_bottom_load);
        ll_bottom.setVisibility(View.GONE);

        listview = (RefreshListView) findViewById(R.id.lv_aftersaleprogress);
        listview.setAdapter(adapter);
        listview.setMode(2);
        // Only a footer listener is set; the header refresh callbacks above are left empty.
        listview.setOnFooterRefreshListener(this);

        // The popup content is inflated once here and reused by every showaddress call, keeping
        // the address text already set on it.
        v_address = LayoutInflater.from(this).inflate(R.layout.pop_aftersale_address, null);
        tv1 = (TextView) v_address.findViewById(R.id.tv_aftersaleaddress_1);
        tv2 = (TextView) v_address.findViewById(R.id.tv_aftersaleaddress_2);
        tv3 = (TextView) v_address.findViewById(R.id.tv_aftersaleaddress_3);
        tv4 = (TextView) v_address.findViewById(R.id.tv_aftersaleaddress_4);
        tv_close = (TextView) v_address.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(AfterSaleProgressActivity.this);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Sends the cancel under request code 126, keyed by user id and service id. The response
     * arrives in onSuccess, which uses postion_c to find the row.
     */
    private void cancel(String service_id) {
        Type t = new TypeToken<BaseModel<String>>() {
        }.getType();
        BaseAsyncTask<String> task = new BaseAsyncTask<String>(
                this, t, 126, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("user_id", getUserData().getUid());
        datas.put("service_id", service_id);
        task.execute(datas);
    }

    private void showaddress(View v) {
        // A new popup is built on each call from the shared v_address view, using the inherited w
        // and h and anchored at the tapped view.
        pop_address = new PopupWindowView(this, w,
                h, v_address, v,
                1);
    }
}
