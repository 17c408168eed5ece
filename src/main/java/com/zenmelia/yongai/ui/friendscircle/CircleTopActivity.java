/*
 * Shows a circle's member ranking, with the current user's own standing at the top and a ranked
 * list of users below. getData reads the circle id fid from the launching intent, starts the
 * loading spinner and requests code 85. onSuccess hides the overlay and hands the parsed
 * CircleTopObj to setData, which fills the header from my_info and builds a new CircleTopAdapter
 * over the ranking. Tapping an avatar in the list opens the user's own profile, another user's
 * profile or the login screen. The header icons close the screen or open CommunityActivity.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.CircleTopAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.CircleTopObj;
import com.zenmelia.yongai.obj.UserInfoObj;
import com.zenmelia.yongai.ui.personalcenter.InfoActivity;
import com.zenmelia.yongai.ui.personalcenter.LoginActivity;
import com.zenmelia.yongai.ui.personalcenter.OtherInfoActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CircleTopActivity extends BaseInteractActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView other;
    private ImageView userpic;
    private ImageView sex;
    private ImageView crown;
    private ImageView iv_loading;
    private TextView username;
    private TextView topnum;
    private TextView chanum;
    private TextView level;
    private TextView contributenum;
    private RelativeLayout rl_loading;
    private ListView listView;
    private CircleTopAdapter adapter;
    /**
     * Created empty in findView and refilled by setData; the adapter's click handler indexes into
     * it by position.
     */
    private ArrayList<UserInfoObj> list;

    /**
     * Circle id taken from the intent and sent with the ranking request.
     */
    private String fid;

    public CircleTopActivity() {
        super(R.layout.circletop_layout, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 85:
                rl_loading.setVisibility(View.GONE);
                if (res.getData() == null) {
                    showToast(R.string.no_data);
                    return;
                }
                // The cast matches the BaseModel<CircleTopObj> TypeToken set in getDataFromServer.
                CircleTopObj data = (CircleTopObj) res.getData();
                setData(data);
                break;
        }
    }

    @Override
    protected void getData() {
        // The intent must carry a serializable HashMap<String, String> under the extra "data". A
        // missing extra throws here, while a missing "fid" key only leaves fid null.
        fid = ((HashMap<String, String>) getIntent().getSerializableExtra("data")).get("fid");

        rl_loading = (RelativeLayout) findViewById(R.id.circletop_loading);
        iv_loading = (ImageView) findViewById(R.id.circletop_load);
        rl_loading.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the overlay are consumed and parent interception is blocked, so the
                // screen beneath cannot be used while loading.
                rl_loading.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // 然后再去设置匀速动画
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // 设置无限循环
        rotateAnimation.setRepeatCount(-1);// 无限循环

        // One full turn about the image centre every 700 ms.
        rotateAnimation.setDuration(700);

        // 让图片去开始执行动画
        iv_loading.startAnimation(rotateAnimation);
        // Called last, after rl_loading is assigned, because getDataFromServer makes the overlay
        // visible.
        getDataFromServer();
    }

    @Override
    protected void findView() {
        back = (ImageView) findViewById(R.id.community_back);
        other = (ImageView) findViewById(R.id.community_other);
        userpic = (ImageView) findViewById(R.id.community_userpic);
        sex = (ImageView) findViewById(R.id.community_user_sex);
        crown = (ImageView) findViewById(R.id.community_user_crown);
        username = (TextView) findViewById(R.id.community_username);
        topnum = (TextView) findViewById(R.id.community_user_topcount);
        chanum = (TextView) findViewById(R.id.community_user_chanum);
        level = (TextView) findViewById(R.id.community_user_level);
        contributenum = (TextView) findViewById(R.id.community_user_contributenum);
        listView = (ListView) findViewById(R.id.community_list);
        list = new ArrayList<>();

        back.setOnClickListener(this);
        other.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Holds my_info from the latest response, assigned in setData.
     */
    private UserInfoObj info;

    private void getDataFromServer() {
        rl_loading.setVisibility(View.VISIBLE);
        Type t = new TypeToken<BaseModel<CircleTopObj>>() {
        }.getType();
        BaseAsyncTask<CircleTopObj> asyncTask = new BaseAsyncTask<>(this,
                t, 85, true);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("url", "bbs/rule");
        // A logged-out user is sent as an empty user_id rather than leaving the key out.
        if (getUserData() != null) {
            datas.put("user_id", getUserData().getUid());
        } else {
            datas.put("user_id", "");
        }
        datas.put("fid", fid);

        asyncTask.execute(datas);
    }

    private void setData(CircleTopObj data) {
        info = data.getMy_info();
        ArrayList<UserInfoObj> tempList = data.getRanking();
        // The default head is set first and replaced only when a photo path is present, so a blank
        // path keeps it.
        userpic.setImageResource(R.drawable.def_head);
        if(info != null){
            // getUser_photo must not be null here; an empty string just skips loading the photo.
            if (info.getUser_photo().length() > 0) {
                displaythreaduserpic(userpic, info.getUser_photo());
            }

            username.setText(info.getNickname());
            // Empty or null rank, distance and gold values fall back to "0". Gold is suffixed with
            // 分, so "120" shows as "120分" and a blank value shows as "0分".
            if(!TextUtils.isEmpty(info.getRank())){
                topnum.setText(info.getRank());
            }else{
                topnum.setText("0");
            }
            if(!TextUtils.isEmpty(info.getDistance())) {
                chanum.setText(info.getDistance());
            }else{
                chanum.setText("0");
            }
            if(!TextUtils.isEmpty(info.getGold_num())){
                contributenum.setText(info.getGold_num() + "分");
            }else{
                contributenum.setText("0分");
            }
            // Only the exact string "0" gives the girl icon; any other value, including null,
            // gives the boy icon.
            if ("0".equals(info.getSex())) {
                sex.setImageResource(R.drawable.friendcircledetail_circletop_girl);
            } else {
                sex.setImageResource(R.drawable.friendcircledetail_circletop_boy);
            }
            // This code only ever shows the crown and nothing here hides it again, so its starting
            // state comes from the layout.
            if ("高级会员".equals(info.getRank_name())) {
                crown.setVisibility(View.VISIBLE);
            }

            level.setText(info.getLevel());
        }
        // getRanking must not be null here. An empty ranking leaves the current list and adapter
        // untouched.
        if (tempList.size() > 0) {
            list.clear();
            list.addAll(tempList);

            // A fresh adapter is built on each response, with the click handler attached to it.
            adapter = new CircleTopAdapter(this, list);
            listView.setAdapter(adapter);
            adapter.setOnCustomListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View view, int position) {
                    HashMap<String, String> map = new HashMap<>();
                    switch (view.getId()) {
                        case R.id.circletop_listitem_userpic:
                            if(getUserData() != null){
                                // The logged-in uid is compared with the row's user_id. A match
                                // opens the own-profile screen; otherwise OtherInfoActivity opens
                                // and receives that user_id in a map.
                                if(getUserData().getUid().equals(list.get(position).getUser_id())){
                                    startActivity(InfoActivity.class);
                                }else{
                                    map.put("user_id",list.get(position).getUser_id());
                                    startActivity(OtherInfoActivity.class,map);
                                }
                            }else{
                                startActivity(LoginActivity.class);
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.community_back:
                finish();
                break;
            case R.id.community_other:
                // Opens CommunityActivity without extras.
                startActivity(CommunityActivity.class);
                break;
        }
    }

}
