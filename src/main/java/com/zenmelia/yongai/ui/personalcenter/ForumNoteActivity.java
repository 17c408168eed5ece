/*
 * Lists the user's forum notifications, fetched page by page from the server as request 106 with
 * the user's uid. The first load runs from getData behind a full-screen overlay. Later pages come
 * from the list's footer callback, which shows a bottom spinner, increments page and requests
 * again. onSuccess appends results and counts replies in count, which keeps the first load apart
 * from footer loads, while the inherited iffull flag turns to 0 on an empty page so footer loads
 * stop. Tapping an entry opens OtherCenterActivity with the post's identifiers, or shows a toast
 * when its fid is 0.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ForumNoteAdapter;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ForumNoteObj;
import com.zenmelia.yongai.ui.friendscircle.OtherCenterActivity;
import com.zenmelia.yongai.widget.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ForumNoteActivity extends BaseInteractActivity implements View.OnClickListener,
        RefreshListView.ListViewOnHeaderRefreshListener, RefreshListView.ListViewOnFooterRefreshListener {
    private ArrayList<ForumNoteObj> FMOBJ;
    private RefreshListView lv_my_forum_note;
    private ForumNoteAdapter adapter;
    private RelativeLayout rl_loading;
    private ImageView iv_loading, iv_bottom_load;
    private LinearLayout ll_bottom;
    private RotateAnimation anim_bottom;

    /**
     * index is the list position that code 68 removes, reset to -1 afterwards; count is the number
     * of 106 replies handled, so 0 means the first load has not answered yet.
     */
    private int index = -1, page = 1, count = 0;
    /**
     * Request code passed to startActivityForResult when a post is opened.
     */
    private int other = 111;

    public ForumNoteActivity() {
        super(R.layout.act_forum_note);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 106:
                rl_loading.setVisibility(View.GONE);
                ArrayList<ForumNoteObj> list = (ArrayList<ForumNoteObj>) res.getData();
                // An empty page marks the list as full and undoes the footer increment, e.g. an
                // empty page 3 leaves page at 2; page never goes below 1.
                if (list.isEmpty()) {
                    iffull = 0;
                    if (page > 1) {
                        page--;
                    } else {
                        page = 1;
                    }
                    // The bottom loader belongs to footer loads, so it is hidden only after the
                    // first reply.
                    if (count != 0) {
                        // GONE压根消失不占位置
                        ll_bottom.setVisibility(View.GONE);
                    }
                    count++;
                    return;
                }
                FMOBJ.addAll(list);
                adapter.notifyDataSetChanged();
                // Resets the footer state that OnFooterRefresh set to 1 when it started the load.
                lv_my_forum_note.setOnFooter(0);
                if (count != 0) {
                    ll_bottom.setVisibility(View.GONE);
                }
                count++;
                break;

            case 68:
                showToast(res.getError_desc());
                // Shows the server message, drops the entry at index from the list and refreshes
                // it before index returns to -1.
                FMOBJ.remove(index);
                adapter.notifyDataSetChanged();
                index = -1;
                break;
        }
    }

    @Override
    protected void getData() {
        // iffull is inherited; 1 enables footer loads until an empty page sets it to 0.
        iffull = 1;
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The overlay consumes every touch and asks its parent not to intercept, so gestures stay
        // on it while loading.
        rl_loading.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // Overlay spinner: a full turn around the centre every 700 ms, repeated forever and
        // started at once.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());// 不停顿
        anim.setRepeatCount(Animation.INFINITE);// 重复
        anim.setDuration(700);// 动画的执行时间
        iv_loading.startAnimation(anim);// 开始动画

        // The bottom spinner's animation is only configured here and kept in a field, because
        // OnFooterRefresh starts it each time a footer load begins.
        anim_bottom = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim_bottom.setInterpolator(new LinearInterpolator());// 不停顿
        anim_bottom.setRepeatCount(Animation.INFINITE);// 重复
        anim_bottom.setDuration(700);// 动画的执行时间

        getMYNOTE();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void findView() {
        tv_title.setText("社区通知");

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_bottom_load = (ImageView) findViewById(R.id.iv_bottom_load);
        // Hidden until a footer load shows it.
        ll_bottom.setVisibility(View.GONE);

        lv_my_forum_note = (RefreshListView) findViewById(R.id.lv_my_forum_note);
        lv_my_forum_note.setMode(2);
        lv_my_forum_note.setOnFooterRefreshListener(this);
        lv_my_forum_note.setOnHeaderRefreshListener(this);

        FMOBJ = new ArrayList<ForumNoteObj>();
        adapter = new ForumNoteAdapter(this, FMOBJ);
        lv_my_forum_note.setAdapter(adapter);
        lv_my_forum_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fid of 0 only shows a toast; otherwise the post's tid, fid, reply count,
                // is_join, page and porder are passed on as strings.
                if (FMOBJ.get(position).getfid() != 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("tid", String.valueOf(FMOBJ.get(position).gettid()));
                    map.put("fid", String.valueOf(FMOBJ.get(position).getfid()));
                    map.put("replynum", String.valueOf(FMOBJ.get(position).getReply_num()));
                    map.put("is_join", FMOBJ.get(position).getIs_join());
                    map.put("page", String.valueOf(FMOBJ.get(position).getPage()));
                    map.put("porder", String.valueOf(FMOBJ.get(position).getPorder()));
                    startActivityForResult(OtherCenterActivity.class, map, other);
                } else {
                    showToast("相关帖子被删除啦~~");
                }

            }
        });
    }

    @Override
    protected void refreshView() {

    }

    private void getMYNOTE() {
        Type t = new TypeToken<BaseModel<ArrayList<ForumNoteObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ForumNoteObj>> task = new BaseAsyncTask<ArrayList<ForumNoteObj>>(this, t,
                106, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // Sends uid and the current page; the reply is parsed as a list of ForumNoteObj and routed
        // back with code 106.
        datas.put("uid", getUserData().getUid());
        datas.put("page", String.valueOf(page));
        task.execute(datas);
    }

    @Override
    public void onFail(BaseModel res) {
        super.onFail(res);
        // A failed footer load: roll back page++ and reset the bottom loader and footer state.
        if (res.getInfCode() == 106 && count != 0) {
            // page stays at least 1, e.g. a failed load of page 2 returns it to 1, while a failed
            // first load leaves it unchanged.
            if (page > 1) {
                page--;
            }
            ll_bottom.setVisibility(View.GONE);
            lv_my_forum_note.setOnFooter(0);
        }
    }

    @Override
    public void OnFooterRefresh() {
        // Footer loads run only after the first reply (count > 0) and while iffull is 1, so a pull
        // before the first page arrives or after an empty page does nothing.
        if (count > 0 && iffull == 1) {
            ll_bottom.setVisibility(View.VISIBLE);
            iv_bottom_load.startAnimation(anim_bottom);// 开始动画
            lv_my_forum_note.setOnFooter(1);
            // page is advanced before the request; onSuccess or onFail steps it back if that page
            // comes back empty or fails.
            page++;
            getMYNOTE();
        }
    }

    /**
     * The header callbacks have no body, so this screen starts no reload on a header pull.
     */
    @Override
    public void preHeaderRefresh() {

    }

    @Override
    public void onHeaderRefresh() {

    }

    @Override
    public void completeHeaderRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

}
