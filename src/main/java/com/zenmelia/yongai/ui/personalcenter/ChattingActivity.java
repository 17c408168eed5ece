/*
 * Runs a customer-service chat screen that shows messages in a pull-to-refresh list, sends typed
 * text or a goods link, and polls a server for new messages. Messages are mirrored in a per-user
 * text cache file of up to 100 records, one per line with fields joined by "<><>"; getData reads
 * that file into cachechar, and cached records fill the list before any server history page is
 * asked for. findView makes the first getMessage call, and after the first reply with code 117 a
 * Timer calls getMessage every three seconds on the UI thread. Sending shows the row at once with
 * a "hidden" time. The reply with code 116 supplies the server time, and polled messages are
 * matched against sent rows so they are not shown twice.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.ChattingListAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ChattingObj;
import com.zenmelia.yongai.ui.store.CommodityDetailActivity;
import com.zenmelia.yongai.widget.RefreshListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ChattingActivity extends BaseInteractActivity implements RefreshListView.ListViewOnHeaderRefreshListener, RefreshListView.ListViewOnFooterRefreshListener, View.OnClickListener {

    private RefreshListView lv_message;
    private EditText et_send;
    private TextView tv_send;
    /**
     * list holds the rows the adapter shows, oldest first; obj holds the latest batch received
     * with code 117.
     */
    private ArrayList<ChattingObj> list, obj;
    /**
     * In-memory copy of the cache file, oldest record first; each record is time, content,
     * linenum, ifself and sys_image joined by "<><>", and modiftycache rewrites the file from it.
     */
    private ArrayList<String> cachechar;
    private ChattingListAdapter adapter;
    /**
     * linenum is the value polling asks for messages after; "0" means nothing has been loaded yet,
     * which makes getMessage read the cache first. ifgood set to "1" makes the next sendMessage
     * send the goods string in good instead of the typed text.
     */
    private String good, sysphoto = "", linenum = "0", source, ifgood = "0";
    /**
     * flag becomes 1 once the polling timer is scheduled, and goods_flag once the goods link row
     * has been added, so each happens once. page counts history pages pulled from the server.
     * uncheck_position is the list index from which sent rows are matched against polled messages,
     * or -1 when there is none.
     */
    private int if_online, page = 0, flag = 0, goods_flag = 0, timetemp = 0, sendnum = 0, uncheck_position = -1;
    private TextView com_gl_tv_price, com_gl_tv_mprice, com_gl_tv_sendlk, com_gl_tv_name;
    private ImageView com_gl_img;
    private String goods_name, goods_id, url, price, market_price;
    private ChattingObj recent;
    private Timer timer;
    /**
     * Sent rows keyed by their local linenum, filled in sendMessage.
     */
    private HashMap<String, ChattingObj> msg_send;
    private int during_check = 0;
    /**
     * List indices of sent rows in send order, with index pointing at the last one written. index
     * starts at -1 and is never reset, so there is room for 1000 sends per screen.
     */
    private int[] positions = new int[1000];
    private int index = -1;
    private LinearLayout ll_bottom, parent;
    private ImageView iv_bottom_load;
    private TextView tv_bottom_load;
    private RotateAnimation anim;

    public ChattingActivity() {
        super(R.layout.act_chatting);
    }

    /**
     * Overwrites the user's cache file with every record in cachechar and does nothing when the
     * list is empty. Each record is written after a newLine and ends with "\n", so the file holds
     * a blank line before each record, which ReadText skips. On an IOException the writers are
     * closed and the error is only printed.
     */
    private void print(ArrayList<String> cachechar) {

        if (cachechar.size() > 0) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            try {
                fw = new FileWriter(OtherFinals.DIR_CACHE + getUserData().getUid() + ".txt", false);
                bw = new BufferedWriter(fw, 32768);
                for (int i = 0; i < cachechar.size(); i++) {
                    String myreadline = cachechar.get(i);
                    bw.newLine();
                    bw.write(myreadline + "\n");
                    bw.flush();

                }
                bw.close();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (fw != null) {
                        fw.close();
                    }
                } catch (IOException e1) {
                }
            }
        }

    }

    /**
     * Makes sure the cache directory and the file named after the user's uid exist; failures of
     * mkdirs or createNewFile are ignored.
     */
    private void CreateText() throws IOException {

        File file = new File(OtherFinals.DIR_CACHE);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }
        }
        File dir = new File(OtherFinals.DIR_CACHE + getUserData().getUid() + ".txt");

        if (!dir.exists())
            try {
                dir.createNewFile();
            } catch (Exception e) {

            }
    }

    /**
     * Fills cachechar from the user's cache file in file order and skips empty lines, so the blank
     * lines that print writes do not become records. Any exception, such as a missing file, is
     * printed and leaves cachechar with whatever was read so far.
     */
    private void ReadText() {
        try {
            File file = new File(OtherFinals.DIR_CACHE + getUserData().getUid() + ".txt");

            FileInputStream myFileStream = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(myFileStream, "utf-8");
            BufferedReader myReader = new BufferedReader(reader, 16384);
            String temp = "";
            // the first line of the cache file is always blank
            temp = myReader.readLine();
            while (temp != null) {

                temp = myReader.readLine();

                if (temp != null && !temp.equals("")) {
                    cachechar.add(temp);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {

            case 116: {
                if (res.getError_desc() != null) {

                    if (positions[index] >= 1) {
                        String temp = "";
                        // The goods link row has an empty time, so the time is taken from the row
                        // before it instead, when such a row exists.
                        if (list.get(positions[index] - 1).getContent().contains("is_good_link")) {
                            if (positions[index] >= 2) {

                                temp = (list.get(positions[index] - 2).getTime()).replace("hidden", "");

                            } else {
                                temp = "2001-11-24 19:00:00";
                            }
                        } else {
                            // Earlier times may carry the "hidden" prefix, which is stripped so
                            // getTime can parse them.
                            temp = (list.get(positions[index] - 1).getTime()).replace("hidden", "");
                        }

                        if (temp == null) {
                            temp = "2001-11-24 19:00:00";
                        }
                        // Both times become seconds. For example, a previous row at 1000 and a
                        // server time of 1045 differ by 45, which is at most 60, so the new row is
                        // stored as "hidden" plus the time.
                        int time1 = getTime(temp);

                        int time2 = getTime(res.getError_desc());

                        // messages within a minute of the previous one hide their time
                        if (time2 - time1 <= 60) {
                            timetemp = time2;

                            list.get(positions[index]).setTime("hidden" + res.getError_desc());
                        } else {
                            list.get(positions[index]).setTime(res.getError_desc());
                        }
                    } else {
                        // The first row has no earlier row to compare with, so its time is always
                        // shown.
                        list.get(positions[index]).setTime(res.getError_desc());
                    }

                    adapter.notifyDataSetChanged();
                    // Keeps the newest row in view.
                    lv_message.setSelection(list.size() - 1);
                }
            }
            break;

            case 117: {
                // "nodata" means nothing new; otherwise error_desc tells a history page
                // ("pagesuccess") from a polled batch.
                if (!res.getError_desc().equals("nodata")) {

                    obj = (ArrayList<ChattingObj>) res.getData();
                    if (obj.size() > 0) {
                        if (res.getError_desc().equals("pagesuccess")) {
                            lv_message.getLastVisiblePosition();
                            for (int i = 0; i < obj.size(); i++) {
                                // Older messages are inserted at the front in received order, and
                                // the selection then goes to the last inserted row so the view
                                // stays near the rows that were shown before.
                                list.add(i, obj.get(i));

                            }

                            completeHeaderRefresh();
                            adapter.notifyDataSetChanged();
                            lv_message.setSelection(obj.size() - 1);

                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // linenum moves to the batch's last linenum before matching,
                                    // so the next poll starts after this batch even when every
                                    // message in it turns out to be one already sent.
                                    linenum = obj.get(obj.size() - 1).getLinenum();
                                    // drop received messages that match locally sent ones, taking over their line numbers
                                    if (uncheck_position != -1) {
                                        during_check = 1;
                                        // Each received message is compared by content, with
                                        // newlines removed, against rows from uncheck_position on.
                                        // On a match the row takes the server linenum, the message
                                        // is dropped from obj, and i steps back so the next
                                        // message, now at the same index, is not skipped.
                                        // uncheck_position moves to the matched row, or past it
                                        // when that was the last row.
                                        for (int i = 0; i < obj.size(); i++) {
                                            boolean flag = false;
                                            for (int j = uncheck_position; j < list.size(); j++) {
                                                if (list.get(j).getContent().equals(obj.get(i).getContent().replace("\n", ""))) {

                                                    list.get(j).setLinenum(obj.get(i).getLinenum());
                                                    obj.remove(i);
                                                    flag = true;
                                                    if (j < list.size() - 1) {
                                                        uncheck_position = j;
                                                    } else {
                                                        uncheck_position = j + 1;
                                                    }

                                                    break;

                                                }

                                            }
                                            if (flag) {
                                                i--;
                                            }

                                        }
                                        during_check = 0;
                                    }

                                    String cacheLine;
                                    if (obj.size() > 0) {
                                        for (int i = 0; i < obj.size(); i++) {

                                            // Newlines are removed from the content because each
                                            // cache record must fit on one line of the file.
                                            cacheLine = obj.get(i).getTime() + "<><>" + obj.get(i).getContent().replace("\n", "") + "<><>" + obj.get(i).getLinenum() + "<><>" + obj.get(i).getIfself()
                                                    + "<><>" + obj.get(i).getSys_image();

                                            cachechar.add(cacheLine);
                                            // modiftycache rewrites the whole file once for each
                                            // added record.
                                            modiftycache();
                                        }

                                        list.addAll(obj);


                                        // The goods link row is appended once, after the first
                                        // shown messages, when the chat was opened from a goods
                                        // page.
                                        if (goods_flag == 0 && source.equals("good")) {
                                            ChattingObj x = new ChattingObj();
                                            x.setContent("is_good_link");
                                            x.setIfself("");
                                            x.setLinenum("");
                                            x.setSys_image("");
                                            x.setTime("");

                                            list.add(x);
                                            goods_flag = 1;
                                        }


                                        // Matching for later sends starts at the current last row.
                                        uncheck_position = list.size() - 1;
                                        adapter.notifyDataSetChanged();
                                        lv_message.setSelection(list.size() - 1);
                                    }
                                }

                            });

                        }
                    }

                    // Also runs for history pages, so the goods link row is added even when the
                    // polled branch adds none.
                    if (goods_flag == 0 && source.equals("good")) {
                        ChattingObj x = new ChattingObj();
                        x.setContent("is_good_link");
                        x.setIfself("");
                        x.setLinenum("");
                        x.setSys_image("");
                        x.setTime("");

                        list.add(x);
                        goods_flag = 1;
                    }
                    // A TimerTask can be scheduled only once, and scheduling it again would throw
                    // IllegalStateException, so flag guards this. Polling starts 1 second after
                    // the first reply and repeats every 3 seconds.
                    if (flag == 0) {
                        timer = new Timer();
                        flag = 1;
                        timer.schedule(task, 1000, 3000);
                    }

                } else {


                    // With no messages, the code only closes the header and does the same one-time
                    // goods row and timer setup.
                    completeHeaderRefresh();


                    if (goods_flag == 0 && source.equals("good")) {
                        ChattingObj x = new ChattingObj();
                        x.setContent("is_good_link");
                        x.setIfself("");
                        x.setLinenum("");
                        x.setSys_image("");
                        x.setTime("");

                        list.add(x);
                        goods_flag = 1;
                    }

                    if (flag == 0) {
                        timer = new Timer();
                        flag = 1;
                        timer.schedule(task, 1000, 3000);
                    }
                }

            }

            break;
        }

    }

    @Override
    protected void getData() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Rotation about the view's own center, used for the spinning load icon while older
        // messages load.
        anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();//设置插补器,匀速运行
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(Animation.INFINITE);// 设置无限循环
        anim.setDuration(700);// 设置转一圈的时间
        msg_send = new HashMap<>();
        cachechar = new ArrayList<>();
        try {
            CreateText();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ReadText();

    }

    @Override
    protected void findView() {


        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_bottom_load = (TextView) findViewById(R.id.tv_bottom_load);
        iv_bottom_load = (ImageView) findViewById(R.id.iv_bottom_load);


        lv_message = (RefreshListView) findViewById(R.id.lv_chatting);
        lv_message.setOnHeaderRefreshListener(this);
        lv_message.setMode(1);
        lv_message.setResize(1);

        list = new ArrayList<>();
        adapter = new ChattingListAdapter(this, list, getUserData().getUser_photo(), sysphoto);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    // The goods link row's send view sends the goods details as one string of
                    // key=value pairs joined by ";" by setting ifgood; any other view opens the
                    // commodity detail screen with the view's tag.
                    case R.id.com_gl_tv_sendlk:

                        ifgood = "1";
                        good = "goods_id=" + goods_id + ";goods_name=" + goods_name + ";img_url=" + url + ";price=" + price + ";market_price=" + market_price;

                        sendMessage();
                        break;
                    default:

                        startActivity(CommodityDetailActivity.class, v.getTag());
                        break;
                }
            }
        });

        HashMap<String, String> map = (HashMap<String, String>) this.getIntent().getSerializableExtra("data");
        if_online = Integer.parseInt(map.get("if_online"));
        tv_title.setText("客服悠悠");
        source = map.get("source");
        // Status 0 and status 2 add a suffix to the title; any other value keeps the plain title.
        switch (if_online) {
            case 0:
                tv_title.setText("客服悠悠(离开)");
                break;


            case 2:
                tv_title.setText("客服悠悠(下线)");
                break;
        }


        // Only chats opened with source "good" get goods details; the others pass empty strings to
        // the adapter.
        if (source.equals("good")) {
            adapter.setGoosInfo(map.get("goods_name"), map.get("goods_id"), map.get("goods_url"), map.get("price"), map.get("market_price"));
            goods_name = map.get("goods_name");
            goods_id = map.get("goods_id");
            url = map.get("goods_url");
            price = map.get("price");
            market_price = map.get("market_price");

        } else {
            adapter.setGoosInfo("", "", "", "", "");
        }
        lv_message.setAdapter(adapter);
        et_send = (EditText) findViewById(R.id.et_chatting_send);
        tv_send = (TextView) findViewById(R.id.tv_chatting_send);
        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is not sent.
                if (!TextUtils.isEmpty(et_send.getText().toString())) {
                    sendMessage();


                }
            }
        });
        et_send.setOnClickListener(this);
        et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returns true only when a message was sent, so other editor actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (!TextUtils.isEmpty(et_send.getText().toString())) {
                        sendMessage();
                        flag = true;
                    }
                }
                return flag;
            }
        });

        getMessage();
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void OnFooterRefresh() {
    }

    /**
     * Adds the message to the list and the cache at once and then sends it with code 116;
     * onSuccess fills in the time from the reply.
     */
    private void sendMessage() {
        recent = new ChattingObj();
        Type t = new TypeToken<BaseModel<String>>() {
        }.getType();

        BaseAsyncTask<String> task = new BaseAsyncTask<>(ChattingActivity.this, t, 116, false);
        HashMap<String, String> datas = new HashMap<>();

        datas.put("user_id", getUserData().getUid());

        // ifgood is reset here, so a goods send affects only this one call.
        if (ifgood.equals("0")) {
            datas.put("content", et_send.getText().toString());
            recent.setContent(et_send.getText().toString());
        } else {
            datas.put("content", good);
            recent.setContent(good);
            ifgood = "0";
        }



        recent.setLinenum("");
        // A new line number is one more than the last row's. When the last row has a null or empty
        // linenum, the row before it is used instead. If neither gives a number, "2" is used.
        if (list.size() >= 1) {
            if (list.get(list.size() - 1).getLinenum() != null && !list.get(list.size() - 1).getLinenum().equals("")) {
                // For example, a last row with linenum "15" gives "16"; with the goods link row
                // last and "15" before it, the result is also "16"; an empty list gives "2".
                recent.setLinenum(String.valueOf(Integer.parseInt(list.get(list.size() - 1).getLinenum()) + 1));

            } else {
                if (list.size() >= 2 && list.get(list.size() - 2).getLinenum() != null && !list.get(list.size() - 2).getLinenum().equals("")) {
                    recent.setLinenum(String.valueOf(Integer.parseInt(list.get(list.size() - 2).getLinenum()) + 1));

                }
            }
        }
        if (recent.getLinenum().equals("")) {
            recent.setLinenum("2");
        }
        recent.setIfself("1");
        recent.setSys_image("");

        msg_send.put(recent.getLinenum(), recent);

        // "hidden" stands in until the 116 reply gives the real time, and the cache record written
        // below keeps this value.
        recent.setTime("hidden");
        list.add(recent);
        // positions[index] records this row for the 116 reply. uncheck_position is set only when
        // it is -1, so later sends do not move it.
        index++;
        if (uncheck_position == -1) {
            uncheck_position = list.size() - 1;
        }
        positions[index] = list.size() - 1;
        adapter.notifyDataSetChanged();
        lv_message.setSelection(list.size() - 1);


        String cacheLine = recent.getTime() + "<><>" + recent.getContent().replace("\n", "") + "<><>" + recent.getLinenum() + "<><>" + recent.getIfself()
                + "<><>" + recent.getSys_image();

        cachechar.add(cacheLine);
        modiftycache();
        datas.put("nickname", getUserData().getNickname());

        // The input is cleared only after its text has been copied into datas and recent.
        et_send.setText("");
        task.execute(datas);

    }

    /**
     * With nothing loaded yet and a non-empty cache, shows cached records; otherwise it asks the
     * server, with code 117, for messages after linenum. The timer calls it too, and once the
     * cache has set linenum every call polls the server.
     */
    private void getMessage() {


        if (linenum.equals("0") && cachechar.size() > 0) {
            getfromcache();

        } else {
            Type t = new TypeToken<BaseModel<ArrayList<ChattingObj>>>() {
            }.getType();

            BaseAsyncTask<ArrayList<ChattingObj>> task = new BaseAsyncTask<>(ChattingActivity.this, t, 117, false);
            HashMap<String, String> datas = new HashMap<>();

            datas.put("user_id", getUserData().getUid());

            datas.put("linenum", linenum);
            datas.put("page", "0");
            task.execute(datas);

        }

    }

    /**
     * Used when the header is pulled. Cache records not yet shown are loaded first, and only when
     * the list holds at least as many rows as the cache does it request a server page with the
     * first row's linenum and the page count.
     */
    private void getFormalMessage() {


        // Example: 50 cached records and 20 shown rows leave 30 to read from the cache.
        if (cachechar.size() - list.size() > 0) {
            getfromcache();

        } else {
            Type t = new TypeToken<BaseModel<ArrayList<ChattingObj>>>() {
            }.getType();

            BaseAsyncTask<ArrayList<ChattingObj>> task = new BaseAsyncTask<>(ChattingActivity.this, t, 117, false);
            HashMap<String, String> datas = new HashMap<>();

            datas.put("user_id", getUserData().getUid());

            datas.put("linenum", list.get(0).getLinenum());
            datas.put("page", String.valueOf(page));
            task.execute(datas);

        }

    }

    // prepends up to 20 cached lines that are older than the messages already shown
    private void getfromcache() {


        int top, bottom = 0;
        // Shown rows map to the last list.size() cache records, so bottom is the index of the
        // newest record not yet in the list. The goods link row has no cache record, so bottom
        // moves up by one while a goods chat's list is non-empty.
        bottom = cachechar.size() - list.size() - 1;


        if (source.equals("good") && list.size() > 0) {

            bottom += 1;
        }

        // Example: 50 records and an empty list give bottom 49 and top 30, so records 30 to 49 are
        // inserted at the front in order; the next pull gives 10 to 29, then 0 to 9.
        if (bottom <= 19) {
            top = 0;
        } else {

            top = bottom - 19;
        }

        int added = 0;
        for (int i = top; i <= bottom; i++) {
            String line = cachechar.get(i);

            // split drops trailing empty strings, so a record whose sys_image is empty yields four
            // parts, which is why the fifth part is read only when present.
            String[] linearray = line.split("<><>");
            ChattingObj temp = new ChattingObj();

            temp.setTime(linearray[0]);
            temp.setContent(linearray[1]);
            temp.setLinenum(linearray[2]);
            temp.setIfself(linearray[3]);
            if (linearray.length == 5) {
                temp.setSys_image(linearray[4]);

            }
            list.add(added, temp);
            added++;


        }


        // On the first load, linenum takes the newest cached linenum so that polling asks only for
        // later messages.
        if (linenum.equals("0")) {
            linenum = list.get(list.size() - 1).getLinenum();

        }

        if (goods_flag == 0 && source.equals("good")) {
            ChattingObj x = new ChattingObj();
            x.setContent("is_good_link");
            x.setIfself("");
            x.setLinenum("");
            x.setSys_image("");
            x.setTime("");
            goods_flag = 1;

            list.add(x);

        }
        completeHeaderRefresh();
        adapter.notifyDataSetChanged();


        // After a pull, selecting the last inserted row keeps the view in place; the first load
        // leaves the selection as it is.
        if (flag != 0) {
            lv_message.setSelection(added - 1);

        }
        if (flag == 0) {
            timer = new Timer();
            flag = 1;
            timer.schedule(task, 1000, 3000);
        }


    }

    /**
     * Runs on the Timer's background thread and hands getMessage to the UI thread, because
     * getMessage touches views and the list.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMessage();
                }
            });
        }
    };

    /**
     * Sends code 118 with the user id; onDestroy calls it.
     */
    private void setLog() {
        Type t = new TypeToken<BaseModel<String>>() {
        }.getType();

        BaseAsyncTask<String> task = new BaseAsyncTask<>(ChattingActivity.this, t, 118, false);
        HashMap<String, String> datas = new HashMap<>();
        datas.put("user_id", getUserData().getUid());
        task.execute(datas);
    }

    @Override
    protected void onDestroy() {
        setLog();

        // Both the timer and the task are cancelled, so no more polls are posted after the screen
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        task.cancel();
        super.onDestroy();
    }

    // keeps at most 100 lines in the cache and writes it to disk
    private void modiftycache() {
        if (cachechar.size() > 0) {
            int i = 0;
            // Removes the oldest record, at index 0, until 100 remain, and then rewrites the file;
            // for example, 103 records lead to three removals. i stays at 0 throughout.
            while (cachechar.size() > 0 && cachechar.size() > 100) {
                cachechar.remove(i);
                i--;
                i++;

            }
            print(cachechar);
        }


    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onHeaderRefresh() {

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll_bottom.getLayoutParams();
        if (p.topMargin >= -6) {
            iv_bottom_load.startAnimation(anim);
            page++;
            getFormalMessage();


        } else {

            completeHeaderRefresh();
        }


    }

    @Override
    public void preHeaderRefresh() {

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll_bottom.getLayoutParams();
        if (p.topMargin <= 25) {
            p.topMargin += 10;
        }
        if (p.topMargin >= -6) {
            tv_bottom_load.setText("松开后就开始加载啦~");
        }
        ll_bottom.setLayoutParams(p);
    }

    @Override
    public void completeHeaderRefresh() {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll_bottom.getLayoutParams();
        p.topMargin = -150;
        ll_bottom.setLayoutParams(p);
        iv_bottom_load.clearAnimation();
        tv_bottom_load.setText("继续下拉就加载哦~~");

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone to epoch milliseconds and keeps the
     * first 10 digits, which for 13-digit values are whole seconds. Null or empty input uses a
     * fixed fallback time. Text that fails to parse leaves re_time empty, and Integer.valueOf then
     * throws NumberFormatException.
     */
    public static int getTime(String user_time) {
        if (user_time == null || user_time.equals("")) {
            user_time = "2001-11-24 19:00:00";
        }
        String re_time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            re_time = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int timestamp = Integer.valueOf(re_time);
        return timestamp;
    }
}
