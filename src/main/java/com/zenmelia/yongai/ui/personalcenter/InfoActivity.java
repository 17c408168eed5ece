/*
 * Shows and edits the signed-in user's profile. getData starts a profile fetch, and onSuccess
 * under code 50 fills the rows, keeps the UserObj and stores it back with the current sid. Taps in
 * onClick open other screens for result (nickname, area), a popup wheel date picker, a hobby
 * multi-choice dialog fed by the code-55 request, or a popup to take or pick a head photo. Camera
 * shots go through a crop intent, and crop or album results arrive under photoZoom; they are saved
 * under OtherFinals.DIR_IMG + picName, shown, and uploaded with code 57, whose success fetches the
 * profile again. The fields picName, pwv, popDate and hobbyStr carry state between these
 * callbacks.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ExpRankObj;
import com.zenmelia.yongai.obj.HobbyObj;
import com.zenmelia.yongai.obj.MsgObj;
import com.zenmelia.yongai.obj.UserObj;
import com.zenmelia.yongai.ui.order.ConfigureRecipientActivity;
import com.zenmelia.yongai.ui.wheelview.NumericWheelAdapter;
import com.zenmelia.yongai.ui.wheelview.OnWheelChangedListener;
import com.zenmelia.yongai.ui.wheelview.WheelView;
import com.zenmelia.yongai.util.BitmapUtil;
import com.zenmelia.yongai.util.Constellation;
import com.zenmelia.yongai.util.DateUtil;
import com.zenmelia.yongai.widget.PopupWindowView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：个人信息类
 */
@SuppressLint("InflateParams")
public class InfoActivity extends BaseInteractActivity implements android.view.View.OnClickListener {


    // 个人中心我的等级,我的昵称,修改密码,生日,兴趣,城市
    private LinearLayout ll_my_dengji, ll_my_nicheng, ll_amendpass, ll_birthday, ll_interest, ll_city, ll_linearLayout;
    /**
     * Filled from the fetched UserObj in onSuccess; tv_date, tv_age and tv_constellation are also
     * set directly when a birthday is confirmed in the date popup.
     */
    private TextView tv_nickname, tv_email, tv_date, tv_age, tv_sex, tv_constellation, tv_city, tv_hobby, tv_configure;
    /**
     * Shows one of two rank labels chosen by the user_rank value.
     */
    private TextView tv_lv;
    // R.layout.updata_image
    private LinearLayout ll_imageUpdate;
    /**
     * The camera, cancel and album options inside ll_imageUpdate; all three report to this
     * activity's onClick.
     */
    private TextView tv_s, tv_c, tv_p;

    /**
     * pwv is the photo-source popup, made again on each head tap. popDate is the date popup; it is
     * non-null while shown and set back to null on confirm or cancel, so showDateTimePicker builds
     * a fresh one next time.
     */
    private PopupWindowView pwv, popDate;
    private ImageView iv_head;
    /**
     * takePhoto sets picName to a millisecond timestamp plus ".jpg"; the photoZoom result reuses
     * that name or makes a new one if none exists yet.
     */
    private File picFile;
    private String picName;
    // 日期选择器
    private WheelView wv_year, wv_month, wv_day;
    /**
     * Year for index 0 of the year wheel: year = item index + START_YEAR, so item 40 means 1989.
     */
    private static int START_YEAR = 1949;

    /**
     * Latest fetched profile; null until the first code-50 success, so the level row does nothing
     * before then.
     */
    private UserObj mUserObj;
    /**
     * Hobbies from the code-55 reply, indexed by the positions in the hobby dialog.
     */
    private ArrayList<HobbyObj> mHobby;
    private ArrayList<ExpRankObj> exprank;
    private int exp;
    /**
     * date and constellation come from the date picker; hobbyStr holds comma-joined ids of the
     * checked hobbies; exp_up is the threshold text passed to GradeActivity.
     */
    private String constellation, date, hobbyStr, exp_up;

    /**
     * Hands the layout resource to the base class.
     */
    public InfoActivity() {
        super(R.layout.act_info);
    }

    /**
     * Request codes; distinct values let onActivityResult tell results apart. photoZoom is shared
     * by the album pick and by the crop that follows a camera shot.
     */
    private final int photograph = 101099;// 拍照
    private final int photoZoom = 101299;// 相册选图、拍照完剪切
    private final int nicknameZoom = 101300;// 昵称修改
    private final int areaZoom = 101301;// 区域修改

    @Override
    public void onClick(View v) {
        // The main rows, the date popup buttons and the photo popup options all register this
        // listener, so one switch routes them.
        switch (v.getId()) {
            case R.id.ll_my_nicheng:
                // The result returns under nicknameZoom, which triggers a profile fetch.
                startActivityForResult(ModificationActivity.class, null, nicknameZoom);
                break;
            case R.id.ll_amendpass:
                startActivity(AmendPasswordActivity.class);
                break;
            case R.id.ll_birthday:
                // Does nothing if a date popup is already open.
                showDateTimePicker();
                break;
            case R.id.ll_city:
                startActivityForResult(EditAreaActivity.class, null, areaZoom);
                break;
            case R.id.ll_interest:
                // The reply arrives in onSuccess as code 55, which opens the hobby dialog.
                getHobby();
                break;
            case R.id.btn_datetime_sure:
                // The "00" pattern pads to two digits: month item 2 becomes 3 and then "03".
                final String parten = "00";
                DecimalFormat decimal = new DecimalFormat(parten);
                // Builds yyyy-MM-dd from the wheel indexes; year item 40, month item 0 and day
                // item 4 give "1989-01-05".
                date = new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("-")
                        .append(decimal.format((wv_month.getCurrentItem() + 1))).append("-")
                        .append(decimal.format((wv_day.getCurrentItem() + 1))).toString();

                // Dismissed and nulled before the UI updates, so the next birthday tap builds a
                // new picker.
                if (popDate != null) {
                    popDate.popupWindowDismiss();
                    popDate = null;
                }
                // Integer.valueOf on the padded text gives the plain number back, e.g. "03"
                // becomes 3.
                constellation = Constellation.getConstellation(Integer.valueOf(decimal.format((wv_month.getCurrentItem() + 1))),
                        Integer.valueOf(decimal.format((wv_day.getCurrentItem() + 1))));
                tv_date.setText(date);

                tv_age.setText(new StringBuilder().append(Constellation.getAge(date)).toString());
                tv_constellation.setText(constellation);
                // Sends the new birthday, age and constellation in the third to fifth setEdit
                // slots and leaves the others empty, like the hobby dialog does with the first
                // slot.
                setEdit("", "", date, new StringBuilder().append(Constellation.getAge(date)).toString(), constellation, "", "");
                break;
            case R.id.btn_datetime_cancel:
                if (popDate != null) {
                    popDate.popupWindowDismiss();
                    popDate = null;
                }
                break;
            case R.id.tv_configure:
                startActivity(ConfigureRecipientActivity.class);
                break;
            case R.id.tv_cancel:// 相册选择 popupWindow取消
                // This option lives only inside the popup made on a head tap, so pwv is set by
                // then.
                pwv.popupWindowDismiss();
                break;
            case R.id.tv_photograph:
                takePhoto();
                break;
            case R.id.tv_photo_album:// 相册选择
                selectFromAlbum();
                break;
            case R.id.iv_head:
                // A new popup with ll_imageUpdate as content, shown against ll_linearLayout on
                // every head tap.
                pwv = new PopupWindowView(this, w, h, ll_imageUpdate, ll_linearLayout, 1);
                break;
            case R.id.ll_my_dengji:
                // Nothing to show before the profile has loaded.
                if (mUserObj == null) {
                    break;
                }
                setexp();
                // GradeActivity receives the current exp and the next threshold as strings.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("exp", String.valueOf(exp));
                map.put("exp_up", exp_up);
                startActivity(GradeActivity.class, map);
                break;
        }
    }

    /**
     * 设置经验
     */
    private void setexp() {
        // The threshold index is the level from getUserData: level "5" reads
        // exprank.get(5).getExp(), and level 20 or higher uses the fixed "99999".
        exp = mUserObj.getExp();
        exprank = mUserObj.getExprank();
        if (Integer.parseInt(getUserData().getLevel()) < 20) {
            exp_up = String.valueOf(exprank.get(Integer.parseInt(getUserData().getLevel())).getExp());
        } else {
            exp_up = "99999";
        }
    }

    @Override
    protected void getData() {
        // The reply comes back to onSuccess as code 50.
        getUserInfo();
    }

    @Override
    protected void findView() {
        // Binds the layout views and registers this activity as click listener on each tappable
        // row.
        tv_title.setText(R.string.my_info);
        ll_my_dengji = (LinearLayout) findViewById(R.id.ll_my_dengji);
        ll_my_dengji.setOnClickListener(this);
        ll_my_nicheng = (LinearLayout) findViewById(R.id.ll_my_nicheng);
        ll_my_nicheng.setOnClickListener(this);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_birthday.setOnClickListener(this);
        ll_interest = (LinearLayout) findViewById(R.id.ll_interest);
        ll_interest.setOnClickListener(this);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_city.setOnClickListener(this);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);

        ll_amendpass = (LinearLayout) findViewById(R.id.ll_amendpass);
        ll_amendpass.setOnClickListener(this);

        // R.layout.updata_image
        ll_imageUpdate = (LinearLayout) getLayoutInflater().inflate(R.layout.updata_image, null);

        tv_lv = (TextView) findViewById(R.id.tv_lv);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_constellation = (TextView) findViewById(R.id.tv_constellation);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_hobby = (TextView) findViewById(R.id.tv_hobby);
        tv_configure = (TextView) findViewById(R.id.tv_configure);
        tv_configure.setOnClickListener(this);

        tv_s = (TextView) ll_imageUpdate.findViewById(R.id.tv_photograph);
        tv_c = (TextView) ll_imageUpdate.findViewById(R.id.tv_cancel);
        tv_p = (TextView) ll_imageUpdate.findViewById(R.id.tv_photo_album);

        tv_s.setOnClickListener(this);
        tv_p.setOnClickListener(this);
        tv_c.setOnClickListener(this);
    }

    /**
     * Nothing to do here; views update in onSuccess when replies arrive.
     */
    @Override
    protected void refreshView() {
    }

    /**
     * 处理返回的方法，其中包括拍照，修改地址以及昵称的返回。
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera or crop leaves the views and
        // picName as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case photograph:
                    // The camera wrote to DIR_IMG + picName through EXTRA_OUTPUT; this crops that
                    // file to a 1:1, 200x200 image returned inline as "data", and the result comes
                    // back as photoZoom.
                    Intent i = new Intent("com.android.camera.action.CROP");
                    Log.e("test", "INTENT_TAKE=" + OtherFinals.DIR_IMG + picName);
                    i.setDataAndType(Uri.fromFile(new File(OtherFinals.DIR_IMG + picName)), "image/*");
                    i.putExtra("crop", "true");
                    i.putExtra("aspectX", 1);
                    i.putExtra("aspectY", 1);
                    i.putExtra("outputX", 200);
                    i.putExtra("outputY", 200);
                    i.putExtra("return-data", true);
                    startActivityForResult(i, photoZoom);
                    break;
                case photoZoom:
                    // Both the crop and the album intents ask for return-data, so the image comes
                    // back as the "data" extra.
                    Bitmap bm = data.getParcelableExtra("data");
                    // The album path never sets picName, so a timestamp name is made only if no
                    // earlier photo set one; otherwise the old file is overwritten.
                    if (TextUtils.isEmpty(picName)) {
                        picName = new StringBuilder().append(new Date().getTime()).append(".jpg").toString();
                    }
                    if (bm == null) {
                        showToast("没有找到所选照片");
                        break;
                    }
                    // The same local path is saved, shown in the head view and then uploaded.
                    BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG + picName);

                    displayUserImage(iv_head, OtherFinals.DIR_IMG + picName);
                    pwv.popupWindowDismiss();

                    // Upload success arrives as code 57, which fetches the profile again.
                    uploadImage(OtherFinals.DIR_IMG + picName);

                    break;
                case nicknameZoom:
                // Both edits happen in other screens; a new fetch brings their changes into these
                // rows.
                case areaZoom:
                    getUserInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 功能：打开系统相机拍照
     */
    private void takePhoto() {
        // Creates the image directory before handing the camera an output path inside it.
        try {
            File file = new File(OtherFinals.DIR_IMG);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is the current time in milliseconds plus ".jpg", and picFile points at it
            // inside DIR_IMG.
            picName = new StringBuilder().append(new Date().getTime()).append(".jpg").toString();
            picFile = new File(OtherFinals.DIR_IMG, picName);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
            startActivityForResult(intent, photograph);
        } catch (ActivityNotFoundException e) {
            showToast("拍照异常");
        }
    }

    /**
     * 功能：打开系统相册选图
     */
    private void selectFromAlbum() {

        try {
            Intent intent;
            // Below API 19 a generic content request is used; from 19 on, a pick from external
            // images. Both ask for the same crop extras and report as photoZoom.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            } else {
                intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            Log.d("test", " intent.getData() " + intent.getData());
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, photoZoom);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("没有找到所选照片");
        }

    }

    /**
     * 日期控件
     */
    private void showDateTimePicker() {
        // Builds the popup only when none is open.
        if (popDate == null) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DATE);

            // Month numbers as strings: those with 31 days and those with 30; any other month
            // (only February) gets 28 or 29.
            final List<String> list_big = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
            final List<String> list_little = Arrays.asList("4", "6", "9", "11");
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(R.layout.time_layout, null);
            // This local label is the popup's preview and hides the field of the same name; the
            // wheel listeners write "yyyy年MM月dd日" here, while the field gets yyyy-MM-dd after
            // confirm.
            final TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            wv_year = (WheelView) view.findViewById(R.id.year);
            // Years run from START_YEAR to the current year, read through DateUtil with the "yyyy"
            // pattern.
            wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, Integer.valueOf(DateUtil.format(System.currentTimeMillis(), "yyyy"))));
            wv_year.setCyclic(true);
            wv_year.setLabel("年");
            wv_year.setCurrentItem(year - START_YEAR);

            wv_month = (WheelView) view.findViewById(R.id.month);
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCyclic(true);
            wv_month.setLabel("月");
            // Calendar.MONTH is 0-based, and so is the wheel index of an adapter starting at 1.
            wv_month.setCurrentItem(month);

            wv_day = (WheelView) view.findViewById(R.id.day);
            wv_day.setCyclic(true);
            // month + 1 turns the 0-based Calendar month into the 1-based numbers in the lists.
            if (list_big.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Gregorian leap rule: 2000 and 2024 give 29 days, 1900 gives 28.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
            wv_day.setLabel("日");
            // Calendar.DATE is 1-based while the wheel index is 0-based.
            wv_day.setCurrentItem(day - 1);

            // A year change matters only for February's leap day; unlike the month listener, this
            // one keeps the current day index.
            OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int year_num = newValue + START_YEAR;
                    if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                    // After any change, the preview label shows the wheel values as year年MM月dd日.
                    final String parten = "00";
                    DecimalFormat decimal = new DecimalFormat(parten);
                    tv_date.setText(new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("年")
                            .append(decimal.format((wv_month.getCurrentItem() + 1))).append("月").append(decimal.format((wv_day.getCurrentItem() + 1)))
                            .append("日").toString());
                }
            };
            OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int month_num = newValue + 1;
                    if (list_big.contains(String.valueOf(month_num))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month_num))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && ((wv_year.getCurrentItem() + START_YEAR)) % 100 != 0)
                                || ((wv_year.getCurrentItem() + START_YEAR)) % 400 == 0)
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                    // A month change always moves the day back to the first day.
                    wv_day.setCurrentItem(0);
                    final String parten = "00";
                    DecimalFormat decimal = new DecimalFormat(parten);
                    tv_date.setText(new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("年")
                            .append(decimal.format((wv_month.getCurrentItem() + 1))).append("月").append(decimal.format((wv_day.getCurrentItem() + 1)))
                            .append("日").toString());
                }
            };
            OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    final String parten = "00";
                    DecimalFormat decimal = new DecimalFormat(parten);
                    tv_date.setText(new StringBuilder().append(wv_year.getCurrentItem() + START_YEAR).append("年")
                            .append(decimal.format((wv_month.getCurrentItem() + 1))).append("月").append(decimal.format((wv_day.getCurrentItem() + 1)))
                            .append("日").toString());
                }
            };
            wv_year.addChangingListener(wheelListener_year);
            wv_month.addChangingListener(wheelListener_month);
            wv_day.addChangingListener(wheelListener_day);
            // The dimension resource is truncated to int pixels and written to each wheel's
            // TEXT_SIZE field.
            int textSize = (int) getResources().getDimension(R.dimen.dim38);
            wv_day.TEXT_SIZE = textSize;
            wv_month.TEXT_SIZE = textSize;
            wv_year.TEXT_SIZE = textSize;

            Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
            // The popup buttons go to the btn_datetime_sure and btn_datetime_cancel cases of
            // onClick.
            btn_sure.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            // popDate stays non-null until confirm or cancel.
            popDate = new PopupWindowView(this, w, h, view, ll_linearLayout, 1);

        }

    }

    @Override
    public void onSuccess(BaseModel res) {
        // Routes on the code given to the task: 50 for the profile, 55 for hobbies from getHobby,
        // 57 for the upload from uploadImage, and 56 for a message reply.
        switch (res.getInfCode()) {
            case 50:// 获取用户信息
                mUserObj = (UserObj) res.getData();
                if (mUserObj != null) {
                    // 会员等级
                    tv_lv.setText(mUserObj.getUser_rank().equals("2") ? "皇冠会员" : "赤贫会员");
                    tv_email.setText(mUserObj.getEmail());
                    if ("1".equals(mUserObj.getSex())) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                    // A "0000-00-00" birthday, an age of "0" and an empty constellation or city
                    // each show a not-filled or unknown label instead.
                    tv_date.setText(mUserObj.getBirthday().equals("0000-00-00") ? "未填写" : mUserObj.getBirthday());
                    tv_age.setText(mUserObj.getAge().equals("0") ? "未知" : mUserObj.getAge());
                    tv_constellation.setText(mUserObj.getConstellation().equals("") ? "未知" : mUserObj.getConstellation());
                    tv_city.setText(mUserObj.getCityname().equals("") ? "未填写" : mUserObj.getCityname());

                    // Joins hobby names with commas and no trailing comma: names a, b, c give
                    // "a,b,c".
                    StringBuffer str = new StringBuffer();
                    if (mUserObj.getHobby().size() > 0) {
                        for (int i = 0; i < mUserObj.getHobby().size(); i++) {
                            if (i == mUserObj.getHobby().size() - 1) {
                                str.append(mUserObj.getHobby().get(i).getName());
                            } else
                                str.append(mUserObj.getHobby().get(i).getName() + ",");

                        }
                        tv_hobby.setText(str);
                    } else
                        tv_hobby.setText("未填写");// 未设置 爱好

                    tv_nickname.setText(mUserObj.getNickname());

                    if (!TextUtils.isEmpty(mUserObj.getUser_photo())) {
                        displayUserImage(iv_head, mUserObj.getUser_photo());
                    } else {
                        iv_head.setImageResource(R.drawable.def_head);
                    }

                    // Copies the sid from getUserData into the fetched object before setUserData
                    // stores it.
                    mUserObj.setSid(getUserData().getSid());

                    setUserData(mUserObj);
                }
                break;
            case 55:// 获取个人爱好
                // Every hobby starts unchecked in the dialog, whatever the profile already has.
                mHobby = (ArrayList<HobbyObj>) res.getData();
                String[] hobbyNames = new String[mHobby.size()];
                boolean[] hobbyChecked = new boolean[mHobby.size()];
                for (int i = 0; i < mHobby.size(); i++) {
                    hobbyNames[i] = mHobby.get(i).getName();
                    hobbyChecked[i] = false;
                }
                dia(hobbyNames, hobbyChecked);
                break;
            case 56:
                // Shows the reply message and fetches the profile again; unless getnum equals "个",
                // it then shows the rank-up dialog when error_desc is "皇冠会员", else the money
                // dialog with getnum.
                MsgObj msg = (MsgObj) res.getData();
                showToast(msg.getMsg());
                getUserInfo();
                if (!msg.getnum().equals("个")) {
                    if (res.getError_desc().equals("皇冠会员")) {
                        showgold_rank_up(res.getError_desc());
                    } else
                        showgetmoney(msg.getnum());
                }
                break;
            case 57:
                // Fetching again after the upload brings the new photo into the profile.
                getUserInfo();
                break;
        }
    }

    /**
     * list is local to each dialog and holds the checked HobbyObjs in click order; hobbyStr is
     * rebuilt on each toggle, and both buttons clear the two before the next dialog.
     */
    private void dia(String[] hobbyNames, boolean[] hobbyChecked) {
        final ArrayList<HobbyObj> list = new ArrayList<HobbyObj>();
        Dialog dia = new AlertDialog.Builder(this)
                .setTitle(R.string.hobby_hint)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // An empty hobbyStr means nothing is checked.
                        if (TextUtils.isEmpty(hobbyStr)) {
                            showToast(R.string.hobby_non_hint);
                        } else {
                            // Sends the ids only when 1 to 3 hobbies are checked; 4 or more shows
                            // a toast instead.
                            if (list.size()<4){ // 控制爱好个数
                                setEdit(hobbyStr, "", "", "", "", "", "");
                            }
                            else
                            {
                                showToast(R.string.morethree);
                            }

                            list.clear();
                            hobbyStr = "";
                        }
                    }
                }).setMultiChoiceItems(hobbyNames, hobbyChecked, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        StringBuilder stringBuilder = new StringBuilder();
                        // Removing uses the same mHobby element that was added for this position.
                        if (isChecked)
                            list.add(mHobby.get(which));
                        else
                            list.remove(mHobby.get(which));

                        // Joins ids with commas: checked ids 3 and 7 give "3,7".
                        for (int j = 0; j < list.size(); j++) {
                            if (j == list.size() - 1)
                                stringBuilder.append(list.get(j).getId());
                            else
                                stringBuilder.append(list.get(j).getId()).append(',');
                        }
                        hobbyStr = stringBuilder.toString();
                    }

                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.clear();
                        hobbyStr = "";
                    }
                }).create();
        dia.show();
    }

    /**
     * 爱好请求
     */
    private void getHobby() {
        Type t = new TypeToken<BaseModel<ArrayList<HobbyObj>>>() {
        }.getType();
        // Code 55 routes the reply to onSuccess; Gson reads it as a BaseModel holding an ArrayList
        // of HobbyObj.
        BaseAsyncTask<ArrayList<HobbyObj>> task = new BaseAsyncTask<ArrayList<HobbyObj>>(this, t, 55, false);
        HashMap<String, String> datas = new HashMap<String, String>();
        // The "url" entry carries the endpoint path.
        datas.put("url", "user/hobby");
        task.execute(datas);
    }

    private void uploadImage(String file) {

        // The reply body is read as an untyped Object; only the code 57 matters to onSuccess.
        Type t = new TypeToken<BaseModel<Object>>() {
        }.getType();
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, 57);
        HashMap<String, String> datas = new HashMap<String, String>();
        HashMap<String, String> files = new HashMap<String, String>();
        // datas carries the sid; files maps the "pic" part to the local image path.
        datas.put("sid", getUserData().getSid());
        files.put("pic", file);
        task.execute(datas, files);
    }

}
