/*
 * Shows a prompt for an order that is not yet confirmed as received, and lets the user either
 * confirm receipt first or leave. getData copies the order and goods fields from the "data" extra
 * map into fields. The confirm button opens ConfirmProductActivity for a result, passing the order
 * id and receipt text. Only when that screen returns RESULT_OK under this screen's request code
 * are the stored fields forwarded to AfterSaleApplyActivity and this prompt closed. The cancel
 * button just finishes.
 */
package com.zenmelia.yongai.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.HashMap;

public class AfterSaleConfirmActivity extends BaseInteractActivity implements View.OnClickListener {
    private TextView tv_aftersaleconfirm_confirm;
    private TextView tv_aftersaleconfirm_cancel;

    private String app_receipt;
    /**
     * Request code given to startActivityForResult and checked again in onActivityResult, so both
     * places must read this same field for the result to be recognised.
     */
    private int CONFIRMPRODUCTCOD = 12321321;
    private String order_sn, order_id, goods_id, product_id, max_amount, img_url, goods_name, goods_price;
    /**
     * Kept as strings and never read here except to pass them on to the apply screen.
     */
    private String position1, position2;

    public AfterSaleConfirmActivity() {
        super(R.layout.act_aftersaleconfirm);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {
        // Each key is copied only if present, so a missing key leaves its field null, and that
        // null is later put into the forwarded map as-is.
        if (getIntent() != null && getIntent().getSerializableExtra("data") != null) {
            HashMap<String, String> obj = (HashMap<String, String>) getIntent().getSerializableExtra("data");
            if (obj.containsKey("app_receipt")) {
                app_receipt = obj.get("app_receipt");
            }
            if (obj.containsKey("order_id")) {
                order_id = obj.get("order_id");
            }
            if (obj.containsKey("order_sn")) {
                order_sn = obj.get("order_sn");
            }
            if (obj.containsKey("goods_id")) {
                goods_id = obj.get("goods_id");
            }
            if (obj.containsKey("product_id")) {
                product_id = obj.get("product_id");
            }
            if (obj.containsKey("max_amount")) {
                max_amount = obj.get("max_amount");
            }
            if (obj.containsKey("img_url")) {
                img_url = obj.get("img_url");
            }
            if (obj.containsKey("goods_name")) {
                goods_name = obj.get("goods_name");
            }
            if (obj.containsKey("goods_price")) {
                goods_price = obj.get("goods_price");
            }
            if (obj.containsKey("position1")) {
                position1 = obj.get("position1");
            }
            if (obj.containsKey("position2")) {
                position2 = obj.get("position2");
            }
        }
    }

    @Override
    protected void findView() {
        tv_aftersaleconfirm_confirm = (TextView) findViewById(R.id.tv_aftersaleconfirm_confirm);
        tv_aftersaleconfirm_cancel = (TextView) findViewById(R.id.tv_aftersaleconfirm_cancel);

        tv_aftersaleconfirm_confirm.setOnClickListener(AfterSaleConfirmActivity.this);
        tv_aftersaleconfirm_cancel.setOnClickListener(AfterSaleConfirmActivity.this);

        // tv_title is inherited from the base activity and is given a fixed title here.
        tv_title.setText("尚未确认收货");
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_aftersaleconfirm_confirm:
                HashMap<String, String> hashMap = new HashMap<>();
                // The confirm screen receives the order under "id" and the receipt text under
                // "text". Either value is null if the incoming extra lacked it.
                hashMap.put("id", order_id);
                hashMap.put("text", app_receipt);
                startActivityForResult(ConfirmProductActivity.class, hashMap, CONFIRMPRODUCTCOD);
                break;
            case R.id.tv_aftersaleconfirm_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out of the confirm screen, keeps this prompt
        // open so the user can retry or cancel.
        if (resultCode == RESULT_OK && requestCode == CONFIRMPRODUCTCOD) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("order_sn", order_sn);
            hashMap.put("order_id", order_id);
            hashMap.put("goods_id", goods_id);
            hashMap.put("product_id", product_id);
            hashMap.put("max_amount", max_amount);
            hashMap.put("img_url", img_url);
            hashMap.put("goods_name", goods_name);
            hashMap.put("goods_price", goods_price);
            hashMap.put("position1", position1);
            hashMap.put("position2", position2);
            startActivity(AfterSaleApplyActivity.class, hashMap);
            // Closing after starting the apply screen means pressing back from it skips this
            // prompt.
            finish();
        }
    }
}
