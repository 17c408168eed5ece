/*
 * Lets the user pick a province and then a city from server lists, and saves them to the profile.
 * Tapping the province field requests the top-level list (code 41), and that reply opens a
 * single-choice dialog. A pick passes through mHandler, which shows the name, clears the city and
 * requests that province's cities (code 42). The city reply only stores the names, which the city
 * field's dialog then offers. Saving sends the ids at the two stored indexes and, on the code 56
 * reply, reports success to the caller and closes.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AreaObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.MsgObj;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class EditAreaActivity extends BaseInteractActivity implements View.OnClickListener {
    private TextView tv_province, tv_city, tv_areasave;
    /**
     * City names in the same order as cityList, so a dialog index maps straight to an AreaObj.
     */
    private String[] clist;
    /**
     * Index into provinceList of the last province picked; it also preselects that province when
     * the dialog reopens.
     */
    private int selectedprovinceIndex = 0;
    /**
     * Index into cityList of the last city picked; it also preselects that city in its dialog.
     */
    private int selectedtownIndex = 0;
    private ArrayList<AreaObj> provinceList;
    private ArrayList<AreaObj> cityList;

    public EditAreaActivity() {
        super(R.layout.act_editarea);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_province:
                // Parent id "1" asks for the first level, which is answered under code 41.
                region("1", 1);
                break;
            case R.id.tv_city:
                // The city dialog opens only after a province list has arrived.
                if (provinceList != null) {
                    getAddress(clist, 2, getResString(R.string.selected_c_please), selectedtownIndex);
                }
                break;
            case R.id.tv_areasave:
                // Saving needs both fields filled, and the ids are taken by the stored indexes,
                // not from the shown text.
                if (TextUtils.isEmpty(tv_province.getText().toString())) {
                    showToast(R.string.selected_p_please);
                } else if (TextUtils.isEmpty(tv_city.getText().toString())) {
                    showToast(R.string.selected_c_please);
                } else {
                    // The other five values are sent empty; only the province and city ids carry
                    // the choice.
                    setEdit("", "", "", "", "", provinceList.get(selectedprovinceIndex).getId(), cityList
                            .get(selectedtownIndex).getId());
                }
                break;
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case 41:
                provinceList = (ArrayList<AreaObj>) res.getData();
                if (provinceList != null) {
                    // Builds the name array in list order so a choice index matches provinceList,
                    // then opens the province dialog at once.
                    String[] plist = new String[provinceList.size()];
                    for (int i = 0; i < provinceList.size(); i++) {
                        plist[i] = provinceList.get(i).getName();
                    }
                    getAddress(plist, 1, getResString(R.string.selected_p_please), selectedprovinceIndex);
                }
                break;
            case 42:
                cityList = (ArrayList<AreaObj>) res.getData();
                if (cityList != null) {
                    // Unlike the province reply, this opens no dialog; the names wait for a tap on
                    // the city field.
                    clist = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++) {
                        clist[i] = cityList.get(i).getName();
                    }
                }
                break;
            case 56:// 完善个人信息
                MsgObj msg = (MsgObj) res.getData();
                // RESULT_OK is set before finishing so the caller learns the area was saved.
                setResult(RESULT_OK);
                // A num equal to this fixed marker shows no popup. Otherwise, a matching error
                // description shows the rank-up popup and anything else shows the reward amount.
                if (msg.getnum().equals("个")) {

                } else {
                    if (res.getError_desc().equals("皇冠会员")) {
                        showgold_rank_up(res.getError_desc());
                    } else {
                        showgetmoney(msg.getnum());
                    }
                }

                showToast(msg.getMsg());
                finish();
                break;
        }
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView() {
        tv_title.setText(R.string.city1);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_province.setOnClickListener(this);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_areasave = (TextView) findViewById(R.id.tv_areasave);
        tv_areasave.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    /**
     * 获取省市
     */
    private void region(String addressId, int type) {
        Type t = new TypeToken<BaseModel<ArrayList<AreaObj>>>() {
        }.getType();
        BaseAsyncTask<ArrayList<AreaObj>> task;
        // Type 1 tags the task 41 and any other type tags it 42, which decides the branch taken in
        // onSuccess.
        if (type == 1) {
            task = new BaseAsyncTask<ArrayList<AreaObj>>(this, t, 41, false);
        } else {
            task = new BaseAsyncTask<ArrayList<AreaObj>>(this, t, 42, false);
        }
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("parent_id", addressId);
        task.execute(datas);
    }

    private void getAddress(final String[] list, final int type, final String title, int selectedIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(list, selectedIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: picking the third province sets selectedprovinceIndex to 2 and
                        // sends a message with what 1 and that province's name.
                        if (type == 1) {
                            selectedprovinceIndex = which;
                        } else if (type == 2) {
                            selectedtownIndex = which;
                        }
                        Message msg = new Message();
                        msg.what = type;
                        msg.obj = (list[which]).toString();
                        // The view update is handled later from the handler's queue rather than
                        // inside this click callback.
                        mHandler.sendMessage(msg);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // The dialog is limited to half of h; its window attributes are changed after it is shown.
        params.height = h / 2;
        alert.getWindow().setAttributes(params);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A new province clears the city text and fetches that province's cities by
                    // the id at the stored index.
                    tv_province.setText("" + msg.obj);
                    tv_city.setText("");
                    if (provinceList != null) {
                        region(provinceList.get(selectedprovinceIndex).getId(), 2);
                    }
                    break;
                case 2:
                    tv_city.setText("" + msg.obj);
                    break;
            }
        };
    };
}
