/*
 * Runs one HTTP request for a numeric interface code off the main thread and delivers the decoded
 * BaseModel to either a BaseFragment or a BaseInteractActivity. onPreExecute may show a progress
 * dialog. doInBackground maps InfCode to a route and chooses GET, form POST or file POST.
 * parseJson turns the response text into a BaseModel of mType, and onPostExecute routes it to
 * onSuccess, onFail or net_err. Cancellation is tracked through HttpUtil's static flag: the
 * constructors clear it and onCancelled sets it, so every task shares it.
 */
package com.zenmelia.yongai.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.obj.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * T is the payload type inside BaseModel; the Type given to a constructor must be the full
 * BaseModel<T> type, because Gson decodes the whole response object into it.
 */
public class BaseAsyncTask<T> extends
        AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {

    protected Context mContext;
    protected BaseFragment fragment;
    protected Type mType;
    /**
     * Gates both showing the progress dialog in onPreExecute and dismissing it in closeDialog.
     */
    protected boolean mIsShow = false;// 是否显示进度条
    /**
     * Set only when parseJson catches an exception; onPostExecute then skips both onSuccess and
     * onFail and can only reach show_err.
     */
    protected boolean isException = false;
    /**
     * Selects the route in doInBackground and is stamped on every parsed model; codes 62, 72 and
     * 39 are kept from triggering show_err after a completed request.
     */
    protected int InfCode = -1;// 数据交互接口标识
    protected String msg;
    protected ProgressDialog proDialog;

    private BaseModel<T> presetModel;
    /**
     * Passed to net_err through show_err; doInBackground resets it to null at the start of each
     * run.
     */
    private BaseModel<T> netErrModel;// 网络错误时传给 net_err 的对象
    /**
     * Doubles as the error_desc for an empty response and as a marker in onPostExecute: a result
     * carrying exactly this text, or an empty text, is treated as a network error that still needs
     * showing.
     */
    private String netErrorText = "网络异常，请检查网络设置";// 异常提示信息
    /**
     * True only from the BaseFragment constructor; decides whether the dialog and all callbacks go
     * through the fragment or through mContext.
     */
    private boolean isFragment = false;
    /**
     * The varargs handed to execute, kept so show_err can pass them on; index 0 holds the request
     * fields and, for file uploads, index 1 holds the file fields.
     */
    private HashMap<String, String>[] params;


    public void setResmodell(BaseModel<T> resModel) {
        this.presetModel = resModel;
    }

    /**
     * Context-based tasks: mContext must be an Activity for the dialog check and a
     * BaseInteractActivity for the callbacks, since both are reached by casting.
     */
    public BaseAsyncTask(Context context, Type aType, int inf,
            boolean isShow) {
        mContext = context;
        InfCode = inf;
        mType = aType;
        msg = "";
        // Clears the shared cancellation flag so that a cancel raised for an earlier task does not
        // make this one report through show_err.
        HttpUtil.setCancelled(false);
    }

    /**
     * Must be called before execute to affect the dialog, because onPreExecute reads msg only
     * once.
     */
    public void setDialogMsg(String msg1) {
        msg = msg1;
    }

    public BaseAsyncTask(Context context, Type aType, int inf) {
        mContext = context;
        InfCode = inf;
        mType = aType;
        msg = "";
        HttpUtil.setCancelled(false);
    }

    /**
     * Fragment-based tasks leave mContext null, so the dialog, callbacks and error reporting all
     * go through the fragment and its activity.
     */
    public BaseAsyncTask(BaseFragment basefragment, Type aType, int inf,
            boolean isShow) {
        fragment = basefragment;
        isFragment = true;
        InfCode = inf;
        mType = aType;
        msg = "";
        HttpUtil.setCancelled(false);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The fragment path takes priority; the dialog is built on the fragment's activity, so the
        // fragment must be attached when the task starts.
        if (isFragment && mIsShow) {
            proDialog = new ProgressDialog(fragment.getActivity());
            proDialog.setMessage(msg);
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.show();
            // The cancel listener calls onCancelled directly rather than AsyncTask.cancel, so the
            // request in doInBackground keeps running. It only closes the dialog and raises the
            // shared flag, which later sends onPostExecute to show_err.
            proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelled();
                }
            });
        } else if (mContext != null && mIsShow
                && !((Activity) mContext).isFinishing()) {
            // Reached only for a non-null context that is not finishing; the cast in the condition
            // requires mContext to be an Activity.
            proDialog = new ProgressDialog(mContext);
            proDialog.setMessage(msg);
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.show();
            proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelled();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected BaseModel<T> doInBackground(HashMap<String, String>... params1) {
        // Stays null for any code not listed in the switch, and that null is what onPostExecute
        // then receives.
        BaseModel<T> resModel = null;// 返回值
        netErrModel = null;
        String url = "";
        // Stored in the field so show_err can hand the same maps to net_err.
        params = params1;

        // Each case pairs a code with a route that is appended to the server base as a url query
        // value; almost every route is a form POST of params[0].
        switch (InfCode) {
            case 66:
                url = "?url=user/fpw_code";
                resModel = postData(url,params[0]);
                break;
            case 67:
                url = "?url=user/fpw_reset";
                resModel = postData(url,params[0]);
                break;
            // Codes 1 to 5 issue a GET with an empty route, so the request goes to the server base
            // with only the query string built from params[0].
            case 1:
                resModel = getData("", params[0]);
                break;
            case 2:
                resModel = getData("", params[0]);
                break;
            case 3:
                resModel = getData("", params[0]);
                break;
            case 4:
                resModel = getData("", params[0]);
                break;
            case 5:
                resModel = getData("", params[0]);
                break;
            case 6:
                url = "?url=cart/add";
                resModel = postData(url,params[0]);
                break;
            case 7:
                url = "?url=cart/list";
                resModel = postData(url,params[0]);
                break;
            case 9:
                url = "?url=cart/delete";
                resModel = postData(url,params[0]);
                break;
            case 8:
                url = "?url=cart/edit";
                resModel = postData(url,params[0]);
                break;

            case 10:
                url = "?url=order/order_goods";
                resModel = postData(url,params[0]);
                break;

            case 11:
                url = "?url=cart/settle";
                resModel = postData(url,params[0]);
                break;

            case 12:
                url = "?url=order/calculate";
                resModel = postData(url,params[0]);
                break;

            case 13:
                url = "?url=user/collect";
                resModel = postData(url,params[0]);
                break;

            case 14:
                url = "?url=order/done";
                resModel = postData(url,params[0]);
                break;
            case 15:
                url = "?url=order/info";
                resModel = postData(url,params[0]);
                break;
            case 16:
                url = "?url=order/cancel";
                resModel = postData(url,params[0]);
                break;
            case 17:
                url = "?url=order/confirm";
                resModel = postData(url,params[0]);
                break;
            case 18:
                url = "?url=order/docomment";
                resModel = postData(url,params[0]);
                break;
            case 21:
                url = "?url=user/invitation_code";
                resModel = postData(url,params[0]);
                break;
            case 22:
                url = "?url=cart/buy";
                resModel = postData(url,params[0]);
                break;
            case 39:// 登录
                url = "?url=user/signin";
                resModel = postData(url,params[0]);
                break;
            case 40:// 注册
                url = "?url=user/new_reg";
                resModel = postData(url,params[0]);
                break;
            // 41 falls through to 42, so both codes request the same region route.
            case 41:
            case 42://获取地址可能为区或省或市
                url = "?url=address/region";
                resModel = postData(url,params[0]);
                
                break;
            case 43:// 获取所有地址
                url = "?url=address/list";
                resModel = postData(url,params[0]);
                
                break;
            case 44:// 添加地址
                url = "?url=address/add";
                resModel = postData(url,params[0]);
                
                break;
            case 45:// 修改地址
                url = "?url=address/update";
                resModel = postData(url,params[0]);
                
                break;
            case 46:
                url = "?url=address/setDefault";
                resModel = postData(url,params[0]);
                
                break;// 设置默认地址
            case 47:
                url = "?url=address/delete";
                resModel = postData(url,params[0]);
                
                break;// 删除地址
            case 48:// 积分兑换列表
                url = "?url=exchange/list";
                resModel = postData(url,params[0]);
                break;
            case 49:// 积分兑换详情
                url = "?url=exchange/info";
                resModel = postData(url,params[0]);
                break;
            case 50:
                url = "?url=user/info";
                resModel = postData(url,params[0]);
                break;
            case 51:
                url = "?url=user/logout";
                resModel = postData(url,params[0]);
                break;
            case 52:// 积分规则
                url = "?url=user/gold_rule";
                resModel = postData(url,params[0]);
                break;
            case 54:// 收藏文章列表
                url = "?url=user/collect";
                resModel = postData(url,params[0]);
                break;
            case 55:// 更改我的爱好
                url = "?url=user/hobby";
                resModel = postData(url,params[0]);
                break;
            case 56:// 编辑资料
                url = "?url=user/edit";
                resModel = postData(url,params[0]);
                break;
            case 57:// 更改头像
                url = "?url=user/upload_head";
                // Upload case: params[1] must be present and hold the file fields for postBitmap;
                // executing with a single map would throw ArrayIndexOutOfBoundsException here.
                resModel = postBitmap(url,params[0],params[1]);
                break;
            case 58:// 意见反馈
                url = "?url=user/suggestion";
                resModel = postData(url,params[0]);
                break;
            case 60:// 获取订单列表
                url = "?url=order/list";
                resModel = postData(url,params[0]);
                break;
            // url is still empty for these codes, so they behave exactly like codes 1 to 5.
            case 53:
            case 19:
            case 20:
            case 59:
            case 61:
            case 62:
                resModel = getData(url,params[0]);
                break;
            case 63:
                url="?url=user/message_list";
                resModel=postData(url,params[0]);
                break;
            case 64:
                url="?url=exchange/changing";
                resModel=postData(url,params[0]);
                break;
            case 65:
                url="?url=exchange/submit";
                resModel=postData(url,params[0]);
                break;
            case 68:
                url="?url=user/message_delete";
                resModel=postData(url,params[0]);
                break;
            case 69:
                url="?url=user/message_content";
                resModel=postData(url,params[0]);
                break;
            case 70:
                url="?url=user/message_send";
                resModel=postData(url,params[0]);
                break;
            case 71:
                url="?url=user/get_integral";
                resModel=postData(url,params[0]);
                break;
            case 72:
                url="?url=user/update_version";
                resModel=postData(url,params[0]);
                break;
            case 73:
                url="?url=user/email_exist";
                resModel=postData(url,params[0]);
                break;
            case 74:
                url="?url=user/phone_exist";
                resModel=postData(url,params[0]);
                break;
            case 75:
                url="?url=user/phone_code";
                resModel=postData(url,params[0]);
                break;
            case 76:
                url="?url=bbs/index";
                resModel=postData(url,params[0]);
                break;
            case 77:
                url="?url=bbs/category";
                resModel=postData(url,params[0]);
                break;
            case 78:
                url="?url=bbs/circle";
                resModel=postData(url,params[0]);
                break;
            case 79:
                url="?url=bbs/circle_info";
                resModel=postData(url,params[0]);
                break;
            case 80:
                url="?url=bbs/follow";
                resModel=postData(url,params[0]);
                break;
            case 81:
                url="?url=user/follow";
                resModel=postData(url,params[0]);
                break;
            case 82:
                url="?url=bbs/add";
                // Codes 82 and 83 share bbs/add; 82 also sends the file fields from params[1],
                // while 83 sends form fields only.
                resModel=postBitmap(url,params[0],params[1]);
                break;
            case 83:
                url="?url=bbs/add";
                 resModel=postData(url,params[0]);
                break;
            case 84:
                url="?url=bbs/rule";
                resModel=postData(url,params[0]);
                break;
            case 85:
                url="?url=bbs/ranking";
                resModel=postData(url,params[0]);
                break;
            case 86:
                url="?url=bbs/signin";
                resModel=postData(url,params[0]);
                break;
            case 87:
                url="?url=user/add_circle";
                resModel=postData(url,params[0]);
                break;
            case 88:
                url="?url=user/cancel_circle";
                resModel=postData(url,params[0]);
                break;
            case 89:
                url="?url=user/thread";
                resModel=postData(url,params[0]);
                break;
            case 90:
                url="?url=bbs/post";
                resModel=postData(url,params[0]);
                break;
            case 91:
                url="?url=user/report_post";
                resModel=postData(url,params[0]);
                break;
            case 92:
                url="?url=user/firend";
                resModel=postData(url,params[0]);
                break;
            case 93:
                url="?url=user/add_follow";
                resModel=postData(url,params[0]);
                break;
            case 94:
                url="?url=user/cancel_follow";
                resModel=postData(url,params[0]);
                break;
            case 95:
                url="?url=user/add_black";
                resModel=postData(url,params[0]);

                break;
            case 96:
                url="?url=user/cancel_black";
                resModel=postData(url,params[0]);
                break;
            case 97:
                url="?url=user/give_gold";
                resModel=postData(url,params[0]);
                break;
            case 98:
                url="?url=user/now_gold";
                resModel=postData(url,params[0]);
                break;
            case 99:
                url="?url=user/bbs_rule";
                resModel=postData(url,params[0]);
                break;
            case 100:
                url="?url=user/gold_list";
                resModel=postData(url,params[0]);
                break;
            case 101:
                url="?url=user/description";
                resModel=postData(url,params[0]);
                break;
            case 102:
                url="?url=user/report_user";
                resModel=postData(url,params[0]);
                break;
            case 103:
                url="?url=user/register_rule";
                resModel=postData(url,params[0]);
                break;
            case 104:
                url="?url=user/new_reg";
                resModel=postData(url,params[0]);
                break;
            case 105:
                url="?url=user/mycoindetail";
                resModel=postData(url,params[0]);
                break;
            case 106:
                url="?url=user/forum_notification";
                resModel=postData(url,params[0]);
                break;
            case 107:
                url="?url=home/group_list";
                resModel=postData(url,params[0]);
                break;
            case 108:
                url="?url=home/category_list";
                resModel=postData(url,params[0]);
                break;
            case 109:
                url="?url=user/remove_thread";
                resModel=postData(url,params[0]);
                break;
            case 110:
                url="?url=bbs/thread_coin";
                resModel=postData(url,params[0]);
                break;
            case 111:
                url="?url=bbs/thread_coin_list";
                resModel=postData(url,params[0]);
                break;
            case 112:
                url="?url=user/push_mix_page";
                resModel=postData(url,params[0]);
                break;
            case 113:
                url="?url=wxpay/prepay";
                resModel=postData(url,params[0]);
                break;
            case 114:
                url="?url=wxpay/getsign";
                resModel=postData(url,params[0]);
                break;
            case 115:
                url="?url=wxpay/docheck";
                resModel=postData(url,params[0]);
                break;
            case 116:
                url="?url=chat/chatreceiver";
                resModel=postData(url,params[0]);
                break;
            case 117:
                url="?url=chat/chatrefresh";
                resModel=postData(url,params[0]);
                break;
            case 118:
                url="?url=chat/chat_log";
                resModel=postData(url,params[0]);
                break;
            case 119:
                url="?url=user/order_info";
                resModel=postData(url,params[0]);
                break;
            case 120:
                url="?url=order/type_list";
                resModel=postData(url,params[0]);
                break;
            case 121:
                url="?url=order/remove_order";
                resModel=postData(url,params[0]);
                break;
            case 122:
                url="?url=order/buy_again";
                resModel=postData(url,params[0]);
                break;
            case 123:
                url="?url=after_sale/after_sale";
                // Same split as bbs/add: 123 posts with files from params[1], while 124 posts the
                // same route with fields only.
                resModel=postBitmap(url,params[0],params[1]);
                break;
            case 124:
                url="?url=after_sale/after_sale";
                resModel=postData(url,params[0]);
                break;
            case 125:
                url="?url=after_sale/after_sale_list";
                resModel=postData(url,params[0]);
                break;
            case 126:
                url="?url=after_sale/after_sale_cancel";
                resModel=postData(url,params[0]);
                break;
            case 127:
                url="?url=chat/if_online";
                resModel=postData(url,params[0]);
                break;
        }
        return resModel;
    }

    /**
     * 接口地址：系统属性 yongai.server 可指向另一台服务器
     */
    private static String server() {
        // The property is read on every call, so setting it affects the next request without
        // rebuilding any task.
        return System.getProperty("yongai.server", "http://203.0.113.10/paopaotang/app/");
    }

    /**
     * 定义get方法接口
     * @param url 抽象url
     * @param params 请求参数
     * @return 接口返回值
     */
    protected BaseModel<T> getData(String url, HashMap<String, String> params) {
        // An empty or null map adds nothing; for example {page=2} with an empty url requests the
        // base followed by ?page=2.
        String paramsStr = getParamsByMap(params);// 获取接口需要的参数 key value串
        String resString = HttpUtil.httpGet(server() + url + paramsStr);
        return parseJson(resString);
    }

    /**
     * 定义Post方法接口
     * @param url 抽象url
     * @param params 请求参数
     * @return 接口返回值
     */
    protected BaseModel<T> postData(String url, HashMap<String, String> params) {
        // The fields travel as the POST body while the route stays in the URL query.
        String resString =HttpUtil.httpPost(server() + url, params);
        return parseJson(resString);
    }

    /**
     * 定义Post方法接口
     * @param url 抽象url
     * @param params 请求参数
     * @param bmParams 图片参数
     * @return 接口返回值
     */

    protected BaseModel<T> postBitmap(String url, HashMap<String, String> params,HashMap<String,String> bmParams){
        // Form fields and file entries are sent together in one request.
        String resString=HttpUtil.postFile(server()+url,params,bmParams);
        return parseJson(resString);

    }
    
    /**
     * Hands the task itself, its type, code, netErrModel and the original maps to the net_err
     * handler of the fragment or of the BaseInteractActivity behind mContext.
     */
    private void show_err() {
            if (isFragment) {
                fragment.net_err(fragment, this, mType, mContext, InfCode,
                        netErrModel,params);
            } else {
                ((BaseInteractActivity) mContext).net_err(this, mType, mContext,InfCode,
                        netErrModel,params);
            }
    }

    /**
     * 对返回json进行解析
     * 
     * @param jsString 接口返回的字符串
     * @return 解析后的对象
     */
    @SuppressWarnings("unchecked")
    private BaseModel<T> parseJson(String jsString) {
        // A fresh model pre-stamped with InfCode is what comes back whenever the text is not
        // JSON-like or decoding throws.
        BaseModel<T> resModel = new BaseModel<>();
        resModel.setInfCode(InfCode);// 被调用请求接口号
        try {
            // Empty or null text gets netErrorText as its error, which onPostExecute later counts
            // as a network error to show.
            if (TextUtils.isEmpty(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc(netErrorText);
                }
            } else if (jsString.contains("{")) {
                if (resModel != null) {
                    Gson mGson = new Gson();
                    resModel = mGson.fromJson(jsString, mType);
                    resModel.setInfCode(InfCode);
                }
            } else if ("ClientProtocolException".equals(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc("");
                }
            } else if ("ParseException".equals(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc("");
                }
            } else if ("IllegalArgumentException".equals(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc("");
                }
            } else if ("IOException".equals(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc("");
                }
            } else if ("UnsupportedEncodingException".equals(jsString)) {
                if (resModel != null) {
                    resModel.setError_desc("");
                }
            }
        } catch (Exception e1) {
            // Never reset afterwards, so it holds for the rest of the task; onPostExecute reads it
            // to skip the success and failure callbacks.
            isException = true;
            e1.printStackTrace();
        }
        return resModel;
    }

    private String getStringById(int resId) {
        return netErrorText;
    }

    @Override
    protected void onPostExecute(BaseModel<T> result) {

        // The flag is shared, so a cancel raised by any task after this one was constructed also
        // diverts this result to show_err.
        if (!HttpUtil.isCancelled()) {
            if (isFragment) {

                if (isException) {
                    // The & operators evaluate every comparison, and && then requires error_desc
                    // to be empty or netErrorText. Example: code 7 with an empty response carries
                    // netErrorText, so show_err runs; code 39 with the same result skips it.
                    if (InfCode != 62 
                            & InfCode != 72 & InfCode != 39
                            && (result.getError_desc().equals("") | result
                            .getError_desc().equals(netErrorText))) {// 此处区分是否已显示过网络错误
                        show_err();// 自动登录提示错误时不显示
                    }
                } else if(result.getStatus() ==1 ){
                    fragment.onSuccess(result);
                }else {// 请求接口错误
                    if (InfCode != 62
                            & InfCode != 72 & InfCode != 39
                            && (result.getError_desc().equals("") | result
                            .getError_desc().equals(netErrorText))) {// 此处区分是否已显示过网络错误
                        show_err();// 自动登录提示错误时不显示
                    }
                    // onFail runs whether or not show_err was called, so the fragment sees every
                    // non-success result whose parsing did not throw.
                    fragment.onFail(result);
                }
            } else {
                // The activity path mirrors the fragment path, casting mContext to
                // BaseInteractActivity for each callback.
                if (isException) {
                    if (InfCode != 62
                            & InfCode != 72 & InfCode != 39
                            && (result.getError_desc().equals("") | result
                            .getError_desc().equals(netErrorText))) {// 此处区分是否已显示过网络错误
                        show_err();// 自动登录提示错误时不显示
                    }
                } else if(result.getStatus() == 1) {
                    ((BaseInteractActivity) mContext).onSuccess(result);
                } else {// 请求接口错误
                    if (InfCode != 62
                            & InfCode != 72 & InfCode != 39
                            && (result.getError_desc().equals("")|result.getError_desc()
                            .equals(netErrorText))) {// 此处区分是否已显示过网络错误
                        show_err();// 自动登录提示错误时不显示
                    }
                    ((BaseInteractActivity) mContext).onFail(result);
                }
            }
        } else {// 取消网络
            // After a cancel the result reaches neither onSuccess nor onFail; show_err runs
            // whatever the code is.
            show_err();
        }
        super.onPostExecute(result);
    }

    
    /**
     * 获取请求参数串
     * @param map 请求参数map
     * @return 请求参数串
     */
    protected String getParamsByMap(HashMap<String, String> map) {
        String uTF_8 = "UTF-8";
        // Null and empty maps yield an empty string, so getData can append the result
        // unconditionally.
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuffer params = new StringBuffer("");
        params.append("?");
        Set<String> keySet = map.keySet();
        // Keys are written as they are and values are UTF-8 URL-encoded, so "a b" becomes "a+b";
        // pairs follow HashMap iteration order, which is unspecified.
        for (String key : keySet) {
            try {
                params.append(key)
                        .append("=")
                        .append(URLEncoder.encode(map.get(key),
                                uTF_8)).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing &: {a=1, b=2} builds ?a=1&b=2& and returns ?a=1&b=2, or with b first,
        // depending on hash order.
        int len = params.length();
        String paramsStr = params.substring(0, len - 1);
        return paramsStr;
    }

    /**
     * Runs both when AsyncTask is cancelled and when the dialog's cancel listener calls it
     * directly; either way it closes the dialog and raises the shared flag that onPostExecute
     * checks.
     */
    @Override
    protected void onCancelled() {
        closeDialog();
        HttpUtil.setCancelled(true);

        super.onCancelled();
    }

    /**
     * 关闭ProgressDialog
     */
    private void closeDialog() {

        try {
            // Requires mIsShow as well as a dialog, and nulls the field so that a second call does
            // nothing; dismiss failures are printed and swallowed.
            if (proDialog != null && mIsShow == true) {
                proDialog.dismiss();
                proDialog = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
