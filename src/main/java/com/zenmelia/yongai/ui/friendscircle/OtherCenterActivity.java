/*
 * Shows one forum thread as a single list: row 0 is a placeholder that the adapter draws as the
 * thread header, and every later row is a reply loaded page by page from "bbs/post" under the
 * filter "all", "myself" or "picture". The header views sit inside that first row, so finish_init
 * looks them up only after the list is first measured and then sends the first page request. Every
 * server call is a BaseAsyncTask tagged with a request code, and onSuccess and onFail branch on
 * that code to merge pages, reload coins, open chats or confirm joins. Replies are typed with an
 * emoji grid that writes <<name>> tokens, which transforself turns back into img tags before the
 * text is Base64 encoded; a camera or gallery picture may be attached. Sharing goes through
 * ShareSDK to WeChat friends or moments, and its callbacks are posted through UIHandler to
 * handleMessage, which shows the notifications.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenmelia.yongai.adapter.CircleDetailPicAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.adapter.ThreadCoinGridAdapter;
import com.zenmelia.yongai.adapter.TieDetailAdapter;
import com.zenmelia.yongai.adapter.imageAdapter;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AttachmentObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleDetail;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.obj.CodeObj;
import com.zenmelia.yongai.obj.MessageObj;
import com.zenmelia.yongai.obj.OtherCenterObj;
import com.zenmelia.yongai.obj.ShareObj;
import com.zenmelia.yongai.obj.ThreadCoinUserObj;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.MsgBoxActivity;
import com.zenmelia.yongai.ui.personalcenter.MyCoinsActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;
import com.zenmelia.yongai.ui.share.ShareMsgActivity;
import com.zenmelia.yongai.util.PictureUtils;
import com.zenmelia.yongai.widget.CustomMeasureHeightListView;
import com.zenmelia.yongai.widget.MyGridView;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OtherCenterActivity extends BaseInteractActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener, AdapterView.OnItemClickListener {

    /**
     * Value carried in msg.arg1 for a cancelled share, next to SUCCESS and ERROR; it equals
     * MSG_CANCEL_NOTIFY numerically without clashing, because that one is read from msg.what.
     */
    private static final int CANCEL = 2;


    private static final int ERROR = 0;

    /**
     * msg.what used by onCancel, onComplete and onError alike; handleMessage then branches on
     * msg.arg1 to tell the three outcomes apart.
     */
    private static final int MSG_ACTION_CALLBACK = 1;


    private static final int MSG_CANCEL_NOTIFY = 2;


    private static final int MSG_TOAST = 3;


    /**
     * arg1 outcome for a completed share; ERROR is 0, SUCCESS 1 and CANCEL 2.
     */
    private static final int SUCCESS = 1;
    /**
     * Request code for opening InfoActivity from the no-avatar popup; onActivityResult has no
     * branch for it, so its result causes no reload.
     */
    private static final int gethead = 15;
    /**
     * Request code used on every login redirect; a RESULT_OK return with it reloads the current
     * filter so user-specific fields come back filled.
     */
    private static final int newlogin = 16;
    private String lastat = "";

    private ImageView back;
    private ImageView camera;
    private ImageView smile;
    private TextView sendmsg;
    private TextView share;
    private TextView threadall;
    private TextView threadposter;
    private TextView threadpic;
    private LinearLayout toptitle;
    /**
     * Camera picture written by saveBitmap; while pic is 0 a non-null value makes the next reply
     * upload it under code 82, and submitDataToServer sets it back to null once it is sent.
     */
    private File tempFile = null;
    /**
     * Downscaled JPEG copy of a gallery picture written by saveBitmap2; its path replaces paths
     * after a gallery pick.
     */
    private File tempFile2 = null;
    /**
     * search_order of the selected tab, reused whenever the same view must be reloaded: after a
     * reply succeeds, after login and on the first load in finish_init.
     */
    private String nowfilter = "all";
    /**
     * Held as the strings "true"/"false" and handed back to the caller in the result Bundle on
     * exit; "false" makes the send button show the join popup instead of posting.
     */
    private String is_join = "false";

    private TextView tv_sharecancel;

    private CharSequence prefix;
    /**
     * Static map from the img tag built for an emoji cell to the <<name>> token shown in the
     * input; it is filled in getData, and both onItemClick and the static transforself read it, so
     * they depend on getData having run first.
     */
    private static HashMap<String, String> mapt;

    private imageAdapter smileAdapter;
    private GridView gridView;
    private LinearLayout ll_nohead;
    private TextView gonow, notnow;
    private PopupWindowView popnohead;
    private LinearLayout ll_noincircle;
    private TextView addcirclenow, addcirclelater;
    private PopupWindowView popaddcircle;
    private TextView no_thread_coin;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private ImageView iv_bottom_loading;
    private ImageView iv_head_refresh;
    /**
     * 1 while a pull-to-refresh is in flight; the touch listener starts no new pull while it is 1,
     * and setCommentData or onFail set it back to 0 and hide the spinning indicator.
     */
    private int hr = 0;

    private LinearLayout ll_lowcoin;
    private TextView lowcoinyes, lowcoinno;
    private PopupWindowView poplowcoin;

    public OtherCenterActivity() {
        super(R.layout.friendcircle_tiedetail, false);
    }


    private CustomMeasureHeightListView picListView;
    private TieDetailAdapter commentAdapter;// 评论列表
    private ListView commentListView;
    /**
     * Index 0 always holds the empty placeholder added in getData; every clear loop in this class
     * starts at 1 so the header row survives tab switches and refreshes.
     */
    private ArrayList<CircleDetailListItemObj> commentData;// 评论数据
    private ArrayList<AttachmentObj> picData;// 帖子图片数据
    private CircleDetailPicAdapter picAdapter;
    private ShareObj shareData;
    private CircleDetailListItemObj info;// 帖子信息
    private String tid;// 帖子id
    private String fid;// 板块id
    private String paths;// 要上传的照片路径
    private String pictureName;
    private LinearLayout ll_parent;// 所有View的父容器
    /**
     * Row position from the last adapter click, read again later by submitDataToServer to find the
     * quoted reply's nickname and pid.
     */
    private int index;// 当前点击条目的索引值
    /**
     * Set to 1 by a gallery pick and to 0 by a camera shot, so the send path knows whether to look
     * at paths or at tempFile for the attachment.
     */
    private int pic = 0;// 回复时是否上传图片


    /**
     * Tippers shown in the grid, capped at the first 16, while thread_all_coin_info keeps the full
     * list for ThreadCoinDetailActivity.
     */
    private ArrayList<ThreadCoinUserObj> thread_coin_info;
    private ArrayList<ThreadCoinUserObj> thread_all_coin_info;
    private MyGridView threadcoingrid;
    private ThreadCoinGridAdapter threadcoinAdapter;


    private ImageView userpic;
    private ImageView jubao;
    private ImageView sex, rank;
    private TextView username;
    private TextView poster_exp_rank;
    private TextView title;
    private TextView descript;
    private TextView date;
    private TextView replynum;
    private TextView forum_name;
    private LinearLayout ll_givecoin;
    private LinearLayout ll_wxpyq, ll_wxhy;

    private AlertDialog pwvShar;// 注意AlertDialog的引包别引错

    private EditText et_content;// 回复楼主布局
    private LinearLayout ll_bottom;

    private String rpnum;

    /**
     * 1 when the screen was opened with a floor number; it is sent to the server as "fromnotepage"
     * with the first page request and reset to 0 once that page arrives.
     */
    private int fromnotepage = 0;
    /**
     * Tab selector read by onFooterRefresh and onHeaderRefresh: 1 gives "all", 2 "myself", 3 "new"
     * and any other value "picture"; the tab clicks set 1, 2 or 4.
     */
    private int temp;

    /**
     * True from the moment a reply is sent until the next page response arrives; while it is true,
     * onFooterRefresh does not advance the page.
     */
    private boolean ifhascomment = false;
    /**
     * Number of page responses since the last tab switch; coin data is fetched only when it is
     * still 0, and footer loading waits until it is above 0.
     */
    private int count = 0;
    private int page;
    /**
     * Floor to jump to, read from the intent; the timer task scrolls once and sets it to 0 so
     * later page loads do not jump again.
     */
    private int porder;
    private int huifu;

    /**
     * Runs on the Timer's own thread, so the list change is posted to the UI thread; the position
     * is porder + 1 in list rows, where row 0 is the header placeholder.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // 滚动到指定楼层
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (porder > 0) {
                        commentListView.setSelection(porder + 1);
                        porder = 0;
                    }
                }
            });
        }
    };
    /**
     * Set to 1 when a tip succeeds, so the coin list reload that follows shows the full-screen
     * thank-you toast exactly once and then clears the flag.
     */
    private int just_coin = 0;
    /**
     * Guard that lets the pre-draw listener call finish_init a single time, although onPreDraw
     * fires before every frame.
     */
    private int initdone = 0;


    /**
     * Strips HTML down to text, keeping only br and img tags; for example "<p
     * dir='ltr'>Hi<b>x</b><br></p>" loses the p wrapper, then "<b>" and "</b>" match the pattern,
     * giving "Hix<br>".
     */
    public static String FilterHtml(String str) {
        return str.replace("<p dir='ltr'>", "").replace("</p>", "").
                replaceAll("<(?!br|img)[^>]+>", "").trim();
    }

    /**
     * Resolves an img src as a drawable resource name in the app package, so "<img src='f101' />"
     * shows R.drawable.f101; a name with no such resource returns null.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Get the drawable resource by its name.

            Context ctx = getBaseContext();
            int id = getResources().getIdentifier(source,
                    "drawable", ctx.getPackageName());
            if (id == 0) {
                return null;
            }

            Drawable d = getResources().getDrawable(id);
            // Html's image spans draw the drawable inside its bounds, so they are set to the
            // intrinsic size here; without this the emoji would take no space.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    // 送回结果
    @SuppressLint("ResourceAsColor")
    @Override
    public void onSuccess(BaseModel response) {
        // The code is the request code given to the BaseAsyncTask that made the call, so each case
        // matches one sender in this class.
        switch (response.getInfCode()) {
            // Reply to addCircle; onClick already set is_join to "true" before sending, and this
            // sets it again and confirms with a toast.
            case 87:
                is_join = "true";
                showToast("加入圈子成功");
                break;
            case 70:// 私信：打开与该用户的会话
                // The server returns the conversation for the user passed to sendMessage, and its
                // nickname, user_id and message_id are forwarded to MsgBoxActivity.
                MessageObj chat = (MessageObj) response.getData();
                HashMap<String, String> with = new HashMap<String, String>();
                with.put("nickname", chat.getNickname());
                with.put("user_id", chat.getUser_id());
                with.put("message_id", chat.getMessage_id());
                startActivity(MsgBoxActivity.class, with);
                break;
            case 83:// 添加评论成功回调
                // error_desc carries the reward text; exactly "分" means nothing to show, text
                // containing "LV" goes to the level-up display and anything else to the points
                // display.
                if (!response.getError_desc().equals("分")) {
                    if (response.getError_desc().contains("LV")) {
                        showexp_rank_up(response.getError_desc());
                    } else {
                        showrankpoints(response.getError_desc());
                    }
                }

                // Asks again for the current page with the current filter; the new reply is added
                // by the pid check in setCommentData, because rows already in the list are
                // skipped.
                getDataFromServer(nowfilter);
                break;
            case 82:// 添加图片评论成功回调
                if (!response.getError_desc().equals("分")) {
                    if (response.getError_desc().contains("LV")) {
                        showexp_rank_up(response.getError_desc());
                    } else {
                        showrankpoints(response.getError_desc());
                    }
                }
                getDataFromServer(nowfilter);
                break;
            case 90:// 获取主页信息成功回调
                // Hides the full-screen loading overlay that getDataFromServer shows while no
                // thread header has been loaded yet.
                rl_loading.setVisibility(View.GONE);
                if (fromnotepage == 1) {
                    fromnotepage = 0;
                }
                et_content.requestFocus();
                if (response.getData() == null) {
                    showToast(R.string.no_data);
                    return;
                }
                OtherCenterObj data = (OtherCenterObj) response.getData();
                info = data.getThread_info();
                // The server's join state replaces the one from the intent; a missing value counts
                // as not joined, so the send button will offer to join.
                is_join = data.getIs_join();
                if (is_join == null) {
                    is_join = "false";
                }
                ArrayList<CircleDetailListItemObj> commentList = data.getPost_info() != null
                        ? data.getPost_info() : new ArrayList<CircleDetailListItemObj>();
                // A page shorter than the server's page size marks the last page: with a page size
                // of 20 and 7 rows, iffull becomes 1 and the scroll listener stops asking for
                // more.
                if (commentList.size() < Integer.parseInt(data.get_Pagesize())) {
                    iffull = 1;
                } else {
                    iffull = 0;
                }
                // An empty page steps page back so the next footer load asks for the same page
                // again: an empty page 3 sets page to 2, and the next scroll raises it back to 3;
                // page 1 stays 1.
                if (commentList == null | commentList.size() == 0) {
                    if (page > 1) {
                        page--;
                    } else {
                        page = 1;
                    }

                }
                // Replies are merged before the header is filled, and setCommentData also ends a
                // pending pull-to-refresh by clearing rows when hr is 1.
                setCommentData(commentList);

                // 显示当前帖子基本信息
                setUserData(info);
                // count is reset by each tab switch, so the tip list is fetched only with the
                // first page after opening or switching, not on every footer load.
                if (count <= 0) {
                    get_thread_coin_info();
                }
                // Once count is above 0, the scroll listener may start footer loads.
                count++;
                if (ifhascomment) {
                    ifhascomment = false;
                }
                // When opened from a notification with a floor number, a one-shot timer scrolls
                // to that floor a second after the first layout. The task sets porder to 0 after
                // the jump. The same TimerTask instance can only be scheduled
                // once.
                if (porder > 0) {
                    Timer timer = new Timer();
                    timer.schedule(task, 1000);
                }
                // Hides the bottom loading footer that the scroll listener showed when it started
                // this load.
                ll_bottom.setVisibility(View.GONE);
                break;
            case 91:
                showToast("您已成功举报此人");
                break;
            case 110:
                // Only this exact reply text counts as a successful tip; then the coin list is
                // reloaded, and just_coin makes that reload show the thank-you toast.
                if (response.getError_desc().equals("打赏成功")) {
                    just_coin = 1;
                    get_thread_coin_info();
                }
                break;
            case 111:
                // With data, the grid shows at most 16 tippers while the label counts all of them:
                // 20 tippers give cells 0 to 15 and the text "已有20人打赏"; with no data the grid is
                // hidden.
                if (response.getData() != null) {
                    threadcoingrid.setVisibility(View.VISIBLE);
                    ArrayList<ThreadCoinUserObj> coin_list = (ArrayList<ThreadCoinUserObj>) response.getData();
                    thread_coin_info.clear();
                    no_thread_coin.setTextColor(getResources().getColor(
                            R.color.textorg));
                    no_thread_coin.setText("已有" + String.valueOf(coin_list.size())
                            + "人打赏");
                    thread_all_coin_info = new ArrayList<ThreadCoinUserObj>();
                    thread_all_coin_info.addAll(coin_list);
                    if (coin_list.size() > 16) {
                        for (int i = 0; i <= 15; i++) {
                            thread_coin_info.add(coin_list.get(i));
                        }
                    } else {
                        thread_coin_info.addAll(coin_list);
                    }
                    threadcoinAdapter.notifyDataSetChanged();
                    if (just_coin == 1) {
                        thread_coin_done();
                        just_coin = 0;
                    }
                } else {
                    threadcoingrid.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the tippers of this thread under request code 111; onSuccess fills the grid and the
     * label from the reply.
     */
    private void get_thread_coin_info() {
        Type getU = new TypeToken<BaseModel<ArrayList<ThreadCoinUserObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ThreadCoinUserObj>> getTask = new BaseAsyncTask<ArrayList<ThreadCoinUserObj>>(
                this, getU, 111, true);
        HashMap<String, String> getUData = new HashMap<String, String>();
        getUData.put("tid", tid);

        getTask.execute(getUData);
    }

    @Override
    protected void refreshView() {
    }

    // 头部数据
    @SuppressLint("SimpleDateFormat")
    private void setUserData(CircleDetailListItemObj info) {
        // Fills the header views that finish_init found inside row 0, so it must not run before
        // finish_init; a null info leaves the header unchanged.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getUser_photo())) {
                displaythreaduserpic(userpic, info.getUser_photo());
            } else {
                userpic.setImageResource(R.drawable.def_head);
            }
            username.setText(info.getNickname());
            // The reply count comes from the intent's "replynum", not from the server reply, so it
            // stays as the opening screen gave it.
            replynum.setText(rpnum);
            forum_name.setText(info.getForum_name() + " >>");

            if (!TextUtils.isEmpty(info.getSubject())) {
                title.setVisibility(View.VISIBLE);
                // The subject arrives Base64 encoded and is decoded with the platform default
                // charset; tokens like "<f101.img>" are then rewritten to "<img src='f101' />" for
                // imageGetter.
                String s = new String(Base64.decode(info.getSubject(), Base64.DEFAULT));
                if (s.contains(".img>")) {
                    s = s.replaceAll("<([^<>]+)\\.img>", "<img src='$1' />");
                }
                // A non-zero sex_chose puts a marker icon before the title: 1 gives the male icon,
                // any other non-zero value the female one; the same field limits who may reply in
                // onClick.
                if (info.getSex_chose() != 0) {
                    int x = info.getSex_chose();
                    String y;
                    if (x == 1) {
                        y = "<img src='icon_male_reply' />";
                    } else {
                        y = "<img src='icon_female_reply' />";
                    }

                    s = y + s;
                }
                title.setText(Html.fromHtml(s, imageGetter, null));
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info.getMessage())) {
                descript.setVisibility(View.VISIBLE);
                String x = new String(Base64.decode(info.getMessage(), Base64.DEFAULT));
                if (x.contains(".img>")) {
                    x = x.replaceAll("<([^<>]+)\\.img>", "<img src='$1' />");
                }
                descript.setText(Html.fromHtml(x, imageGetter, null));
            } else {
                descript.setVisibility(View.GONE);
            }
            // The rank badge appears only when user_rank is exactly "2".
            if ("2".equals(info.getUser_rank())) {
                rank.setVisibility(View.VISIBLE);
            } else {
                rank.setVisibility(View.GONE);
            }

            poster_exp_rank.setText("LV." + info.getExp_rank());
            // addtime is a count of seconds as a string, multiplied by 1000 for Date's
            // milliseconds; "60" would give one minute past the epoch.
            Date dates = new Date(Long.decode(info.getAddtime()) * 1000);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date.setText(sf.format(dates));
            if ("1".equals(info.getSex())) {
                sex.setImageResource(R.drawable.friendcircledetail_circletop_boy);
            } else {
                sex.setImageResource(R.drawable.friendcircledetail_circletop_girl);
            }
            // Attachments replace picData and get a fresh adapter on every page response; a thread
            // with no attachments leaves picData as it was, and the tab clicks are what clear it.
            if (info.getAttachment().size() > 0) {
                ArrayList<AttachmentObj> list = info.getAttachment();
                picData.clear();
                picData.addAll(list);
                picAdapter = new CircleDetailPicAdapter(this, picData);
                picListView.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    // 评论数据(hr=1代表刷新)
    private void setCommentData(ArrayList<CircleDetailListItemObj> commentList) {
        // Appends a page of replies to commentData after dropping any whose pid is already listed,
        // ignoring the placeholder row 0; with listed pids 5 and 6 and an incoming page of 6 and
        // 7, only 7 is added.
        int i;
        int j;
        // hr is 1 only while a pull-to-refresh is pending; the indicator is moved back to -120 and
        // stopped, and the old rows are dropped so page 1 replaces them.
        if (hr == 1) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
            p.topMargin = -120;
            iv_head_refresh.setLayoutParams(p);
            iv_head_refresh.clearAnimation();
            hr = 0;
            // Removing at index 1 and stepping i back keeps deleting the second element until only
            // the placeholder at index 0 is left.
            for (i = 1; i < commentData.size(); i++) {
                commentData.remove(i);
                i--;
            }
        }
        if (commentList.size() > 0 && commentList != null && commentList.size() != 0) {
            // For each incoming reply the inner loop compares its pid with every listed row except
            // row 0.
            for (i = 0; i < commentList.size(); i++) {
                for (j = 0; j < commentData.size(); j++) {
                    if (j != 0) {
                        if (commentData.get(j).getPid().equals(commentList.get(i).getPid())) {
                            // After removing a duplicate, the next incoming reply has moved into
                            // slot i, so i is stepped back to check it before the outer loop moves
                            // on.
                            commentList.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            commentData.addAll(commentList);
            commentAdapter.notifyDataSetChanged();
            // onrefresh goes back to 0 only when a non-empty page was merged, which lets the
            // scroll listener start the next footer load.
            onrefresh = 0;
        }

    }

    /**
     * Reads tid, replynum, is_join and fid from the "data" extra, starts the spinners, fills the
     * emoji map and sets up the reply list with its header placeholder; header lookup waits for
     * the pre-draw listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void getData() {
        HashMap<String, String> map = (HashMap<String, String>) getIntent()
                .getSerializableExtra("data");
        tid = map.get("tid");
        rpnum = map.get("replynum");
        is_join = map.get("is_join");
        fid = map.get("fid");
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_bottom_loading = (ImageView) findViewById(R.id.bottom_load);
        iv_head_refresh = (ImageView) findViewById(R.id.friendcircle_tiedetail_head_refresh);
        // Returning true consumes every touch on the overlay, and asking the parent not to
        // intercept keeps the list from scrolling while the first page loads.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(
                        true);
                return true;
            }
        });

        // Keys are the exact tags onItemClick builds from the resource name, values the tokens
        // placed in the input; onItemClick reads it forward and transforself backward before
        // upload.
        mapt = new HashMap<String, String>();

        mapt.put("<img src='f101'/>", "<<微笑>>");
        mapt.put("<img src='f102'/>", "<<偷笑>>");
        mapt.put("<img src='f103'/>", "<<痴笑>>");
        mapt.put("<img src='f104'/>", "<<笑眯眯>>");
        mapt.put("<img src='f105'/>", "<<傻笑>>");
        mapt.put("<img src='f106'/>", "<<难过>>");
        mapt.put("<img src='f109'/>", "<<不解>>");
        mapt.put("<img src='f110'/>", "<<大哭>>");
        mapt.put("<img src='f112'/>", "<<努力>>");
        mapt.put("<img src='f113'/>", "<<啦啦啦>>");
        mapt.put("<img src='f115'/>", "<<天哪>>");
        mapt.put("<img src='f118'/>", "<<OK>>");
        mapt.put("<img src='f120'/>", "<<强>>");
        mapt.put("<img src='f123'/>", "<<干杯>>");
        mapt.put("<img src='f125'/>", "<<礼物>>");

        mapt.put("<img src='f201'/>", "<<大笑>>");
        mapt.put("<img src='f202'/>", "<<庆祝>>");
        mapt.put("<img src='f205'/>", "<<要吐了>>");
        mapt.put("<img src='f208'/>", "<<暴怒>>");
        mapt.put("<img src='f209'/>", "<<怒>>");
        mapt.put("<img src='f211'/>", "<<傻眼>>");
        mapt.put("<img src='f212'/>", "<<可怜>>");
        mapt.put("<img src='f215'/>", "<<白眼>>");
        mapt.put("<img src='f217'/>", "<<憨憨的>>");
        mapt.put("<img src='f219'/>", "<<狂吐>>");
        mapt.put("<img src='f220'/>", "<<鄙视>>");
        mapt.put("<img src='f222'/>", "<<色>>");
        mapt.put("<img src='f225'/>", "<<坏笑>>");
        mapt.put("<img src='f227'/>", "<<一坨翔>>");
        mapt.put("<img src='f228'/>", "<<太阳>>");
        mapt.put("<img src='f229'/>", "<<月亮>>");
        mapt.put("<img src='f231'/>", "<<闪电>>");
        mapt.put("<img src='f246'/>", "<<MM>>");
        mapt.put("<img src='f247'/>", "<<GG>>");
        mapt.put("<img src='f260'/>", "<<贺>>");
        mapt.put("<img src='f262'/>", "<<亲亲>>");

        // A single animation instance runs both the centre and the bottom spinner: a linear,
        // endless turn about the centre taking 700 ms per round.
        RotateAnimation anim = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        iv_loading.startAnimation(anim);
        iv_bottom_loading.startAnimation(anim);
        picData = new ArrayList<AttachmentObj>();
        commentData = new ArrayList<CircleDetailListItemObj>();
        // 设置评论列表
        commentListView = (ListView) findViewById(R.id.friendcircle_tiedetail_listview);
        commentAdapter = new TieDetailAdapter(this, commentData);
        commentListView.setAdapter(commentAdapter);

        // The empty item fills position 0, where the adapter shows the thread header; setUserData
        // fills its views rather than this object.
        CircleDetailListItemObj headone = new CircleDetailListItemObj();
        commentData.add(headone);

        temp = 1;
        page = 1;
        // A floor jump brings its own page; both "page" and "porder" are read with parseInt, so a
        // missing or non-numeric page throws here.
        if (map.containsKey("porder")) {
            page = Integer.parseInt(map.get("page"));
            porder = Integer.parseInt(map.get("porder"));
            fromnotepage = 1;
        }
        ViewTreeObserver vto = commentListView.getViewTreeObserver();
        // onPreDraw runs before every frame; finish_init is called the first time the list has a
        // height above 0, and returning true lets each frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 列表第一次测量出高度后再初始化头部控件
                if (initdone == 0) {
                    if (commentListView.getMeasuredHeight() > 0) {
                        initdone = 1;
                        finish_init();
                    }
                }
                return true;
            }
        });
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the toolbar and input, inflates the three popup layouts with no parent so
     * PopupWindowView can host them, and routes every click to onClick or to the adapter and list
     * listeners below.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void findView() {
        // 最外层父布局
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // 头布局
        back = (ImageView) findViewById(R.id.friendcircle_tiedetail_back);
        camera = (ImageView) findViewById(R.id.friendcircle_tiedetail_camera);
        smile = (ImageView) findViewById(R.id.friendcircle_tiedetail_smile);
        sendmsg = (TextView) findViewById(R.id.friendcircle_tiedetail_send);
        share = (TextView) findViewById(R.id.friendcircle_tiedetail_share);
        threadall = (TextView) findViewById(R.id.tall);
        threadposter = (TextView) findViewById(R.id.tposter);
        threadpic = (TextView) findViewById(R.id.tpic);
        et_content = (EditText) findViewById(R.id.friendcircle_tiedetail_etcontent);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        toptitle = (LinearLayout) findViewById(R.id.friendcircle_tiedetail_layout);

        // 弹出框
        ll_nohead = (LinearLayout) getLayoutInflater().inflate(
                R.layout.pop_nohead, null);
        gonow = (TextView) ll_nohead.findViewById(R.id.tv_gonow);
        notnow = (TextView) ll_nohead.findViewById(R.id.tv_notnow);

        ll_noincircle = (LinearLayout) getLayoutInflater().inflate(
                R.layout.pop_notincircle, null);
        addcirclenow = (TextView) ll_noincircle.findViewById(R.id.tv_addnow);
        addcirclelater = (TextView) ll_noincircle.findViewById(R.id.tv_addlater);

        ll_lowcoin = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.poplowcoin, null);
        lowcoinyes = (TextView) ll_lowcoin.findViewById(R.id.tv_confirm);
        lowcoinno = (TextView) ll_lowcoin.findViewById(R.id.tv_cancel);

        gridView = (GridView) findViewById(R.id.circledetail_tie_smile_gridview);

        lowcoinyes.setOnClickListener(this);
        lowcoinno.setOnClickListener(this);
        gonow.setOnClickListener(this);
        notnow.setOnClickListener(this);
        addcirclenow.setOnClickListener(this);
        addcirclelater.setOnClickListener(this);
        et_content.setOnClickListener(this);
        back.setOnClickListener(this);
        threadall.setOnClickListener(this);// 全部回复
        threadposter.setOnClickListener(this);// 只看楼主
        threadpic.setOnClickListener(this);// 只看图片
        toptitle.setOnClickListener(this);
        camera.setOnClickListener(this);
        smile.setOnClickListener(this);
        sendmsg.setOnClickListener(this);
        share.setOnClickListener(this);
        smileAdapter = new imageAdapter(this);
        gridView.setAdapter(smileAdapter);
        gridView.setOnItemClickListener(this);
        // The adapter reports which child view was tapped and in which row, and the view id
        // decides the action; index keeps the row for the reply path.
        commentAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                LinearLayout ll_pops;
                index = position;
                HashMap<String, String> map = new HashMap<String, String>();
                switch (v.getId()) {
                    case R.id.friendcircle_tiedetail_userpic:// 发帖人头像
                    case R.id.friendcircle_tiedetail_name:// 发帖人姓名
                        // For fid "32", profile opening is refused with a toast before any login
                        // check.
                        if (fid.equals("32")) {
                            showToast("匿名圈不能查看用户信息哦");
                            return;
                        }
                        if (getUserData() != null) {
                            // The header's name and avatar open the thread poster's profile from
                            // info, whatever row was tapped.
                            map.put("user_id", info.getUser_id());

                            startActivity(OtherInfoActivity.class, map);
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.othercenter_listitem_pop:
                    case R.id.tiedetail_pop_sixin:
                        // Each row's popup is tagged with its position, so findViewWithTag finds
                        // that row's popup and hides it before the action.
                        ll_pops = (LinearLayout) commentListView.findViewWithTag(position);
                        ll_pops.setVisibility(View.GONE);
                        if (getUserData() != null) {
                            sendMessage(commentData.get(position).getUser_id());
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.friendcircle_tiedetail_jubao:
                        if (getUserData() != null) {
                            juBaoTie();
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.friendcircle_tiedetail_fname:
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("fid", fid);
                        startActivityForResult(CircleDetailActivity.class, map2,
                                100);
                        break;

                    case R.id.othercenter_listitem_userpic:// 评论的头像
                        if (fid.equals("32")) {
                            showToast("匿名圈不能查看用户信息哦");
                            return;
                        }
                        if (getUserData() != null) {
                            // This avatar path also passes is_join on to OtherInfoActivity, which
                            // the name path below does not.
                            map.put("user_id", commentData.get(index).getUser_id());
                            map.put("is_join", is_join);
                            startActivity(OtherInfoActivity.class, map);
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.othercenter_listitem_name:// 评论的名字

                        if (fid.equals("32")) {
                            showToast("匿名圈不能查看用户信息哦");
                            return;
                        }
                        if (getUserData() != null) {
                            map.put("user_id", commentData.get(index).getUser_id());
                            startActivity(OtherInfoActivity.class, map);
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.othercenter_listitem_quotepic:// 引用的头像
                        if (fid.equals("32")) {
                            showToast("匿名圈不能查看用户信息哦");
                            return;
                        }
                        if (getUserData() != null) {
                            // The quoted avatar belongs to the first entry of the row's sub_post
                            // list.
                            map.put("user_id", commentData.get(index).getSub_post()
                                    .get(0).getUser_id());
                            startActivity(OtherInfoActivity.class, map);
                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    case R.id.ll_reply:// 回复
                        LinearLayout ll_pop = (LinearLayout) commentListView
                                .findViewWithTag(position);
                        ll_pop.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        // Flags the send as a reply to this row so submitDataToServer attaches the
                        // row's pid as "pup".
                        huifu = 10;
                        // Replaces the previous mention: with input "@A:hello" and lastat "@A:",
                        // the text becomes "hello"; the new "@B:" prefix is then put at the front,
                        // giving "@B:hello".
                        if (et_content.getText().toString() != ""
                                & lastat != ""
                                & et_content.getText().toString()
                                .contains(lastat)) {
                            et_content.setText(et_content.getText().toString()
                                    .replace(lastat, ""));
                        }
                        // The prefix is HTML so it shows bold and coloured; lastat keeps the plain
                        // text of the same mention for later matching.
                        prefix = "<font color='#c2a585' style='font-weight:bold'>@"
                                + commentData.get(index).getNickname() + ":" + "</font>";

                        lastat = "@" + commentData.get(index).getNickname() + ":";

                        // Html.fromHtml turns the prefix into styled text and inserts it at the
                        // start of the current Editable, which is then set back into the field.
                        et_content.setText(et_content.getText().insert(0,
                                Html.fromHtml(prefix.toString())));
                        // Puts the cursor after the mention and any kept text, and toggleSoftInput
                        // brings the keyboard up.
                        et_content.setSelection(et_content.getText().toString()
                                .length());
                        et_content.requestFocus();
                        ((InputMethodManager) et_content.getContext()
                                .getSystemService(INPUT_METHOD_SERVICE))
                                .toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case R.id.friendcircle_tiedetail_givecoin:
                        if (getUserData() != null) {
                            // Tipping needs at least 2 pay points; below that the low-coin popup
                            // offers MyCoinsActivity, otherwise the tip request 110 is sent.
                            if (Integer.parseInt(getUserData().getPay_points()) < 2) {
                                poplowcoin = new PopupWindowView(
                                        OtherCenterActivity.this, w,
                                        h, ll_lowcoin, ll_parent, 1);
                            } else {
                                give_thread_coin();
                            }

                        } else {
                            startActivityForResult(LoginActivity.class, null, newlogin);
                        }
                        break;
                    default:
                        break;
                }
            }

        });

        // onScrollStateChanged handles each state with an empty branch; the loading logic lives
        // only in onScroll.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int first;
            private int totalcount;
            private int vcount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 加载数据
                vcount = visibleItemCount;
                // The last row is visible; a footer load starts only if none is in flight
                // (onrefresh 0), the last page was full (iffull 0) and at least one page has
                // arrived (count above 0).
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (onrefresh == 0 && iffull == 0 && count > 0) {

                        ll_bottom.setVisibility(View.VISIBLE);

                        // Setting onrefresh before the request stops the onScroll calls that
                        // follow from sending the same page again; setCommentData or onFail clears
                        // it.
                        onrefresh = 1;
                        onFooterRefresh();
                    }
                }
            }
        });
        // Drives the pull-down indicator from raw touches while the list keeps its own scrolling;
        // r and deltay last across gestures, and y is set back to -1 only when a refresh starts.
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            private float r = 0;
            private float y = -1;
            private float deltay = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:

                        // deltay is the finger's move since the previous event, and a positive
                        // value means pulling down.
                        deltay = event.getY() - y;
                        y = event.getY();
                        if (commentListView.getFirstVisiblePosition() == 0 && onrefresh == 0) {
                            //position == 0代表滚到了最顶端
                            if (hr == 0) {
                                // Pulling down with row 0 flush at the top moves the icon 40 px
                                // per move event from -120 until it passes 120 (-120, -80, …, 160)
                                // and turns it 6 degrees; any other move puts it back.
                                if (deltay > 0 && commentListView.getChildAt(0).getTop() == 0) {
                                    if (p.topMargin <= 120) {
                                        p.topMargin += 40;
                                        iv_head_refresh.setLayoutParams(p);
                                    }
                                    r += 6;
                                    iv_head_refresh.setRotation(r);
                                } else {
                                    p.topMargin = -120;
                                    iv_head_refresh.setLayoutParams(p);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A refresh needs the list at the top, the icon pulled to at least 20 px
                        // and no refresh pending: four pull moves reach 40 px and trigger it,
                        // while three reach only 0 px and the icon snaps back.
                        if (commentListView.getFirstVisiblePosition() == 0 && p.topMargin >= 20 && hr == 0) {
                            // 回弹，重新填充数据
                            if (deltay > 0 && commentListView.getChildAt(0).getTop() == 0) {
                                // hr becomes 1 before the request so further touches cannot start
                                // a second refresh, and the spinning icon stays until
                                // setCommentData or onFail stops it.
                                hr = 1;
                                y = -1;
                                deltay = 0;
                                RotateAnimation anim = new RotateAnimation(0, 360,
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                anim.setInterpolator(new LinearInterpolator());
                                anim.setRepeatCount(Animation.INFINITE);
                                anim.setDuration(700);
                                iv_head_refresh.startAnimation(anim);
                                onHeaderRefresh();
                            } else {
                                p.topMargin = -120;
                                iv_head_refresh.setLayoutParams(p);
                            }
                        } else {
                            p.topMargin = -120;
                            iv_head_refresh.setLayoutParams(p);
                        }
                        break;
                    default:
                        break;
                }
                // 不消费事件，交给列表继续处理
                return false;
            }
        });
    }

    /**
     * Opens or creates a conversation with user_id by sending empty content under code 70;
     * onSuccess then opens MsgBoxActivity for it.
     */
    private void sendMessage(String user_id) {
        Type getC = new TypeToken<BaseModel<MessageObj>>() {
        }.getType();
        BaseAsyncTask<MessageObj> getT = new BaseAsyncTask<MessageObj>(this,
                getC, 70, false);
        HashMap<String, String> getA = new HashMap<String, String>();
        getA.put("sid", getUserData().getSid());
        getA.put("to_user", user_id);
        getA.put("content", "");
        getT.execute(getA);
    }

    /**
     * Sends the session id under request code 21 with a CodeObj reply type; it is called when the
     * share button is pressed.
     */
    private void getCode() {
        Type getC = new TypeToken<BaseModel<CodeObj>>() {
        }.getType();
        BaseAsyncTask<CodeObj> getT = new BaseAsyncTask<CodeObj>(this, getC,
                21, false);
        HashMap<String, String> getA = new HashMap<String, String>();
        getA.put("sid", getUserData().getSid());
        getT.execute(getA);
    }

    /**
     * Does nothing while a sent reply is waiting for its reload; otherwise it raises page by one
     * and asks for it with the filter named by temp.
     */
    public void onFooterRefresh() {
        if (!ifhascomment) {
            page++;
            if (temp == 1) {// 全部回复
                getDataFromServer("all");
            } else if (temp == 2) {// 只看楼主
                getDataFromServer("myself");
            } else if (temp == 3) {// 只看新贴
                getDataFromServer("new");
            } else {// 只看图片
                getDataFromServer("picture");
            }
        }

    }

    /**
     * Asks again for page 1 with the current filter; the old rows are cleared only when the reply
     * arrives, in setCommentData, because hr is already 1.
     */
    public void onHeaderRefresh() {
        page = 1;
        if (temp == 1) {// 全部回复
            getDataFromServer("all");
        } else if (temp == 2) {// 只看楼主
            getDataFromServer("myself");
        } else if (temp == 3) {// 只看新贴
            getDataFromServer("new");
        } else {// 只看图片
            getDataFromServer("picture");
        }
    }

    /**
     * One handler serves the toolbar, the three popups and the share dialog rows; after the switch
     * a non-empty platName, set only by the two WeChat rows, starts a share.
     */
    @Override
    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        String platName = "";
        switch (v.getId()) {
            case R.id.tv_confirm:// 跳转我的金币
                startActivity(MyCoinsActivity.class);
                poplowcoin.popupWindowDismiss();
                break;
            case R.id.tv_cancel:
                poplowcoin.popupWindowDismiss();
                break;
            case R.id.friendcircle_tiedetail_back:
                // Back first closes the emoji grid if it is open; only then does it finish,
                // returning is_join so the caller can update its join state.
                hideWindow(v);
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("is_join", is_join);
                    setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                }
                break;
            // A tab switch resets page and count, clears pictures and every row but the
            // placeholder, asks for page 1 of the new filter and marks the chosen tab by colour.
            case R.id.tall:
                temp = 1;
                nowfilter = "all";
                page = 1;
                count = 0;
                picData.clear();
                for (int i = 1; i < commentData.size(); i++) {
                    commentData.remove(i);
                    i--;
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                if (picAdapter != null) {
                    picAdapter.notifyDataSetChanged();
                }
                getDataFromServer("all");
                threadall.setTextColor(Color.parseColor("#FD6E3C"));
                threadposter.setTextColor(Color.parseColor("#FFFFFF"));
                threadpic.setTextColor(Color.parseColor("#FFFFFF"));
                threadall.setBackgroundResource(R.drawable.tributton_left);
                threadposter.setBackgroundResource(0);
                threadpic.setBackgroundResource(0);
                break;
            case R.id.tposter:
                temp = 2;
                nowfilter = "myself";
                page = 1;
                count = 0;
                picData.clear();
                for (int i = 1; i < commentData.size(); i++) {
                    commentData.remove(i);
                    i--;
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                if (picAdapter != null) {
                    picAdapter.notifyDataSetChanged();
                }
                getDataFromServer("myself");
                threadposter.setTextColor(Color.parseColor("#FD6E3C"));
                threadall.setTextColor(Color.parseColor("#FFFFFF"));
                threadpic.setTextColor(Color.parseColor("#FFFFFF"));
                threadposter.setBackgroundColor(Color.parseColor("#FFFFFF"));
                threadall.setBackgroundResource(0);
                threadpic.setBackgroundResource(0);
                break;
            case R.id.tpic:
                temp = 4;
                count = 0;
                nowfilter = "picture";
                page = 1;
                picData.clear();
                for (int i = 1; i < commentData.size(); i++) {
                    commentData.remove(i);
                    i--;
                }
                if (commentAdapter != null) {
                    commentAdapter.notifyDataSetChanged();
                }
                if (picAdapter != null) {
                    picAdapter.notifyDataSetChanged();
                }
                getDataFromServer("picture");
                threadpic.setTextColor(Color.parseColor("#FD6E3C"));
                threadall.setTextColor(Color.parseColor("#FFFFFF"));
                threadposter.setTextColor(Color.parseColor("#FFFFFF"));
                threadpic.setBackgroundResource(R.drawable.tributton_right);
                threadall.setBackgroundResource(0);
                threadposter.setBackgroundResource(0);
                break;
            case R.id.friendcircle_tiedetail_share:// 帖子分享
                if (getUserData() != null) {
                    // Writes the app icon to ShareSDK's cache for the share image, sends the code
                    // request, then opens the platform chooser dialog.
                    initImagePath();
                    getCode();
                    initShareView();// 初始化分享控件
                } else {
                    startActivityForResult(LoginActivity.class, null, newlogin);
                }
                break;
            case R.id.friendcircle_tiedetail_smile:// 表情
                hideWindow(v);
                if (gridView.getVisibility() == View.VISIBLE) {
                    gridView.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.friendcircle_tiedetail_camera:// 拍照
                PictureUtils.doPickPhotoAction(this);
                break;
            case R.id.friendcircle_tiedetail_etcontent:// 输入框
                gridView.setVisibility(View.GONE);
                break;
            case R.id.friendcircle_tiedetail_send:// 回复楼主
                hideWindow(v);

                if (getUserData() != null) {
                    // 是否加入该圈子
                    if (is_join.equals("false")) {
                        popaddcircle = new PopupWindowView(
                                OtherCenterActivity.this, w,
                                h, ll_noincircle, ll_parent, 1);
                        return;
                    }
                    // 回复权限
                    if (!info.getUser_id().equals(getUserData().getUid())) {
                        if (info.getSex_chose() != 0) {
                            int x = info.getSex_chose();
                            if (x == 1) {
                                String y = getUserData().getSex();
                                // Compares against the user's sex string as stored ("0" a
                                // woman). getSex must not be null here.
                                if (y.equals("0")) {
                                    showToast("抱歉，该主贴仅限男生回复哦~~");
                                    return;
                                }
                            } else {
                                String y = getUserData().getSex();
                                if (y.equals("1")) {
                                    showToast("抱歉，该主贴仅限女生回复哦~~");
                                    return;
                                }
                            }
                        }
                    }
                    if (TextUtils.isEmpty(et_content.getText().toString())) {
                        showToast("请输入回复内容");
                        return;
                    } else {
                        // Users with user_rank "1" may not attach a picture; a pending gallery
                        // path or camera file makes the send stop with a toast.
                        boolean usetapeak = getUserData().getUser_rank().equals("1");
                        if ((!TextUtils.isEmpty(paths) | tempFile != null) & usetapeak) {
                            showToast("想要回复带图，先成为皇冠会员哦~");
                            return;
                        } else {
                            // Code 82 sends the reply with a picture and 83 without; after a
                            // gallery pick a non-empty paths decides, after a camera shot a
                            // non-null tempFile does.
                            if (pic == 1) {
                                ifhascomment = true;
                                if (TextUtils.isEmpty(paths)) {
                                    submitDataToServer(83);
                                } else {
                                    submitDataToServer(82);
                                }

                            } else {
                                ifhascomment = true;
                                if (tempFile == null) {
                                    submitDataToServer(83);
                                } else {
                                    submitDataToServer(82);
                                }
                            }
                        }

                    }
                } else {
                    startActivityForResult(LoginActivity.class, null, newlogin);
                }
                break;
            case R.id.tv_gonow:// 前往我的-设置
                startActivityForResult(InfoActivity.class, null, gethead);
                popnohead.popupWindowDismiss();
                break;
            case R.id.tv_notnow:// 取消

                popnohead.popupWindowDismiss();
                break;
            case R.id.tv_addnow:// 添加圈子
                if (getUserData() != null) {
                    addCircle();
                    is_join = "true";
                    popaddcircle.popupWindowDismiss();
                } else {
                    startActivityForResult(LoginActivity.class, null, newlogin);
                }
                break;
            case R.id.tv_addlater:// 取消
                popaddcircle.popupWindowDismiss();
                break;
            case R.id.ll_wxpyq:
                // 朋友圈
                pwvShar.dismiss();
                // Choosing a WeChat row closes the dialog and records the platform; the share
                // itself starts after the switch.
                platName = WechatMoments.NAME;
                break;
            case R.id.ll_wxhy:
                pwvShar.dismiss();
                platName = Wechat.NAME;
                break;
            case R.id.tv_sharecancel:
                pwvShar.dismiss();
                break;
        }
        // shareData is created on first use and kept; the URL and the cached image path are set
        // again before each share.
        if (shareData == null) {
            shareData = new ShareObj();
        }
        if (!TextUtils.isEmpty(platName)) {
            shareData.setPlatName(platName);
            shareData.setContent(shareData.getContent());
            shareData.setUrl("http://203.0.113.10/download/android/app.apk");
            // Set by initImagePath; when writing the icon failed it is null, and share then falls
            // back to a text share.
            shareData.setImagePath(OtherFinals.TEST_IMAGE);
            share();
        }
    }

    private void initShareView() {
        // The dialog is shown before its window is changed and its content set, so getWindow
        // returns the live window, placed at the bottom at full width.
        pwvShar = new AlertDialog.Builder(OtherCenterActivity.this)
                .create();
        pwvShar.show();
        pwvShar.setCanceledOnTouchOutside(true);
        Window window = pwvShar.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pwvShar.setContentView(R.layout.sharedialog);
        View view = window.getDecorView();
        ll_wxpyq = (LinearLayout) view.findViewById(R.id.ll_wxpyq);
        ll_wxpyq.setOnClickListener(this);
        ll_wxhy = (LinearLayout) view.findViewById(R.id.ll_wxhy);
        ll_wxhy.setOnClickListener(this);
        tv_sharecancel = (TextView) view.findViewById(R.id.tv_sharecancel);
        tv_sharecancel.setOnClickListener(this);
    }

    // 将应用图标保存到缓存目录供分享使用
    private void initImagePath() {
        // Writes the launcher icon as PNG bytes to "logo.jpg" under ShareSDK's cache path; an
        // existing file is deleted and the method calls itself so a fresh copy is written, and any
        // failure sets TEST_IMAGE to null.
        try {
            String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this,
                    null);
            OtherFinals.TEST_IMAGE = cachePath + "logo.jpg";
            File file = new File(OtherFinals.TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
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

    private void share() {
        // Stops with a toast when the WeChat or QQ client is not valid for ShareSDK; otherwise it
        // picks a share type and builds that platform's parameters.
        Platform plat = ShareSDK.getPlatform(OtherCenterActivity.this,
                shareData.getPlatName());
        if (WechatMoments.NAME.equals(shareData.getPlatName())
                || Wechat.NAME.equals(shareData.getPlatName())) {
            if (!plat.isValid()) {
                // The toast goes through UIHandler to handleMessage under MSG_TOAST instead of
                // being shown directly.
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = (getString(R.string.wechat_client_inavailable));
                UIHandler.sendMessage(msg, this);
                return;
            }
        } else if (QQ.NAME.equals(shareData.getPlatName())) {
            if (!plat.isValid()) {
                Message msg = new Message();
                msg.what = MSG_TOAST;
                msg.obj = (getString(R.string.qq_client_inavailable));
                UIHandler.sendMessage(msg, this);
                return;
            }
        }
        // Starts at text; an existing local image makes it an image share, a URL makes it a web
        // page share and a .gif path an emoji share. The cached logo with the download URL gives
        // SHARE_WEBPAGE.
        int shareType = Platform.SHARE_TEXT;
        if (!TextUtils.isEmpty(shareData.getImagePath())
                && (new File(shareData.getImagePath())).exists()) {
            shareType = Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareData.getUrl())) {
                shareType = Platform.SHARE_WEBPAGE;
            } else if (shareData.getImagePath().endsWith(".gif")) {
                shareType = Platform.SHARE_EMOJI;
            }
        } else if (!TextUtils.isEmpty(shareData.getImageUrl())) {
            shareType = Platform.SHARE_IMAGE;
            if (!TextUtils.isEmpty(shareData.getUrl())) {
                shareType = Platform.SHARE_WEBPAGE;
            } else if (shareData.getImagePath().endsWith(".gif")) {
                shareType = Platform.SHARE_EMOJI;
            }
        }
        if (ShareMsgActivity.class.equals(this)) {
            showNotification(2000, R.string.sharing);
        }
        plat.setPlatformActionListener(this);
        Platform.ShareParams sp = null;
        if (Wechat.NAME.equals(shareData.getPlatName())) {
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            wechatSp.shareType = shareType;
            if (shareType == Platform.SHARE_IMAGE) {
                wechatSp.imagePath = shareData.getImagePath();
                wechatSp.imageUrl = shareData.getImageUrl();
            }
            // Title and text come from the thread itself: its Base64 subject and message are
            // decoded and passed through Html.fromHtml(...).toString(), which drops the markup.
            if (info != null) {
                wechatSp.text = Html.fromHtml(new String(Base64.decode(info.getMessage(), Base64.DEFAULT)), imageGetter, null).toString();
                wechatSp.title = Html.fromHtml(new String(Base64.decode(info.getSubject(), Base64.DEFAULT)), imageGetter, null).toString();
            } else {
                wechatSp.text = shareData.getContent();
                wechatSp.title = OtherFinals.shareTitle;
            }
            wechatSp.url = shareData.getUrl();
            // imagePath is set again for every share type, not only in the image branch above.
            wechatSp.imagePath = shareData.getImagePath();
            plat.share(wechatSp);
        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
            WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
            momentsSp.shareType = shareType;
            if (shareType == Platform.SHARE_IMAGE) {
                momentsSp.imagePath = shareData.getImagePath();
                momentsSp.imageUrl = shareData.getImageUrl();
            }
            if (info != null) {
                momentsSp.text = Html.fromHtml(new String(Base64.decode(info.getMessage(), Base64.DEFAULT)), imageGetter, null).toString();
                momentsSp.title = Html.fromHtml(new String(Base64.decode(info.getSubject(), Base64.DEFAULT)), imageGetter, null).toString();
            } else {
                momentsSp.text = shareData.getContent();
                momentsSp.title = OtherFinals.shareTitle;
            }
            momentsSp.url = shareData.getUrl();
            momentsSp.imagePath = shareData.getImagePath();
            plat.share(momentsSp);
        } else {
            sp.text = shareData.getContent();
            sp.imagePath = shareData.getImagePath();
            plat.share(sp);
        }
    }

    private void showNotification(long cancelTime, int stringId) {
        // One fixed notification id is used, so cancelling it first leaves at most one share
        // notification on screen.
        try {
            Resources res = getResources();
            String text = res.getString(stringId);
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(NOTIFICATION_SERVICE);
            int id = 165191050;
            nm.cancel(id);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher,
                    text, when);
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            notification.setLatestEventInfo(app, text, text, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // A positive cancelTime posts MSG_CANCEL_NOTIFY with the manager and id to
            // handleMessage, which removes the notification after that many milliseconds (2000 at
            // every call site here).
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitDataToServer(int code) {
        // Sends a reply to "bbs/add" under request code 82 or 83; onSuccess shows any reward text
        // and then reloads the current page.
        Type getC = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> getT = new BaseAsyncTask<Object>(this, getC, code,
                true);
        HashMap<String, String> getA = new HashMap<String, String>();
        HashMap<String, String> getB = new HashMap<String, String>();
        getA.put("url", "bbs/add");
        getA.put("sid", getUserData().getSid());
        getA.put("tid", tid);
        if (huifu == 10) {
            // Only while the input still holds "@nick:" for the row at index is the mention
            // removed from the message and that row's pid sent as "pup".
            huifu = 0;
            if (et_content.getText().toString().contains("@"
                    + commentData.get(index).getNickname() + ":")) {
                et_content.setText(et_content
                        .getText()
                        .toString()
                        .replace(
                                "@" + commentData.get(index).getNickname() + ":", ""));
                getA.put("pup", commentData.get(index).getPid());
            }
        }
        // Tokens are turned back into tags and the text is Base64 encoded: "hi<<微笑>>" becomes
        // "hi<img src='f101'/>" before encoding, and trim drops the line break Base64.DEFAULT
        // appends.
        getA.put("message", new String(Base64.encode(transforself(et_content
                .getText().toString()).getBytes(), Base64.DEFAULT)).trim());
        // The input and the camera icon are reset as soon as the request goes out, before the
        // server answers.
        et_content.setText("");
        camera.setImageResource(R.drawable.publishtie_camera);
        // The picture path travels in a second map under "photos0", and paths or tempFile is
        // emptied so a later reply does not send it again; with no picture "photos0" is sent
        // empty.
        if (pic == 1) {
            if (!TextUtils.isEmpty(paths)) {
                getB.put("photos0", paths);
                paths = "";
                getT.execute(getA, getB);
            } else {
                getA.put("photos0", "");
                getT.execute(getA);
            }

        } else {
            if (tempFile != null) {
                getB.put("photos0", tempFile.getAbsolutePath());
                tempFile = null;
                getT.execute(getA, getB);
            } else {
                getA.put("photos0", "");
                getT.execute(getA);
            }
        }
    }

    private void saveBitmap2(Bitmap bitmap) {
        // Writes a smaller JPEG of the gallery picture to tempFile2; the sample factor comes from
        // the passed bitmap's size, but the pixels are decoded again from paths.
        String picTime2 = String.valueOf(System.currentTimeMillis());
        tempFile2 = new File(OtherFinals.DIR_IMG, picTime2 + "temp_pic2.jpg");
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float hh = 640f;// 这里设置高度为640f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // The longer side decides the factor against 480x640: 1920x1080 gives 1920/480 = 4,
        // 1080x1920 gives 1920/640 = 3, and square pictures stay at 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (w / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (h / hh);
        }
        if (be < 1)
            be = 1;
        // The factor is multiplied by 1.5 and truncated, so 4 becomes 6, 3 becomes 4 and 1 stays
        // 1.
        newOpts.inSampleSize = (int) (be * 1.5);// 设置缩放比例
        // 按缩放比例重新读入图片

        try {
            FileOutputStream out = new FileOutputStream(tempFile2);
            bitmap = BitmapFactory.decodeFile(paths, newOpts);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getDataFromServer(String type) {
        // The full-screen overlay shows only before a header has been loaded; paging and refreshes
        // rely on the footer or the pull indicator instead.
        if (info == null) {
            rl_loading.setVisibility(View.VISIBLE);
        }
        Type getP = new TypeToken<BaseModel<OtherCenterObj>>() {
        }.getType();
        BaseAsyncTask<OtherCenterObj> getT = new BaseAsyncTask<OtherCenterObj>(
                this, getP, 90, true);
        HashMap<String, String> getA = new HashMap<String, String>();
        getA.put("url", "bbs/post");
        // Logged-out users send an empty user_id, and "type" is always "2"; the reply comes back
        // under request code 90.
        if (getUserData() != null) {
            getA.put("user_id", getUserData().getUid());
        } else {
            getA.put("user_id", "");
        }
        getA.put("tid", tid);
        getA.put("fid", fid);
        getA.put("page", String.valueOf(page));
        getA.put("type", "2");
        getA.put("search_order", type);
        getA.put("fromnotepage", String.valueOf(fromnotepage));
        getT.execute(getA);
    }

    private void juBaoTie() {
        // Reports this thread under code 91; onSuccess only shows a toast.
        Type getJ = new TypeToken<BaseModel<OtherCenterObj>>() {
        }.getType();
        BaseAsyncTask<OtherCenterObj> getJT = new BaseAsyncTask<OtherCenterObj>(this, getJ, 91,
                true);
        HashMap<String, String> getJA = new HashMap<String, String>();
        getJA.put("url", "user/report_post");
        getJA.put("sid", getUserData().getSid());
        getJA.put("tid", tid);
        getJT.execute(getJA);
    }

    private void give_thread_coin() {
        // Tips this thread from the logged-in user under code 110; onSuccess reloads the tip list
        // only when the reply text is exactly "打赏成功".
        Type getJ = new TypeToken<BaseModel<String>>() {
        }.getType();
        BaseAsyncTask<String> getJT = new BaseAsyncTask<String>(this, getJ, 110,
                true);
        HashMap<String, String> getJA = new HashMap<String, String>();
        getJA.put("user_id", getUserData().getUid());
        getJA.put("tid", tid);
        getJT.execute(getJA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:// 相机
                // Camera path: the bitmap is taken from the "data" extra and saved as tempFile,
                // and pic 0 makes the send use that file.
                pic = 0;
                if (PictureUtils.hasSdcard()) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    saveBitmap(bitmap);
                } else {
                    Toast.makeText(OtherCenterActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
                break;
            case 2:// 相册
                // Gallery path: pic 1 makes the send use paths instead of tempFile.
                pic = 1;
                if (data != null) {
                    Uri uri;
                    try {
                        uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The returned URI is resolved to a file path through the MediaStore DATA
                        // column; any exception on the way is only printed, leaving paths with
                        // whatever value it had reached.
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        paths = cursor.getString(index);
                        // A 60x60 preview replaces the camera icon; then the picture is downscaled
                        // and paths is pointed at the smaller copy, which is what gets uploaded.
                        Drawable drawable = createBitmap(paths, 60, 60);
                        camera.setImageDrawable(drawable);
                        Bitmap bitmap = BitmapFactory.decodeFile(paths);
                        saveBitmap2(bitmap);
                        paths = tempFile2.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case newlogin:
                // 登陆完全
                getDataFromServer(nowfilter);
                break;
            default:
                break;
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // Saves only when external storage is mounted; the name includes the current milliseconds,
        // and the PNG is also shown as a 60x60 preview on the camera button.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pictureName = String.valueOf(System.currentTimeMillis()) + "temp_pic.png";
            tempFile = new File(OtherFinals.DIR_IMG, pictureName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(tempFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                Drawable drawable = createBitmap(tempFile.getAbsolutePath(), 60, 60);
                camera.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 得到缩放的图片
    public Drawable createBitmap(String picPath, int width, int height) {
        // Decodes picPath close to width by height: a bounds-only pass reads the size, then the
        // sample factor is the average of the two ratios, so 1200x800 into 60x60 gives (20 + 13) /
        // 2 = 16.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 先把options.inSampleSize初始化为1
        options.inSampleSize = 1;
        // An unreadable picture or a zero target keeps inSampleSize 1; a picture smaller than the
        // target makes the ratios 0, which BitmapFactory treats as 1.
        if (actualWidth == 0 || actualHeight == 0) {
            // 图片的大小为0
        } else if (width == 0 || height == 0) {
            // 目标的长或者宽为0
        } else {
            int widthSampleSize = actualWidth / width;
            int heightSampleSize = actualHeight / height;

            int sampleSize = (widthSampleSize + heightSampleSize) / 2;
            Log.d("tag", "sampleSize = " + sampleSize);
            options.inSampleSize = sampleSize;
        }

        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(picPath, options);
        return new BitmapDrawable(bitmap);
    }

    @Override
    public void onFail(BaseModel response) {
        rl_loading.setVisibility(View.GONE);
        // A failed page of the thread ends the footer load and the pull, and is asked for again.
        if (response.getInfCode() == 90) {
            // A failed footer load steps page back so the next scroll asks for the same page: a
            // failed page 3 leaves page at 2, and the next footer load asks for 3 again.
            if (onrefresh == 1 && page > 1) {
                page--;
            }
            onrefresh = 0;
            // A pending pull-to-refresh is ended the same way setCommentData ends it, so the next
            // pull can start.
            if (hr == 1) {
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv_head_refresh.getLayoutParams();
                p.topMargin = -120;
                iv_head_refresh.setLayoutParams(p);
                iv_head_refresh.clearAnimation();
                hr = 0;
            }
            ll_bottom.setVisibility(View.GONE);
        }
        super.onFail(response);
    }

    // 收缩输入法
    private void hideWindow(View view) {
        // Hides the keyboard for the window that holds view, and does so only when the input
        // method reports itself active.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean status = imm.isActive();// isOpen若返回true，则表示输入法打开
        if (status) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CANCEL_NOTIFY: {
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                String text = String.valueOf(msg.obj);
                showToast(text);
            }
            break;
            case MSG_ACTION_CALLBACK: {
                switch (msg.arg1) {
                    case SUCCESS: {
                        // 成功
                        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
                            if (pwvShar != null) {
                                pwvShar.dismiss();
                            }
                        } else {
                            showNotification(2000, R.string.ShareSuccess);
                        }
                    }
                    break;
                    case CANCEL: {
                        // 取消
                        showNotification(2000, R.string.ShareStop);
                    }
                    break;
                    case ERROR: {
                        // 失败
                        String expName = msg.obj.getClass().getSimpleName();
                        // The notification text depends on the simple class name of msg.obj: the
                        // two WeChat names give the client-unavailable text, and any other class
                        // gives the general failure text.
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000,
                                    R.string.wechat_client_inavailable);
                        } else {
                            showNotification(2000, R.string.ShareFail);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Each platform callback is wrapped in a Message and handed to handleMessage through
        // UIHandler, so the notification work runs there; action rides in arg2.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = CANCEL;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = SUCCESS;
        msg.arg2 = action;
        msg.obj = arg2;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = ERROR;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid's last cell closes it, the second last deletes, the third and fourth last are
        // blank cells that do nothing, and every other cell appends its emoji token.
        if (position == parent.getCount() - 1) {// 确定的情况下
            gridView.setVisibility(View.GONE);
        } else if (position == parent.getCount() - 2) {// 删除图标的情况下
            int x = et_content.length();
            if (x > 0) {
                CharSequence text = et_content.getText();
                // Deletes a single character, so removing a token such as "<<微笑>>" takes one press
                // per character.
                text = text.subSequence(0, x - 1);
                et_content.setText(text);
                et_content.setSelection(text.length());
            }
        } else if (position == parent.getCount() - 3
                | position == parent.getCount() - 4) {// 灰色为空的位置
            return;
        } else {
            // The resource name, minus the package prefix, builds the same tag the emoji map uses:
            // f101 gives "<img src='f101'/>" and then "<<微笑>>"; a drawable missing from the map is
            // appended as the raw tag.
            int clickedImageId = imageAdapter.express[position];
            String y = getResources().getResourceName(clickedImageId)
                    .replace("com.zenmelia.yongai:drawable/", "");
            String cs = "<img src='" + y + "'/>";
            if (mapt.containsKey(cs)) {
                cs = mapt.get(cs);
            }
            et_content.append(cs);
        }
    }

    /**
     * Turns every <<name>> token back into its img tag for upload; each token is used as a regex,
     * and since tokens hold only letters and angle brackets they match literally.
     */
    public static String transforself(String cs) {
        Iterator it = mapt.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            cs = cs.replaceAll((String) val, (String) key);
        }
        return cs;
    }

    private void addCircle() {
        // Joins the circle fid under request code 87; onClick has already set is_join to "true"
        // locally before this reply arrives.
        Type getU = new TypeToken<BaseModel<CircleDetail>>() {
        }.getType();
        BaseAsyncTask<CircleDetail> getT = new BaseAsyncTask<CircleDetail>(
                this, getU, 87, true);
        HashMap<String, String> getW = new HashMap<String, String>();
        getW.put("url", "user/add_circle");
        getW.put("user_id", getUserData().getUid());
        getW.put("sid", getUserData().getSid());
        getW.put("fid", fid);
        getT.execute(getW);

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: an open emoji grid is closed first; otherwise is_join is
        // returned with RESULT_OK and the screen finishes.
        if (gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("is_join", is_join);
            setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /***
     * 功能描述:把Base64字符串转为Bitmap
     */
    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Bad input is caught and null is returned.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, so a caller can get
            // null both from that and from a caught decoding error.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void thread_coin_done() {
        // Shows the thank-you layout as a short toast stretched to fill the screen, used once
        // after a successful tip.
        View toastRoot = getLayoutInflater().inflate(R.layout.threadcoindonedialog,
                null);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(toastRoot);
        toast.show();

    }

    private void finish_init() {
        // The header views live inside list row 0, so they can be found only after the list has
        // laid out that row; this runs from the pre-draw listener, sets up the tip grid and then
        // sends the first page request.
        userpic = (ImageView) commentListView.findViewById(R.id.friendcircle_tiedetail_userpic);
        sex = (ImageView) commentListView.findViewById(R.id.friendcircle_tiedetail_sex);
        jubao = (ImageView) commentListView.findViewById(R.id.friendcircle_tiedetail_jubao);
        rank = (ImageView) commentListView.findViewById(R.id.friendcircle_tiedetail_rank);
        username = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail_name);
        poster_exp_rank = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail__exp_rank);
        title = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail_title);
        descript = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail_content);

        date = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail_date);
        replynum = (TextView) commentListView.findViewById(R.id.treply_num);
        forum_name = (TextView) commentListView.findViewById(R.id.friendcircle_tiedetail_fname);

        no_thread_coin = (TextView) commentListView.findViewById(R.id.no_thread_coin);

        ll_givecoin = (LinearLayout) commentListView.findViewById(R.id.friendcircle_tiedetail_givecoin);
        // 设置图片列表
        picListView = (CustomMeasureHeightListView) commentListView.findViewById(R.id.friendcircle_tiedetail_piclistview);
        threadcoingrid = (MyGridView) commentListView.findViewById(R.id.thread_coin_grid_view);
        thread_coin_info = new ArrayList<ThreadCoinUserObj>();
        threadcoinAdapter = new ThreadCoinGridAdapter(this, thread_coin_info);
        threadcoingrid.setAdapter(threadcoinAdapter);
        threadcoinAdapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // 头像的功能:1.跳转到用户信息 2.跳转到打赏详情
                HashMap<String, String> map = new HashMap<String, String>();
                // A tap on one of cells 0 to 14 opens that tipper's profile; tapping the user's
                // own entry gives a toast, and cell 15 for someone else opens the detail screen
                // with the full tipper list.
                if (getUserData() != null) {
                    if (position <= 14
                            & !thread_coin_info.get(position).getUser_id().equals(getUserData().getUid())
                            ) {
                        map.put("user_id", thread_coin_info.get(position)
                                .getUser_id());
                        map.put("is_join", is_join);
                        startActivity(OtherInfoActivity.class, map);
                    } else if (thread_coin_info.get(position).getUser_id()
                            .equals(getUserData().getUid())
                            ) {
                        showToast("这是您本人哦~~");
                    } else {
                        Intent intent = new Intent(OtherCenterActivity.this, ThreadCoinDetailActivity.class);
                        intent.putExtra("coin_info", thread_all_coin_info);
                        intent.putExtra("tid", tid);
                        intent.putExtra("is_join", is_join);
                        startActivity(intent);
                    }
                } else {
                    startActivityForResult(LoginActivity.class, null, newlogin);
                }
            }
        });
        // This is the first page request, sent only after every header view is set, so setUserData
        // in the reply finds them ready.
        getDataFromServer(nowfilter);
    }
}
