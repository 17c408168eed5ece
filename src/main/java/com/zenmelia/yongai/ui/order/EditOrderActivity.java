/*
 * Order-filling screen that shows the consignee, payment options, delivery method, gold-coin
 * deduction, invoice choice and a running total for an order, then submits it. getData takes the
 * order snapshot and cart ids from the launch intent, findView binds views and inflates the gold
 * popup, and refreshView renders the first state. Every click first passes through checkPay;
 * choosing a payment needs an address, picks a shipping index and sends a recalculation request
 * whose reply onSuccess merges into the shared order object before initTotle redraws the totals.
 * Gold edits change num, tv_gold and the total's integral_money, and submission runs checkAll, a
 * confirmation dialog and a second request.
 */
package com.zenmelia.yongai.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AddressListObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.OrderEditObj;
import com.zenmelia.yongai.obj.OrderObj;
import com.zenmelia.yongai.obj.ShippingObj;
import com.zenmelia.yongai.obj.TotalObj;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件描述：填写订单页面
 */
public class EditOrderActivity extends BaseInteractActivity implements View.OnClickListener{
    // 填写收货人信息操作
    private static final int ADDRESS_CODE = 12332;
    private TextView tv_people; // 收货人
    private TextView tv_phone; // 电话
    private TextView tv_address; // 地址
    private TextView tv_cod;//货到付款
    private TextView tv_weixin;//微信支付
    private TextView tv_aipay;//支付宝
    private EditText et_desc;//订单附言
    private TextView tv_dis_type;
    private TextView tv_dis_type_desc;
    private EditText et_invoice;//发票抬头
    private TextView tv_gold;//抵扣金币
    private TextView tv_have_gold;//剩余金币
    private TextView tv_c_money;//商品总金额
    private TextView tv_first_money;//优惠
    private TextView tv_gold_deduction; // 金币抵扣
    private TextView tv_freight; // 邮费
    private TextView tv_total; // 合计
    private TextView tv_gold_num;//获得返利
    private TextView tv_have_invoice;//是否开具发票
    private TextView tv_pop_gold;//现有金币
    private TextView tv_pop_desc;
    private TextView tv_pay_desc;//邮费说明
    private EditText et_pop_num;//输入抵扣金币
    private Button btn_gold_cancel;
    private Button btn_gold_confirm;
    private RadioGroup rg_invoice_title;
    private RadioGroup rg_invoice_content;
    private LinearLayout ll_weixin;
    private LinearLayout ll_cod;
    private LinearLayout ll_aipay;
    private LinearLayout ll_address;
    private LinearLayout ll_dis_type;
    private LinearLayout ll_dis_type_desc;
    private LinearLayout ll_commodity_list;//商品清单
    private LinearLayout ll_have_invoice;//是否开发票
    private LinearLayout ll_invoice;
    private LinearLayout ll_linearLayout;
    private Button btn_settle;//提交结算
    private ImageView iv_sub;//减
    private ImageView iv_add;//加
    /**
     * Set by choosing cash on delivery or by initPay(0); while true, setGoldNum refuses changes
     * and initTotle may show a zero reward.
     */
    private boolean isCod;//是否是货到付款
    private  AddressListObj addressListObj;
    /**
     * checkAll refuses to submit until a payment row has been chosen through checkPay.
     */
    private boolean isPaySelect;
    /**
     * Null until a payment row is chosen; onActivityResult asks for a recalculation only once this
     * holds a value.
     */
    private String payCod;//支付方式 cod/alipay/weixin
    /**
     * Index preselected in the invoice dialog; 0 matches the "no invoice" entry built in onClick.
     */
    private int currentInvoice = 0; // 当前选中项 0 不开发票 1 开发票
    private OrderEditObj obj;//订单信息
    private PopupWindowView pwv_gold;
    private View v_pop_gold;
    /**
     * Gold count currently applied; the popup confirm re-reads it from tv_gold, so the two stay
     * equal after each edit.
     */
    private int num; // 填写金币
    /**
     * The smaller of the per-order cap and the user's gold balance, e.g. cap 500 and balance 320
     * give 320; the plus button stops here.
     */
    private int maxNum;
    /**
     * Compared with maxNum to tell whether the per-order cap was the binding limit when a popup
     * entry is too large.
     */
    private int orderMax;
    /**
     * Compared with maxNum to tell whether the user's balance was the binding limit.
     */
    private int goldMax;
    /**
     * Shipping names in the same order as the order's shipping list.
     */
    private String[] disTypes;
    /**
     * Index into the shipping list: cash on delivery uses 0, Alipay and WeChat use 1, so those two
     * need a list of at least two entries.
     */
    private int disIndex;//选中的配送方式下标
    private int inv_type;//发票抬头类型
    private int inv_content;//发票内容
    private int need_inv;//是否要发票
    /**
     * Recomputed by initTotle and may go negative; the plus button acts only while it is above
     * zero.
     */
    private double totleNum;//实时计算金额
    /**
     * Cart ids sent as a JSON array in the cart_id field of both requests.
     */
    private ArrayList<String> idList;
    public EditOrderActivity() {
        super(R.layout.act_edit_order);
    }

    /**
     * Reads the serializable HashMap stored under the "data" extra: "order" holds the order
     * snapshot, and "car" holds the cart id list.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void getData() {
        if (getIntent() != null) {
            HashMap<String, Object> map = (HashMap<String, Object>) getIntent()
                    .getSerializableExtra("data");
            if (map.containsKey("order")) {
                obj = (OrderEditObj) map.get("order");
                // Either limit can bind; with gold_max 500 and gold_num 320 the user can apply at
                // most 320.
                maxNum = Math.min(obj.getGold().getGold_max(), obj.getGold().getGold_num());
                orderMax=obj.getGold().getGold_max();
                goldMax=obj.getGold().getGold_num();
                addressListObj=obj.getConsignee();
                // Copies each shipping option's name in list order.
                disTypes = new String[obj.getShipping_list().size()];
                for (int i = 0; i < obj.getShipping_list().size(); i++) {
                    disTypes[i] = obj.getShipping_list().get(i).getShipping_name();
                }
            }
            if (map.containsKey("car")) {
                idList = (ArrayList<String>) map.get("car");
            }
        } else {
            disTypes = new String[0];
            if(obj==null) obj = new OrderEditObj();
            if (idList == null) idList = new ArrayList<String>();
            finish();
        }
    }

    /**
     * Binds every view of the layout, sets this activity as click listener for the tappable rows
     * and buttons, and builds the gold popup last.
     */
    @Override
    protected void findView() {
        // 标题样式
        tv_title.setText(R.string.order_edit);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        // 初始化收货人
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        ll_weixin.setOnClickListener(this);
        ll_cod = (LinearLayout) findViewById(R.id.ll_cod);
        ll_cod.setOnClickListener(this);
        ll_aipay = (LinearLayout) findViewById(R.id.ll_aipay);
        ll_aipay.setOnClickListener(this);
        tv_cod = (TextView) findViewById(R.id.tv_cod);
        tv_aipay = (TextView) findViewById(R.id.tv_aipay);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_pay_desc = (TextView) findViewById(R.id.tv_pay_desc);
        ll_commodity_list = (LinearLayout) findViewById(R.id.ll_commodity_list);
        ll_commodity_list.setOnClickListener(this);
        et_desc= (EditText) findViewById(R.id.et_desc);
        iv_sub = (ImageView) findViewById(R.id.iv_sub);
        iv_sub.setOnClickListener(this);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        tv_gold.setOnClickListener(this);
        tv_have_gold = (TextView) findViewById(R.id.tv_have_gold);
        ll_dis_type_desc= (LinearLayout) findViewById(R.id.ll_dis_type_desc);
        ll_dis_type= (LinearLayout) findViewById(R.id.ll_dis_type);
        ll_dis_type.setOnClickListener(this);
        tv_dis_type_desc= (TextView) findViewById(R.id.tv_dis_type_desc);
        tv_dis_type= (TextView) findViewById(R.id.tv_dis_type);
        tv_c_money = (TextView) findViewById(R.id.tv_c_money);
        tv_first_money = (TextView) findViewById(R.id.tv_first_money);
        tv_gold_deduction = (TextView) findViewById(R.id.tv_gold_deduction);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        //开发票
        rg_invoice_title= (RadioGroup) findViewById(R.id.rg_invoice_title);
        // The listener reads et_invoice only when it fires, so assigning it a few lines below is
        // enough. A personal title fills the fixed text and locks the field; any other choice
        // clears it for typing.
        rg_invoice_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_personal) {
                    et_invoice.setText(R.string.personage);
                    et_invoice.setEnabled(false);
                } else {
                    et_invoice.setEnabled(true);
                    et_invoice.setText("");
                }
            }
        });
        rg_invoice_content= (RadioGroup) findViewById(R.id.rg_invoice_content);
        et_invoice= (EditText) findViewById(R.id.et_invoice);
        tv_have_invoice= (TextView) findViewById(R.id.tv_have_invoice);
        ll_invoice= (LinearLayout) findViewById(R.id.ll_invoice);
        ll_have_invoice= (LinearLayout) findViewById(R.id.ll_have_invoice);
        ll_have_invoice.setOnClickListener(this);
        btn_settle= (Button) findViewById(R.id.btn_settle);
        btn_settle.setOnClickListener(this);
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        // Must run before refreshView, which writes into the popup's text views.
        initPopGold();
    }
    /**
     * 初始化用弹出框:金币
     */
    @SuppressLint("InflateParams")
    private void initPopGold() {
        // Inflates the gold popup layout once without a parent; the same view is handed to a new
        // PopupWindowView each time the gold field opens it.
        v_pop_gold = getLayoutInflater().inflate(R.layout.pop_gold, null);
        tv_pop_gold = (TextView) v_pop_gold.findViewById(R.id.tv_pop_gold);
        tv_pop_desc = (TextView) v_pop_gold.findViewById(R.id.tv_pop_desc);
        et_pop_num = (EditText) v_pop_gold.findViewById(R.id.et_pop_num);
        btn_gold_cancel = (Button) v_pop_gold.findViewById(R.id.btn_gold_cancel);
        btn_gold_cancel.setOnClickListener(this);
        btn_gold_confirm = (Button) v_pop_gold.findViewById(R.id.btn_gold_confirm);
        btn_gold_confirm.setOnClickListener(this);
    }

    /**
     * Renders the first state. initAddress may open its dialog when no consignee is set,
     * initPay(1) keeps cash on delivery visible, and tv_gold starts at "0" to match num's initial
     * value.
     */
    @Override
    protected void refreshView() {
        initAddress();
        initPay(1);
        initTotle();
        tv_gold.setText("0");//默认显示0
        tv_pop_gold.setText("现有金币" + obj.getGold().getGold_num());
        tv_pop_desc.setText(obj.getConfirm());
        tv_pay_desc.setText(setPayDescText(getResString(R.string.pay_type_desc)));
    }

    private void initTotle() {
        // Total = goods price − discount − gold deduction + shipping fee; e.g. 100 − 10 − 5 + 8
        // gives 93.00. A negative result is shown as 0.00, but totleNum keeps the negative value.
        DecimalFormat df = new DecimalFormat("#0.00");
        tv_c_money.setText("￥"+obj.getTotal().getGoods_price());
        tv_first_money.setText(setFirstMoney(obj.getTotal().getDiscount() + ""));
        tv_gold_deduction.setText(setFirstMoney(df.format(obj.getTotal().getIntegral_money()) + ""));
        tv_freight.setText("￥"+obj.getTotal().getShipping_fee());
        totleNum= obj.getTotal().getGoods_price()-obj.getTotal().getDiscount()-obj.getTotal().getIntegral_money()+
                obj.getTotal().getShipping_fee();
        if(totleNum>0){
            tv_total.setText("￥" + df.format(totleNum));
        }else{
            tv_total.setText("￥0.00");
        }

        // Reward gold is (int)(total × app_gold_order) once the total reaches app_gold_give_min,
        // e.g. 93 × 0.5 = 46.5 shows 46. The cash-on-delivery zero applies only while no gold
        // deduction is set.
        if(obj.getTotal().getIntegral_money()>0){
            // The total is rounded to two decimals, half-even, before the threshold check, so
            // 49.999 counts as 50.00 against a minimum of 50.
            if(obj.getTotal().getApp_gold_give_min()<=BigDecimal.valueOf(totleNum).setScale(2, RoundingMode.HALF_EVEN).doubleValue()){
                tv_gold_num.setText((int)(totleNum*obj.getTotal().getApp_gold_order())+"");
            }else{
                tv_gold_num.setText("0");
            }
        }else{
            if(isCod){
                tv_gold_num.setText("0");
            }else{
                if(obj.getTotal().getApp_gold_give_min()<=BigDecimal.valueOf(totleNum).setScale(2, RoundingMode.HALF_EVEN).doubleValue()){
                    tv_gold_num.setText((int)(totleNum*obj.getTotal().getApp_gold_order())+"");
                }else{
                    tv_gold_num.setText("0");
                }
            }
        }
        tv_have_gold.setText(obj.getGold().getGold_num() + "");
    }

    /**
     * Flag 0 hides the cash-on-delivery row, marks cash on delivery and clears the payment-chosen
     * flag; any other flag shows the row. Each payment label then shows its free-shipping
     * threshold in the "( 满X免运费 )" form.
     */
    private void initPay(int flag) {
        if (flag == 0) {
            ll_cod.setVisibility(View.GONE);
            isCod = true;
            isPaySelect = false;
        } else {
            ll_cod.setVisibility(View.VISIBLE);
        }
        tv_cod.setText(setPayText(obj.getPayment_list().getCod()+""));
        tv_aipay.setText(setPayText(obj.getPayment_list().getAlipay() + ""));
        tv_weixin.setText(setPayText(obj.getPayment_list().getWeixin() + ""));
    }

    /**
     * Returns whether a consignee is present. If one is missing, it writes placeholders and opens
     * a dialog each time it is called: cancel closes the screen, confirm opens the recipient
     * editor under ADDRESS_CODE. Callers use the result as a gate.
     */
    private boolean initAddress() {
        boolean b;
        if(addressListObj!=null){
            tv_people.setText(addressListObj.getConsignee());
            tv_phone.setText(addressListObj.getMobile());
            tv_address.setText(addressListObj.getProvince_name()+addressListObj.getCity_name()+addressListObj.getAddress());
            b=true;
        }else{
            tv_people.setText(R.string.no_edit);
            tv_phone.setText(R.string.no_edit);
            tv_address.setText(R.string.no_edit);
            // 提示客户输入
            new AlertDialog.Builder(this)
                    .setMessage(R.string.address_empl)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    finish();
                                }
                            })
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    startActivityForResult(
                                            ConfigureRecipientActivity.class, "",
                                            ADDRESS_CODE);
                                }
                            }).show();
            b=false;
        }
        return b;
    }
    /**
     * checkPay runs first, so the payment rows are handled there and fall through this switch to
     * default. The other cases open screens, toggle the delivery description, change gold, pick an
     * invoice option, or submit.
     */
    @Override
    public void onClick(View v) {
        checkPay(v);
        switch (v.getId()) {
            case R.id.ll_address:
                startActivityForResult(ConfigureRecipientActivity.class,"",ADDRESS_CODE);
                break;
            case R.id.ll_dis_type:
                // The row's selected state doubles as the expanded flag for the delivery
                // description.
                if(ll_dis_type.isSelected()){
                    ll_dis_type.setSelected(false);
                    ll_dis_type_desc.setVisibility(View.GONE);
                }else{
                    ll_dis_type.setSelected(true);
                    ll_dis_type_desc.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_commodity_list:
                startActivity(InventoryActivity.class,obj);
                break;
            case R.id.iv_sub:
                // Lowering gold needs some payment row selected; setGoldNum then refuses cash on
                // delivery by itself.
                if(ll_cod.isSelected()||ll_aipay.isSelected()||ll_weixin.isSelected()){
                    setGoldNum(false);
                }else{
                    showToast("请先选择支付方式");
                }

                break;
            case R.id.tv_gold:
               // Orders whose amount does not exceed the gold order minimum cannot use gold at
               // all.
               if(obj.getTotal().getAmount()<=obj.getGold().getOrder_min()){
                       // 提示客户
                       new AlertDialog.Builder(this)
                               .setMessage(R.string.no_gold_hint)
                               .setNegativeButton(R.string.confirm, null).show();
               }else{
                   // Only Alipay opens the popup. With cash on delivery a toast says gold is
                   // unavailable, and with only WeChat selected the same prompt as no selection
                   // appears.
                   if(ll_cod.isSelected()||ll_aipay.isSelected()){
                       if(ll_aipay.isSelected()){
                           if(obj.getTotal().getAmount()<=obj.getGold().getOrder_min()){
                               showToast(R.string.gold_no_user);
                           }else{
                               pwv_gold = new PopupWindowView(this, w,
                                       h, v_pop_gold, ll_linearLayout, 1);
                           }

                       }else{
                           showToast(R.string.gold_empl);
                       }

                   }else{
                       showToast("请先选择支付方式");
                   }
               }
                break;
            case R.id.iv_add:

                 if(ll_cod.isSelected()||ll_aipay.isSelected()||ll_weixin.isSelected()){
                     // Adding stops once the total has reached zero or below.
                     if(totleNum>0){
                         setGoldNum(true);
                     }else{
                         showToast(R.string.gold_max);
                     }
                 }else{
                     showToast("请先选择支付方式");
                 }
                break;
            case R.id.ll_have_invoice:
                final String[] list = { getString(R.string.no_invoice), getString(R.string.yes_invoice) };
                setInvoice(list);
                break;
            // Validation runs before the confirmation dialog; the order confirmation text is shown
            // entirely in red, and only the positive button submits.
            case R.id.btn_settle:
                if(checkAll()){
                    SpannableStringBuilder stype=new SpannableStringBuilder(obj.getConfirm());
                    ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
                    stype.setSpan(fcsRed, 0, stype.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    new AlertDialog.Builder(this)
                            .setMessage(stype)
                            .setNegativeButton(R.string.cancel,null)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    submitOrder();
                                }
                            }).show();
                }
                break;
            case R.id.btn_gold_cancel:
                // The popup reference is dropped after dismissal, so the next open builds a new
                // window; the typed value is cleared either way.
                if (pwv_gold != null) {
                    pwv_gold.popupWindowDismiss();
                    pwv_gold = null;
                }
                et_pop_num.setText("");
                break;
            case R.id.btn_gold_confirm:
                // An empty entry keeps the popup open with a hint.
                if(et_pop_num.getText().toString().trim().length()<1){
                    showToast(R.string.edit_gold_hint);
                }else{
                    BigDecimal big=new BigDecimal(et_pop_num.getText().toString().trim());
                    // An entry above maxNum shows the hint for whichever limit produced maxNum and
                    // leaves the popup open. When both limits are equal, the per-order hint wins.
                    // Entries at or below maxNum skip this block.
                    if(big.doubleValue()>maxNum){
                        if(orderMax==maxNum){
                            // 提示客户
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.max_order_hint1)
                                    .setNegativeButton(R.string.confirm, null).show();
                            break;
                        }else if(goldMax==maxNum){
                            // 提示客户
                            new AlertDialog.Builder(this)
                                    .setMessage(R.string.max_gold_hint)
                                    .setNegativeButton(R.string.confirm, null).show();
                            break;
                        }
                    }
                    if (pwv_gold != null) {
                        pwv_gold.popupWindowDismiss();
                        pwv_gold = null;
                    }   num=Integer.parseInt(et_pop_num.getText().toString());
                    // The entry is clamped to (amount − discount) × gold_rate and to gold_max.
                    // With amount 100, discount 10 and rate 10 the cap is 900, so entering 1000
                    // with gold_max 500 shows 500, and entering 300 shows 300.
                    if(num>(obj.getTotal().getAmount()-obj.getTotal().getDiscount())*obj.getGold().getGold_rate()){
                        if((obj.getTotal().getAmount()-obj.getTotal().getDiscount())*obj.getGold().getGold_rate()>obj.getGold().getGold_max()){
                            tv_gold.setText(obj.getGold().getGold_max()+"");
                        }else{
                            tv_gold.setText((int)((obj.getTotal().getAmount()-obj.getTotal().getDiscount())*obj.getGold().getGold_rate())+"");
                        }

                    }else{
                        if(num>obj.getGold().getGold_max()){
                            tv_gold.setText(obj.getGold().getGold_max()+"");
                        }else{
                            tv_gold.setText(num+"");
                        }
                    }
                    // num is re-read from the displayed value so the + and − buttons continue from
                    // the clamped amount.
                    num=Integer.parseInt(tv_gold.getText().toString());
                    // Zero is set directly without dividing. Otherwise the deduction is gold ÷
                    // rate, e.g. 300 ÷ 10 = 30.0, and initTotle redraws the totals.
                    if("0".equals(tv_gold.getText().toString())){
                        obj.getTotal().setIntegral_money(0);
                    }else{
                        obj.getTotal().setIntegral_money(Double.valueOf(tv_gold.getText().toString()) / obj.getGold().getGold_rate());
                    }
                    et_pop_num.setText("");
                    //重新计算金额
                    initTotle();
                }
                break;
            default:
                break;
        }
    }
    private void removeAll(){
        // Clears the applied gold and its money deduction without redrawing totals; on the
        // cash-on-delivery path the recalculation reply redraws them.
        num=0;
        obj.getTotal().setIntegral_money(0);
        tv_gold.setText(num + "");
    }
    // 金币值转换
    private void setGoldNum(boolean isAdd) {
        // Steps the applied gold by one. Adding is refused for cash on delivery, for orders at or
        // under the order minimum, and once num reaches (amount − discount) × rate; it also stops
        // at maxNum. Subtracting stops at zero.
        if(isCod){
            showToast(R.string.gold_empl);
        }else{
            if (isAdd) {
                if (((float)obj.getTotal().getAmount()) <= obj.getGold().getOrder_min() ) {
                    showToast(R.string.gold_no_user);
                } else if (((float)num) >= ((float)((obj.getTotal().getAmount()-obj.getTotal().getDiscount())*obj.getGold().getGold_rate()))) {
                    showToast(R.string.gold_max);
                } else if (num < maxNum) {
                    num++;
                    // The step is kept only if the amount still exceeds the deduction. With amount
                    // 100 and rate 10, going from 9 to 10 gold leaves 100 − 1 > 0, so the
                    // deduction becomes 1.0; otherwise num is rolled back.
                    if(obj.getTotal().getAmount() - ((double)num / obj.getGold().getGold_rate())>0){
                        tv_gold.setText(num + "");
                        if(obj.getGold().getGold_rate()!=0){
                            obj.getTotal().setIntegral_money((double)num / obj.getGold().getGold_rate());
                            initTotle();
                        }else{
                            showToast(R.string.gold_rate);
                        }
                    }else{
                        num--;
                        showToast(R.string.gold_max);
                    }
                }
            } else {
                // Lowering recomputes the deduction from the new count, e.g. 10 → 9 at rate 10
                // gives 0.9.
                if (num > 0) {
                    num--;
                    tv_gold.setText(num + "");
                    obj.getTotal().setIntegral_money((double)num / obj.getGold().getGold_rate());
                    initTotle();
                }
            }
        }

    }

    /**
     * Dispatches replies by the code given to each task: 12 comes from calculateMoney and 14 from
     * submitOrder.
     */
    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 12:
                // Only the discount and shipping fee are taken from the recalculation; goods price
                // and gold deduction stay as they were before initTotle redraws.
                TotalObj totalObj = (TotalObj) res.getData();
                if(totalObj!=null){
                    obj.getTotal().setDiscount(totalObj.getDiscount());
                    obj.getTotal().setShipping_fee(totalObj.getShipping_fee());
                    initTotle();
                }
                break;
            case 14:
                // A missing order object in either form is reported as a failed submission.
                if (res.getData() == null) {
                    showToast(R.string.submit_orderf);
                } else {
                    OrderObj orderObj = (OrderObj) res.getData();
                    if (orderObj != null) {
                        // Kept final so the dialog callback can pass the id to the payment screen.
                        final String order_id = orderObj.getOrder_id();
                        new AlertDialog.Builder(this).setMessage(R.string.order_sumit_hint)
                                .setNegativeButton(R.string.to_back, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                    }
                                }).setPositiveButton(R.string.see_order, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startActivity(PayActivity.class, order_id);
                                finish();
                            }
                        }).show();
                    } else {
                        showToast(R.string.submit_orderf);
                    }
                }
                break;
        }
    }
    /**
     * 选择支付方式
     */
    private void checkPay(View v){
        // Each payment row acts only once initAddress confirms a consignee, because the
        // recalculation sends the address id. Every branch updates the three rows' selection, the
        // payment code and the shipping index, then requests new totals and shows the matching
        // shipping description.
        switch (v.getId()) {
            case R.id.ll_cod:
                if(initAddress()){
                    ll_cod.setSelected(true);
                    ll_weixin.setSelected(false);
                    ll_aipay.setSelected(false);
                    payCod = "cod";
                    // Cash on delivery drops any applied gold and uses shipping index 0; Alipay
                    // and WeChat keep the gold and use index 1.
                    removeAll();
                    isCod = true;
                    isPaySelect = true;
                    disIndex = 0;
                    // calculateMoney reads the shipping entry at disIndex, which must therefore
                    // exist in the list.
                    calculateMoney("cod");
                    initDisData(0);
                }

                break;
            case R.id.ll_aipay:
                if(initAddress()){
                    ll_cod.setSelected(false);
                    ll_weixin.setSelected(false);
                    ll_aipay.setSelected(true);
                    isCod = false;
                    isPaySelect = true;
                    payCod = "alipay";
                    disIndex = 1;
                    calculateMoney("alipay");
                    initDisData(1);
                }

                break;
            case R.id.ll_weixin:
                if(initAddress()){
                    ll_cod.setSelected(false);
                    ll_weixin.setSelected(true);
                    ll_aipay.setSelected(false);
                    payCod = "weixin";
                    isCod = false;
                    isPaySelect = true;
                    disIndex = 1;
                    calculateMoney("weixin");
                    initDisData(1);
                }

                break;
            default:
                break;
        }
    }
    /**
     * 获取配送方式说明
     */
    private void initDisData(int i){
        // Returns silently on a null or empty shipping list; otherwise shows the name and
        // description of entry i.
        if(obj.getShipping_list()==null||obj.getShipping_list().isEmpty()) return;
        ShippingObj shippingObj=obj.getShipping_list().get(i);
        if(shippingObj!=null){
            tv_dis_type.setText(shippingObj.getShipping_name());
            tv_dis_type_desc.setText(shippingObj.getShipping_desc());
        }

    }
    /**
     * 计算金额信息
     */
    private void calculateMoney(String paymentCod){
        // The TypeToken keeps the generic type so the reply parses as BaseModel<TotalObj>. The
        // request, tagged 12, sends session id, cart ids as JSON (e.g. ["3","7"]), address id,
        // payment code and the chosen shipping id; its reply reaches onSuccess.
        Type t = new TypeToken<BaseModel<TotalObj>>() {}.getType();
        BaseAsyncTask<TotalObj> task = new BaseAsyncTask<TotalObj>(this, t,
                12,false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSid());
        Gson gson = new Gson();
        datas.put("cart_id", gson.toJson(idList));
        datas.put("address_id", addressListObj.getAddress_id());
        datas.put("payment_code", paymentCod);
        datas.put("shipping_id", obj.getShipping_list().get(disIndex).getShipping_id());
        task.execute(datas);
    }
    /**
     * 提交订单
     */
    private void submitOrder(){
        // Sends the order under code 14 with the same base fields as calculateMoney plus the
        // stored payment code and the displayed gold as a decimal string ("300" becomes "300.0").
        Type t = new TypeToken<BaseModel<OrderObj>>() {}.getType();
        BaseAsyncTask<OrderObj> task = new BaseAsyncTask<OrderObj>(this, t,
                14);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSid());
        Gson gson = new Gson();
        datas.put("cart_id", gson.toJson(idList));
        datas.put("address_id", addressListObj.getAddress_id());
        datas.put("payment_code", payCod);
        datas.put("integral", Double.valueOf(tv_gold.getText().toString())+"");
        datas.put("shipping_id", obj.getShipping_list().get(disIndex).getShipping_id());
        // The postscript is sent only when it is not blank after trimming.
        if(!"".equals(et_desc.getText().toString().trim())){
            datas.put("postscript", et_desc.getText().toString().trim());
        }

        // need_inv and the invoice fields are set by checkAll just before the confirmation, so the
        // type, payee and content are sent only when an invoice was requested.
        if(need_inv==1){
            datas.put("need_inv", "1");
            datas.put("inv_type",inv_type+"");
            datas.put("inv_payee",et_invoice.getText().toString().trim()+"");
            datas.put("inv_content",inv_content+"");
        }else{
            datas.put("need_inv", "0");
        }

        task.execute(datas);
    }

    /**
     * 文件描述：支付方式框提示
     */
    private SpannableStringBuilder setPayDescText(String string) {
        // Wraps the text as "( text )", e.g. "abc" becomes "( abc )" of length 7: index 0 and
        // index 6 are gray, and indices 1 to 5 use the accent color.
        string = "( " +string+ " )";
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), style.length()-1, style.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tff9c4e)), 1, style.length()-1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
    private SpannableStringBuilder setPayText(String string) {
        // Builds "( 满X免运费 )" around the threshold with the same gray brackets and accent-colored
        // middle as setPayDescText.
        string = "( " +"满"+string+"免运费" + " )";
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.GRAY), style.length()-1, style.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tff9c4e)), 1, style.length()-1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
    /**
     * 文件描述：减免金额显示
     */
    private SpannableStringBuilder setFirstMoney(String string) {
        // Prefixes "－ ￥", e.g. "10.0" becomes "－ ￥10.0"; both spans use the accent color, so the
        // whole string is colored.
        string = "－ " + "￥" + string;
        SpannableStringBuilder style = new SpannableStringBuilder(string);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tff9c4e)), 0, 2,
             Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tff9c4e)), 2,
                style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * 文件描述：页面回调通知
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the recipient editor. The new address is shown,
        // and totals are recalculated only when a payment code already exists, since the request
        // needs one.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ADDRESS_CODE) {
            if (data != null) {
                addressListObj = (AddressListObj) data
                        .getSerializableExtra("data");
                initAddress();
                if(!TextUtils.isEmpty(payCod)){
                    calculateMoney(payCod);
                }

            }
        }
    }

   /**
    * Returns true only with a consignee and a chosen payment, plus complete invoice details when
    * the invoice label reads "yes". Each failed check shows its hint and returns false. need_inv
    * is reset on every call.
    */
   private boolean checkAll(){
       boolean b=false;
       if(initAddress()){
           if(!isPaySelect){
               showToast(R.string.pay_type_hint);
           }else{
               need_inv=0;
               if (getString(R.string.yes_invoice).equals(
                       tv_have_invoice.getText().toString().trim())) {
                   need_inv=1;
                   if(rg_invoice_title.getCheckedRadioButtonId()==-1){
                       showToast(R.string.invoice_type_hint);
                       return b;
                   }else if(et_invoice.getText().toString().trim().length()<1){
                       showToast(R.string.invoice_title_hint);
                       return b;
                   }else if(rg_invoice_content.getCheckedRadioButtonId()==-1){
                       showToast(R.string.invoice_hint);
                       return b;
                   }else{
                       // Personal title maps to type 1 and any other title to 2; the commodity
                       // content maps to 1 and any other content to 2.
                       if(rg_invoice_title.getCheckedRadioButtonId()==R.id.rb_personal){
                           inv_type=1;
                       }else{
                           inv_type=2;
                       }
                       if(rg_invoice_content.getCheckedRadioButtonId()==R.id.rb_commodity){
                           inv_content=1;
                       }else{
                           inv_content=2;
                       }
                   }
               }
               b=true;
           }
       }
       return b;
   }
    /**
     * 文件描述：设置发票选择
     */
    private void setInvoice(final String[] list) {
        // Single-choice list preselected at currentInvoice. Picking index 0 hides the invoice
        // section and any other index shows it; cancel changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(list, currentInvoice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentInvoice = which;
                tv_have_invoice.setText(list[which]);
                if (which != 0) {
                    ll_invoice.setVisibility(View.VISIBLE);
                } else {
                    ll_invoice.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }

        }).setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
        // 获取Dialog窗口参数，以便修改大小
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // After the dialog is shown, its window height is set to half of h; the width is left
        // unchanged.
        params.height = h / 2;
        alert.getWindow().setAttributes(params);

    }

}
