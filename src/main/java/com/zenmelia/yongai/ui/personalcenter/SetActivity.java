/*
 * Settings screen that routes every row tap through one onClick switch: it opens sub-screens,
 * shows popups for clearing the cache, choosing the image display mode and sharing the app, checks
 * for a new version and logs the user out. Network calls go through BaseAsyncTask with request
 * codes 51 (logout), 72 (version) and 21 (invite code), and onSuccess and onFail branch on those
 * same codes. Sharing first writes the launcher icon to a cache file and requests the invite code,
 * which onSuccess stores in OtherFinals.shareTitle. A tap on a WeChat row then fills shareData and
 * calls share(). ShareSDK callbacks are re-posted through UIHandler to handleMessage, which shows
 * toasts and notifications.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CodeObj;
import com.zenmelia.yongai.obj.DisplayImageObj;
import com.zenmelia.yongai.obj.ShareObj;
import com.zenmelia.yongai.obj.VersionObj;
import com.zenmelia.yongai.ui.share.ShareMsgActivity;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The popup layouts are inflated with a null parent in findView and initShareView, which this lint
 * suppression covers.
 */
@SuppressLint("InflateParams")
public class SetActivity extends BaseInteractActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Non-null while the clear-cache popup is open, so a second tap on the cache row returns
     * early; both cancel and confirm dismiss it and reset it to null.
     */
    private PopupWindowView pwv = null;
    /**
     * A new popup is built on every tap of the image-setting row; confirm and cancel dismiss it
     * and null it.
     */
    private PopupWindowView pwv_imageSet = null;
    /**
     * Share popup; the cancel button dismisses it but leaves the reference set.
     */
    private PopupWindowView pwvShar;
    private LinearLayout ll_version, ll_feedback, ll_f_password, ll_about_us, ll_exit, ll_parent, ll_clear_cache, ll_img_set, ll_app_share;
    // 清除缓存
    private View clear_cache;
    private TextView tv_versionCode, tv_clear_sure, tv_cancel, tv_imageSet;
    /**
     * Latest version response, set only by onSuccess code 72 and read by the update dialog's
     * confirm button for the download URL.
     */
    private VersionObj ver;

    /**
     * Created lazily at the end of onClick and reused for every later share.
     */
    private ShareObj shareData; // 分享内容实体类
    /**
     * ERROR, SUCCESS and CANCEL travel in msg.arg1 of a MSG_ACTION_CALLBACK message and select the
     * branch in handleMessage.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int CANCEL = 2;
    private TextView tv_sharecancel;//取消分享
    /**
     * These values go in msg.what, so MSG_ACTION_CALLBACK sharing the value 1 with SUCCESS causes
     * no clash, because SUCCESS is read from arg1.
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_CANCEL_NOTIFY = 2;
    private static final int MSG_TOAST = 3;
    private View shareView;
    private LinearLayout ll_wxpyq, ll_wxhy;//定义微信布局，包括微信朋友圈、微信好友

    private View v_imageSet;
    private TextView tv_imageSet_confirm, tv_imageSet_cancel;
    private LinearLayout ll_imageSet_default, ll_imageSet_close;

    /**
     * Passes the screen layout resource to BaseInteractActivity.
     */
    public SetActivity() {
        super(R.layout.act_set);
    }

    @Override
    protected void getData() {
        init_loading();
    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.set);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        ll_f_password = (LinearLayout) findViewById(R.id.ll_f_password);
        ll_f_password.setOnClickListener(this);

        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        ll_clear_cache.setOnClickListener(this);

        ll_img_set = (LinearLayout) findViewById(R.id.ll_img_set);
        ll_img_set.setOnClickListener(this);
        tv_imageSet = (TextView) findViewById(R.id.tv_imageSet);

        ll_app_share = (LinearLayout) findViewById(R.id.ll_app_share);
        ll_app_share.setOnClickListener(this);

        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_feedback.setOnClickListener(this);

        ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
        ll_about_us.setOnClickListener(this);

        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
        ll_exit.setOnClickListener(this);

        tv_versionCode = (TextView) findViewById(R.id.tv_versionCode);
        // Label is the version prefix string followed by getVersion(), which returns a placeholder
        // string if the package lookup throws.
        tv_versionCode.setText(getString(R.string.version_name) + getVersion());

        LayoutInflater inflater = LayoutInflater.from(this);
        // Popup contents are inflated once here and the same views are reused each time a popup is
        // shown, so their listeners are set only once.
        clear_cache = (View) inflater.inflate(R.layout.pop_clear_cache, null);

        tv_clear_sure = (TextView) clear_cache.findViewById(R.id.tv_clear_sure);
        tv_clear_sure.setOnClickListener(this);
        tv_cancel = (TextView) clear_cache.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        v_imageSet=(View)inflater.inflate(R.layout.pop_display_image, null);
        tv_imageSet_confirm=(TextView)v_imageSet.findViewById(R.id.tv_imageSet_confirm);
        tv_imageSet_confirm.setOnClickListener(this);
        tv_imageSet_cancel=(TextView)v_imageSet.findViewById(R.id.tv_imageSet_cancel);
        tv_imageSet_cancel.setOnClickListener(this);

        ll_imageSet_default=(LinearLayout)v_imageSet.findViewById(R.id.ll_imageSet_default);
        ll_imageSet_default.setOnClickListener(this);
        ll_imageSet_close=(LinearLayout)v_imageSet.findViewById(R.id.ll_imageSet_close);
        ll_imageSet_close.setOnClickListener(this);

        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_version.setOnClickListener(this);

        // The exit row is visible only while user data exists, that is, while someone is logged
        // in.
        if (getUserData() != null) {
            ll_exit.setVisibility(View.VISIBLE);
        } else {
            ll_exit.setVisibility(View.GONE);
        }
        // Inflated now so that every share popup reuses the same view and listeners.
        initShareView();  //初始化分享菜单布局

    }

    @Override
    protected void refreshView() {
        // A null stored DisplayImageObj maps to the default label and any stored object maps to
        // the close label; confirm in the image popup calls this again to update the text.
        if(getDisplayImageObj()==null){
            tv_imageSet.setText(R.string.defaultSet);
        }else{
            tv_imageSet.setText(R.string.closeSet);
        }
    }

    @Override
    public void onClick(View v) {

        // Stays empty for every id except the two WeChat rows, so the share block at the end of
        // this method runs only for those two taps.
        String platName = "";//定义分享平台名称
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (pwv != null) {
                    pwv.popupWindowDismiss();
                    pwv = null;
                }

                break;
            case R.id.ll_f_password:// 隐私设置
                startActivity(PrivacyActivity.class);
                break;
            case R.id.ll_clear_cache:// 清除缓存
                if (pwv == null) {
                    // Only one clear-cache popup can exist at a time; the early return also skips
                    // the shareData step below.
                    pwv = new PopupWindowView(this, w, h, clear_cache, ll_parent, 1);
                } else {
                    return;
                }
                break;
            case R.id.ll_img_set:// 图片设置
                // The two option rows are marked from the stored setting only if the new popup
                // reports that it is showing.
                pwv_imageSet=new PopupWindowView(this,w,h,v_imageSet,ll_parent,1);
                if(pwv_imageSet.popupWindowisshowing()){
                    if(getDisplayImageObj()==null){
                        ll_imageSet_default.setSelected(true);
                        ll_imageSet_close.setSelected(false);
                    }else{
                        ll_imageSet_default.setSelected(false);
                        ll_imageSet_close.setSelected(true);
                    }
                }
                break;
            case R.id.ll_app_share:// 分享应用
                // Sharing requires a logged-in user because getCode sends the session id;
                // otherwise the login screen opens.
                if (getUserData() != null) {

                    // Order matters: the icon file is written first, then the invite code is
                    // requested asynchronously, and only then is the popup shown. shareTitle is
                    // filled when response 21 arrives, so a platform tap before that uses whatever
                    // title was stored earlier.
                    initImagePath();//准备分享图片
                    getCode(); //获取邀请码
                    pwvShar = new PopupWindowView(this, w, h, shareView, ll_parent, 3);

                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_version:// 检查版本更新
                updateCode();
                break;
            case R.id.ll_feedback:// 意见反馈
                if (getUserData() != null) {
                    startActivity(FeedBackActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_about_us:// 关于我们
                startActivity(AboutActivity.class);
                break;
            case R.id.ll_exit:// 退出
                exitDialog();
                break;
            case R.id.tv_clear_sure:// 确定清除
                // Removes the whole tree under OtherFinals.PATH_SD, including the directory
                // itself, then closes the popup and confirms with a toast.
                deleteFilesByDirectory(OtherFinals.PATH_SD);
                if (pwv != null) {
                    pwv.popupWindowDismiss();
                    pwv = null;
                }
                showToast(R.string.cleardata);
                break;

            // The option rows only toggle their selected state; nothing is stored until the
            // confirm button is tapped.
            case R.id.ll_imageSet_default:
                    ll_imageSet_default.setSelected(true);
                    ll_imageSet_close.setSelected(false);
                break;
            case R.id.ll_imageSet_close:
                ll_imageSet_default.setSelected(false);
                ll_imageSet_close.setSelected(true);
                break;

            case R.id.tv_imageSet_cancel:
                if(pwv_imageSet!=null){
                    pwv_imageSet.popupWindowDismiss();
                    pwv_imageSet=null;
                }
                break;
            case R.id.tv_imageSet_confirm:
                if(pwv_imageSet!=null){
                    // With "close" selected, a new DisplayImageObj is stored; otherwise null is
                    // stored, which returns to the default. refreshView then updates the row
                    // label.
                    if(ll_imageSet_close.isSelected()){
                        setDisplayImageObj(new DisplayImageObj());
                        pwv_imageSet.popupWindowDismiss();
                        refreshView();
                    }else {
                        setDisplayImageObj(null);
                        pwv_imageSet.popupWindowDismiss();
                        refreshView();
                    }

                }

                break;
            case R.id.ll_wxpyq://分享微信
                platName = WechatMoments.NAME;//分享平台为微信朋友圈
                break;
            case R.id.ll_wxhy:
                platName = Wechat.NAME;//分享平台为微信好友
                break;

            case R.id.tv_sharecancel:  //取消分享
                if (pwvShar != null) {
                    pwvShar.popupWindowDismiss();
                }
                break;

        }
        // Runs after every click that reaches this point, so shareData exists before any share
        // call.
        if (shareData == null) {
            shareData = new ShareObj();
        }
        // Fills the fixed invite text, the download link and the icon path written by
        // initImagePath, then starts the share.
        if(!TextUtils.isEmpty(platName)){
            shareData.setPlatName(platName);
            shareData.setContent("使用邀请码注册可获金币，情趣交友、女神自拍，请点击下载APP");
            shareData.setUrl("http://203.0.113.10/paopaotang/data/apphome/android/pptang.apk");
            shareData.setImagePath(OtherFinals.TEST_IMAGE);
            share();
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Cases match the request codes given to BaseAsyncTask in LoginoOut, updateCode and
        // getCode.
        switch (res.getInfCode()) {
            case 51: // 退出
                // On logout success the spinner shown by LoginoOut is hidden, local user data is
                // cleared and the screen closes.
                loading_r.setVisibility(View.GONE);
                setUserData(null);
                finish();
                break;
            case 72: // 更新
                ver = (VersionObj) res.getData();
                // Any difference between the server's version string and the local versionName
                // opens the update dialog, whether the server version is newer or older.
                if (!ver.getNew_version().equals(getVersion())) {
                    updateDialog();
                } else {
                    showToast(R.string.no_version);
                }
                break;
            case 21:
                CodeObj codeObj = (CodeObj) res.getData();
                // A null code sends the request again, and it keeps repeating until a code comes
                // back.
                if (codeObj == null) {
                    getCode();//没有邀请码需要重新获取
                } else {
                    // The title combines a fixed prefix with the invite code and is kept in a
                    // static field, where share() reads it as the WeChat title.
                    OtherFinals.shareTitle = "凌晨一点"+ " 邀请码："+codeObj.getCode();
                }
                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()) {
            // If the server logout fails, local user data is still cleared and the screen closed
            // before the base class handles the failure.
            case 51://退出登录
                setUserData(null);
                finish();
                break;

        }
        super.onFail(res);
    }

    /**
     * Confirming with a logged-in user sends the server logout, whose result comes back in
     * onSuccess or onFail code 51; without a user it just clears the data and closes. The dialog
     * can only be closed by its buttons.
     */
    private void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.yongai_exit);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (getUserData() != null) {
                    LoginoOut();
                } else {
                    setUserData(null);
                    finish();
                }

            }
        }).setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
    }

    private void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.yongai_update);
        // Confirm opens ver's URL with a VIEW intent, which hands the link to whatever app handles
        // it.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(ver.getUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        }).setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
    }

    /**
     * 注销
     */
    private void LoginoOut() {
        // The spinner stays visible until onSuccess code 51 hides it; in onFail the screen
        // finishes instead.
        loading_r.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 51, false);

        HashMap<String, String> datas = new HashMap<String, String>();
        // Reads the session id, so this may only run while user data exists, as exitDialog checks.
        datas.put("sid", getUserData().getSid());
        task.execute(datas);
    }

    /**
     * 通过目录名删除该目录下的所有文件
     *
     * @param dir 目录路径
     */
    private static void deleteFilesByDirectory(String dir) {
        // Wraps the path in a File and hands it to the recursive delete.
        File f = new File(dir);

        DeleteFile(f);

    }

    /**
     * 删除文件，可以删除单个文件或文件夹
     *
     * @param file 要删除的文件或者文件夹名
     */
    public static void DeleteFile(File file) {
        // Files are deleted directly. A directory has its children removed first and is deleted
        // last, because File.delete only removes empty directories. A null listing, which
        // listFiles returns on an I/O error, is treated like an empty directory, and delete
        // results are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                DeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * 获取版本名
     *
     * @return 当前应用的版本名
     */
    public String getVersion() {
        // Reads versionName from the PackageManager entry for this package; on any exception it
        // logs and returns the placeholder string resource instead.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return this.getString(R.string.can_not_find_version_name);
        }
    }

    private void updateCode() {
        // Sends the local version as now_version under request code 72; the reply is compared in
        // onSuccess.
        Type t = new TypeToken<BaseModel<VersionObj>>() {
        }.getType();
        BaseAsyncTask<VersionObj> task = new BaseAsyncTask<VersionObj>(this, t, 72);

        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("now_version", getVersion());
        task.execute(datas);
    }


    /**
     * 初始化所有,推荐平台的按钮，并设置事件，
     */
    private void initShareView() {
        // The two WeChat rows and the cancel text all route to onClick, where the row id chooses
        // the platform name.
        shareView = LayoutInflater.from(this).inflate(R.layout.share_view, null);
        ll_wxpyq = (LinearLayout) shareView.findViewById(R.id.ll_wxpyq);
        ll_wxpyq.setOnClickListener(this);
        ll_wxhy = (LinearLayout) shareView.findViewById(R.id.ll_wxhy);
        ll_wxhy.setOnClickListener(this);
        tv_sharecancel = (TextView) shareView.findViewById(R.id.tv_sharecancel);
        tv_sharecancel.setOnClickListener(this);// 分享微信
    }

    /**
     * 这里是设置分享框
     *
     * @see #initShareView()
     */

    @SuppressWarnings("rawtypes")
    private void share() {
        // Looks up the platform by the name that onClick stored in shareData.
        Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
        // For WeChat and QQ, an invalid platform posts a toast message to handleMessage and aborts
        // before any share parameters are built.
        if ((WechatMoments.NAME.equals(shareData.getPlatName())) || (Wechat.NAME.equals(shareData.getPlatName()))) {
            //检查是否有安装程序
            if (plat.isValid()) {
            } else {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = getString(R.string.wechat_client_inavailable);
                UIHandler.sendMessage(msg, this);
                return;
            }
        } else if (QQ.NAME.equals(shareData.getPlatName())) {
            //检查是否有安装程序
            if (plat.isValid()) {
            } else {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = getString(R.string.qq_client_inavailable);
                UIHandler.sendMessage(msg, this);
                return;
            }
        }
        // Share type starts as text. An existing local image makes it image, a URL upgrades that
        // to webpage, and a .gif path makes it emoji. For example, onClick always sets a URL, so
        // when the icon file exists the type becomes SHARE_WEBPAGE. If initImagePath failed and
        // left the path null and there is no image URL, it stays SHARE_TEXT.
        int shareType = Platform.SHARE_TEXT;
        if (!TextUtils.isEmpty(shareData.getImagePath()) && new File(shareData.getImagePath()).exists()) {
            shareType = Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareData.getUrl())) {
                shareType = Platform.SHARE_WEBPAGE;
            } else if (shareData.getImagePath().endsWith(".gif")) {
                shareType = Platform.SHARE_EMOJI;
            }
        } else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
            shareType = cn.sharesdk.framework.Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareData.getUrl())) {
                shareType = cn.sharesdk.framework.Platform.SHARE_WEBPAGE;
            } else if (shareData.getImagePath().endsWith(".gif")) {
                shareType = Platform.SHARE_EMOJI;
            }
        }
        if (ShareMsgActivity.class.equals(this)) {
            showNotification(2000, R.string.sharing);
        }
        // Registers this activity to receive onComplete, onError and onCancel for this share.
        plat.setPlatformActionListener(this);
        Platform.ShareParams sp = null;
        // WeChat friends and Moments are filled the same way. imagePath is assigned again after
        // the image-only block, so it is set for every share type, and the title comes from the
        // static shareTitle set by response 21.
        if (Wechat.NAME.equals(shareData.getPlatName())) { //微信好友分享
            Wechat.ShareParams wechat = new Wechat.ShareParams();
            wechat.shareType = shareType;
            if (Platform.SHARE_IMAGE == shareType) {
                wechat.imagePath = shareData.getImagePath();
                wechat.imageUrl = shareData.getImageUrl();
            }

            wechat.text = shareData.getContent();
            wechat.title = OtherFinals.shareTitle;
            wechat.url = shareData.getUrl();
            wechat.imagePath = shareData.getImagePath();
            plat.share(wechat);
        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) { //好友圈分享
            WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
            wechatMoments.shareType = shareType;
            if (Platform.SHARE_IMAGE == shareType) {
                wechatMoments.imagePath = shareData.getImagePath();
                wechatMoments.imageUrl = shareData.getImageUrl();
            }
            wechatMoments.text = shareData.getContent();
            wechatMoments.title = OtherFinals.shareTitle;
            wechatMoments.url = shareData.getUrl();
            wechatMoments.imagePath = shareData.getImagePath();
            plat.share(wechatMoments);
        } else {
            sp.text = shareData.getContent(); //设置分享文本
            sp.imagePath = shareData.getImagePath(); // 确保SDcard下面存在此张图片
            plat.share(sp);
        }
    }

    /**
     * 显示通知
     * @param cancelNotifyDelay 消息自动取消时长，单位毫秒，如果小于等于0，则表示不自动取消
     * @param stringRes    字符串的资源id
     */
    @SuppressWarnings("deprecation")
    private void showNotification(long cancelNotifyDelay, int stringRes) {
        // Cancels any earlier notification with the same id, then posts an auto-cancelling one.
        // With a positive delay, such as the 2000 ms used by every caller here, it also schedules
        // MSG_CANCEL_NOTIFY carrying the manager and id, so handleMessage removes the notification
        // later. Any exception is only logged.
        try {
            String text = getResources().getString(stringRes);
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id makes each new notification replace the previous one.
            final int notifyId = 165191050;
            nm.cancel(notifyId);
            // 定义Notification的各种属性
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, text, when);
            // The pending intent wraps an empty Intent, so tapping the notification just dismisses
            // it through FLAG_AUTO_CANCEL.
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, text, text, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            nm.notify(notifyId, notification);
            if (cancelNotifyDelay > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = notifyId;
                UIHandler.sendMessageDelayed(msg, cancelNotifyDelay, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Each ShareSDK callback is packed into a MSG_ACTION_CALLBACK message, with the outcome in
        // arg1, the platform action in arg2 and the result map or platform in obj, then handed to
        // handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = SUCCESS;
        msg.arg2 = action;
        msg.obj = res;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = ERROR;
        msg.arg2 = action;
        // The failing platform, not the Throwable, is what goes in obj here.
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, plat);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = CANCEL;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on msg.what: toast text, share outcome, or delayed notification removal.
        switch (msg.what) {
            case MSG_TOAST:
                String text = String.valueOf(msg.obj);
                showToast(text);
            break;
            case MSG_ACTION_CALLBACK:
                switch (msg.arg1) {
                    case SUCCESS: {//分享成功的回调
                        // shareData is non-null here because share() read it before this callback.
                        // Weibo only gets its popup closed; every other platform gets a success
                        // notification.
                        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {//新浪微博分享有自己的提示
                            if(pwvShar!=null){
                               pwvShar.popupWindowDismiss();
                            }
                        } else { //分享成功提示框
                            showNotification(2000, R.string.ShareSuccess);
                        }
                    }
                    break;
                    case ERROR: {//失败的回调
                        // The message is chosen from the simple class name of msg.obj: only the
                        // two listed names select the WeChat-unavailable text, and any other name
                        // gets the generic failure text.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, R.string.wechat_client_inavailable);//微信没有安装提示
                        } else {
                            showNotification(2000, R.string.ShareFail);//分享失败提示
                        }
                    }
                    break;
                    case CANCEL: {//取消的回调
                        showNotification(2000, R.string.ShareStop);//分享取消提示
                    }
                    break;
                }
            break;
            case MSG_CANCEL_NOTIFY: {
                // obj and arg1 carry the manager and notification id set by showNotification.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

    /**
     * 获取保存在SD卡的图片路径
     */
    private void initImagePath() {
        // Writes the launcher icon, PNG-encoded, as logo.jpg in ShareSDK's cache directory and
        // stores the path in OtherFinals.TEST_IMAGE. An existing file is deleted and the method
        // recurses, so the file is rewritten on each call. Any Throwable sets the path to null,
        // which makes share() fall back on the type checks for a missing image.
        try {
            String fileName = "logo.jpg";

            String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
            OtherFinals.TEST_IMAGE = cachePath + fileName;
            File file = new File(OtherFinals.TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);//进行压缩比例
                fos.flush();
                fos.close();
            } else {
                file.delete();
                initImagePath();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            OtherFinals.TEST_IMAGE = null;
        }
    }

    /**
     * 获取邀请码
     */
    private void getCode() {
        // Requests the invite code under code 21 using the session id; onClick checks for a
        // logged-in user before calling this, and onSuccess calls it again when the code comes
        // back null.
        Type t = new TypeToken<BaseModel<CodeObj>>() {
        }.getType();
        BaseAsyncTask<CodeObj> task = new BaseAsyncTask<CodeObj>(this, t, 21, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("sid", getUserData().getSid());
        task.execute(datas);
    }
}
