/*
 * Runs the personal-center screen, which shows either a logged-in or a logged-out layout and, for
 * a logged-in user, fills in profile details, badge dots and order counts. Each time the fragment
 * resumes, isLogin checks the stored user and, if there is one, starts two background requests:
 * user details (code 50) and order counts (code 119). Their results come back through onSuccess
 * and onFail, which switch on that same code to update the views bound in findView. Clicks all
 * arrive in onClick, which opens other screens, most of them only for a logged-in user. isLogin
 * uses views that findView binds, so binding must happen before the first resume.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseFragment;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ExpRankObj;
import com.zenmelia.yongai.obj.NumberOrderObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.order.AfterSaleOrderActivity;
import com.zenmelia.yongai.ui.order.MyOrderActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment is its own click listener, so every view given setOnClickListener(this) must have a
 * matching case in onClick, or its clicks do nothing.
 */
@SuppressLint("InflateParams")
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PersonalCenterFragment";
    /**
     * Static, so its value is shared by every instance; findView reads it to show or hide the left
     * icon, so it has to be set before the view is built.
     */
    public static boolean haveBack = false;
    /**
     * Filled only by setexp, just before the grade screen opens; exp_up is a String because it
     * travels as a string extra.
     */
    private int exp;
    private String exp_up;
    /**
     * Experience thresholds, indexed by level number, copied from the stored user in setexp.
     */
    private ArrayList<ExpRankObj> exprank;
    private LinearLayout ll_myorder, ll_mycoins, ll_myattention, ll_message, ll_mytopic, ll_forum_note,
            y_login, n_login, ll_set, ll_parent, ll_collect, ll_hotline, ll_lockcenter,
            ll_grade;
    private TextView tv_nickname, tv_email, tv_phone, tv_login;
    private TextView tv_confirm, tv_cancel, number_to_pay, number_to_deliver, number_to_confirm, number_to_comment;
    /**
     * The dot views are badges; the user-details response decides which of them are visible.
     */
    private ImageView iv_head, red_dot, red_dot2, iv_msg_dot, iv_chat_dot, iv_follow_dot, iv_latest_photo, iv_latest_def;
    private String level;
    private RelativeLayout rl_to_pay, rl_to_deliver, rl_to_confirm, rl_to_comment, rl_after_sale;

    /**
     * Hands the layout resource to BaseFragment; all view lookups below go through rootView.
     */
    public PersonalCenterFragment() {
        super(R.layout.fm_personalcenter);

    }

    /**
     * Left empty: loading happens in onResume through isLogin, so it runs again every time the
     * screen comes back.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.personalcenter);
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when there is no back
        // action.
        if (haveBack) {
            iv_left.setVisibility(View.VISIBLE);
        } else {
            iv_left.setVisibility(View.INVISIBLE);
        }
        ll_myorder = (LinearLayout) rootView.findViewById(R.id.ll_myorder);
        ll_myorder.setOnClickListener(this);

        ll_mycoins = (LinearLayout) rootView.findViewById(R.id.ll_mycoins);
        ll_mycoins.setOnClickListener(this);

        ll_message = (LinearLayout) rootView.findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);

        ll_mytopic = (LinearLayout) rootView.findViewById(R.id.ll_mytopic);
        ll_mytopic.setOnClickListener(this);

        ll_myattention = (LinearLayout) rootView.findViewById(R.id.ll_myattention);
        ll_myattention.setOnClickListener(this);

        ll_forum_note = (LinearLayout) rootView.findViewById(R.id.ll_forum_notification);
        ll_forum_note.setOnClickListener(this);

        // Two alternative blocks; isLogin makes exactly one of them visible.
        y_login = (LinearLayout) rootView.findViewById(R.id.y_login);
        n_login = (LinearLayout) rootView.findViewById(R.id.n_login);

        ll_set = (LinearLayout) rootView.findViewById(R.id.ll_set);
        ll_set.setOnClickListener(this);

        ll_parent = (LinearLayout) rootView.findViewById(R.id.ll_parent);

        ll_collect = (LinearLayout) rootView.findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);

        ll_hotline = (LinearLayout) rootView.findViewById(R.id.ll_hotline);
        ll_hotline.setOnClickListener(this);

        ll_lockcenter = (LinearLayout) rootView.findViewById(R.id.ll_lockcenter);
        ll_lockcenter.setOnClickListener(this);

        // The ll_myforum_notification id is the grade entry; onClick handles that id by opening
        // GradeActivity.
        ll_grade = (LinearLayout) rootView.findViewById(R.id.ll_myforum_notification);
        ll_grade.setOnClickListener(this);


        tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        tv_email = (TextView) rootView.findViewById(R.id.tv_email);
        tv_login = (TextView) rootView.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        iv_head = (ImageView) rootView.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);

        iv_latest_photo = (ImageView) rootView.findViewById(R.id.iv_forum_latest_photo);
        iv_latest_def = (ImageView) rootView.findViewById(R.id.iv_forum_latest_photo_def);

        red_dot = (ImageView) rootView.findViewById(R.id.red_dot);

        red_dot2 = (ImageView) rootView.findViewById(R.id.iv_mes_dot2);

        iv_msg_dot = (ImageView) rootView.findViewById(R.id.iv_mes_dot);

        iv_chat_dot = (ImageView) rootView.findViewById(R.id.iv_chat_dot);

        iv_follow_dot = (ImageView) rootView.findViewById(R.id.iv_follow_dot);

        // Order-status tiles; each one opens the order list filtered by a type key (see onClick).
        rl_to_pay = (RelativeLayout) rootView.findViewById(R.id.rl_to_pay);

        rl_to_deliver = (RelativeLayout) rootView.findViewById(R.id.rl_to_deliver);

        rl_to_confirm = (RelativeLayout) rootView.findViewById(R.id.rl_to_confirm);

        rl_to_comment = (RelativeLayout) rootView.findViewById(R.id.rl_to_comment);

        rl_after_sale = (RelativeLayout) rootView.findViewById(R.id.rl_after_sale);

        rl_to_pay.setOnClickListener(this);
        rl_to_deliver.setOnClickListener(this);
        rl_to_confirm.setOnClickListener(this);
        rl_to_comment.setOnClickListener(this);
        rl_after_sale.setOnClickListener(this);

        number_to_pay = (TextView) rootView.findViewById(R.id.number_to_pay);
        number_to_deliver = (TextView) rootView.findViewById(R.id.number_to_deliver);
        number_to_confirm = (TextView) rootView.findViewById(R.id.number_to_confirm);
        number_to_comment = (TextView) rootView.findViewById(R.id.number_to_comment);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onResume() {
        // The login check runs before super.onResume, so the correct layout and the requests are
        // set up on every return to this screen.
        isLogin();

        super.onResume();
    }

    @Override
    public void onSuccess(BaseModel res) {
        // The code is the one given to each BaseAsyncTask: 50 from getUserInfo, 119 from
        // getOrderInfo; any other code is ignored here.
        switch (res.getInfCode()) {
            // user details
            case 50:
                UserObj user = (UserObj) res.getData();
                // getUserInfo sends the sid of the stored user, so it is copied onto the fresh
                // object before that object replaces the stored one; later requests then keep the
                // same sid.
                user.setSid(getUserData().getSid());
                setUserData(user);
                tv_nickname.setText(getUserData().getNickname());
                tv_email.setText(getUserData().getEmail());
                displayUserImage(iv_head, getUserData().getUser_photo());
                if (getUserData().getRed_dot() == 1) {
                    red_dot.setVisibility(View.GONE);
                } else {
                    red_dot.setVisibility(View.GONE);
                }
                // The message dot is shown only when the flag equals exactly 1.
                if (getUserData().getMessage_red() == 1) {
                    iv_msg_dot.setVisibility(View.VISIBLE);
                } else {
                    iv_msg_dot.setVisibility(View.GONE);
                }
                if (getUserData().getif_reply_unread() == 0) {
                    red_dot2.setVisibility(View.VISIBLE);
                } else {
                    red_dot2.setVisibility(View.GONE);
                }
                if (getUserData().getIf_new_follow_thread().equals("1")) {
                    iv_follow_dot.setVisibility(View.VISIBLE);
                } else {
                    iv_follow_dot.setVisibility(View.GONE);
                }
                // A value containing a dot is treated as an image file name and loaded; e.g.
                // "a.jpg" shows the photo, while "" shows the default placeholder.
                if (getUserData().getLatest_msg_photo().contains(".")) {
                    displaylatestimage(iv_latest_photo, getUserData().getLatest_msg_photo());
                    iv_latest_photo.setVisibility(View.VISIBLE);
                    iv_latest_def.setVisibility(View.GONE);
                } else {
                    iv_latest_photo.setVisibility(View.GONE);
                    iv_latest_def.setVisibility(View.VISIBLE);
                }
                if (getUserData().getIf_new_chatting().equals("yes")) {
                    iv_chat_dot.setVisibility(View.VISIBLE);
                }
                break;
            // order counts
            case 119:
                // The four counters are filled straight from the order-count response, one per
                // status tile.
                NumberOrderObj Order_Number = (NumberOrderObj) res.getData();
                number_to_pay.setText(Order_Number.getTo_pay());
                number_to_deliver.setText(Order_Number.getTo_deliver());
                number_to_confirm.setText(Order_Number.getTo_confirm());
                number_to_comment.setText(Order_Number.getTo_comment());

                break;
        }
    }

    @Override
    public void onFail(BaseModel res) {
        switch (res.getInfCode()) {
            case 50:
                // Status 5 on the user-details request clears the stored user and shows the
                // default photo; on the next resume, isLogin then shows the logged-out layout.
                if (res.getStatus() == 5) {
                    iv_latest_photo.setVisibility(View.GONE);
                    iv_latest_def.setVisibility(View.VISIBLE);
                    setUserData(null);
                }
                break;
        }
        // The fragment's own handling comes first, then the base class gets the failure for its
        // general handling.
        super.onFail(res);
    }

    public void getUserInfo() {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the task
        // receives the full BaseModel<UserObj> type and not just a raw BaseModel.
        Type t = new TypeToken<BaseModel<UserObj>>() {
        }.getType();
        BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(this, t, 50, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Needs a stored user; the only call shown comes from isLogin's logged-in branch.
        datas.put("sid", getUserData().getSid());
        task.execute(datas);

    }


    public void getOrderInfo() {
        Type t = new TypeToken<BaseModel<NumberOrderObj>>() {
        }.getType();
        // Code 119 routes the reply to the order-count branch of onSuccess.
        BaseAsyncTask<NumberOrderObj> task = new BaseAsyncTask<NumberOrderObj>(this, t, 119, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // This request identifies the user by uid, while getUserInfo uses sid.
        datas.put("user_id", getUserData().getUid());
        task.execute(datas);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Login, hotline and settings open without a login check; the other entries send
            // a logged-out user to LoginActivity.
            case R.id.iv_head:
                if (getUserData() != null) {
                    startActivity(InfoActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.tv_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_mycoins:
                if (getUserData() != null) {
                    startActivity(MyCoinsActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_mytopic:
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_id", getUserData().getUid());
                    startActivity(MyTopicActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_myforum_notification:
                if (getUserData() != null) {
                    // setexp has to run first because it fills exp and exp_up, which go into the
                    // extras just below.
                    setexp();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("exp", String.valueOf(exp));
                    map.put("exp_up", exp_up);
                    startActivity(GradeActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_myattention:
                if (getUserData() != null) {
                    // The follow dot is hidden at once when the screen opens; the next
                    // user-details response can turn it on again.
                    iv_follow_dot.setVisibility(View.GONE);
                    startActivity(MyAttentionActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_message:
                if (getUserData() != null) {
                    startActivity(MyMessageActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;

            // With no type extra, the full order list opens; the tiles below pass a type to filter
            // it.
            case R.id.ll_myorder:
                if (getUserData() != null) {
                    startActivity(MyOrderActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            // The type values to_pay, to_deliver, to_confirm and to_comment match the four
            // counters filled in onSuccess.
            case R.id.rl_to_pay:
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "to_pay");
                    startActivity(MyOrderActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.rl_to_deliver:
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "to_deliver");
                    startActivity(MyOrderActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.rl_to_confirm:
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "to_confirm");
                    startActivity(MyOrderActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.rl_to_comment:
                if (getUserData() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "to_comment");
                    startActivity(MyOrderActivity.class, map);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.rl_after_sale:
                if (getUserData() != null) {
                    startActivity(AfterSaleOrderActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_collect:
                if (getUserData() != null) {
                    startActivity(MyFavoritesActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_hotline:
                startActivity(ServiceActivity.class);
                break;
            case R.id.ll_lockcenter:
                if (getUserData() != null) {
                    startActivity(ExchangeActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_forum_notification:
                if (getUserData() != null) {
                    startActivity(ForumNoteActivity.class);
                } else
                    startActivity(LoginActivity.class);
                break;
            case R.id.ll_set:
                startActivity(SetActivity.class);
                break;
        }
    }

    /**
     * Switches between the logged-out and logged-in layouts; the two requests are sent only when a
     * stored user exists, so getUserInfo and getOrderInfo never run without one.
     */
    private void isLogin() {
        if (getUserData() == null) {
            // In the logged-out state, the red dot and the latest photo are reset here, because no
            // user-details response will arrive to set them.
            red_dot.setVisibility(View.GONE);
            n_login.setVisibility(View.VISIBLE);
            y_login.setVisibility(View.GONE);
            iv_latest_photo.setVisibility(View.GONE);
            iv_latest_def.setVisibility(View.VISIBLE);
        } else {
            y_login.setVisibility(View.VISIBLE);
            n_login.setVisibility(View.GONE);
            getUserInfo();
            getOrderInfo();
        }
    }

    // Experience needed for the next level; levels from 20 up use a fixed cap.
    private void setexp() {
        exp = getUserData().getExp();
        exprank = getUserData().getExprank();
        // The level is a string, parsed on each call. Below 20, the next threshold is the exprank
        // entry at the level's own index; e.g. level "3" gives exprank.get(3).getExp(). So exprank
        // must have more entries than the level number.
        if (Integer.parseInt(getUserData().getLevel()) < 20) {
            exp_up = String.valueOf(exprank.get(Integer.parseInt(getUserData().getLevel())).getExp());
        } else {
            exp_up = "99999";
        }
    }

}
