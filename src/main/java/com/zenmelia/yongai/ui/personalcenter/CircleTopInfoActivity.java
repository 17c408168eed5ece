/*
 * Shows one reward rule passed in by the caller and lets the user either leave or jump to the
 * friend-circle section of the main screen. getData unpacks the rule from the launch intent,
 * findView binds the views and the click handling, and refreshView renders the rule, so the rule
 * must be read before refreshView runs.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.RuleObj;
import com.zenmelia.yongai.ui.MainActivity;

import java.util.HashMap;

public class CircleTopInfoActivity extends BaseInteractActivity implements View.OnClickListener {
    private ImageView back;
    private TextView getJingBi;

    private TextView tv_text;
    private TextView tv_num;
    private RuleObj ruleobj;

    public CircleTopInfoActivity() {
        super(R.layout.circletopfifty_layout, false);
    }

    @Override
    public void onSuccess(BaseModel res) {
    }

    @Override
    protected void getData() {

        // The caller must put a serializable HashMap under the "data" extra, holding a RuleObj
        // under the key "ruleobj".
        HashMap<String, Object> content = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        ruleobj = (RuleObj) content.get("ruleobj");
    }

    @Override
    protected void findView() {

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_num = (TextView) findViewById(R.id.tv_num);

        back = (ImageView) findViewById(R.id.circletopfifty_back);
        getJingBi = (TextView) findViewById(R.id.circletopfifty_getjingbi);

        back.setOnClickListener(this);
        getJingBi.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        initData();

    }

    private void initData() {
        getHtmlData(ruleobj.getDesc(), tv_text);
        // The number gets a leading plus, so a rule worth 5 reads "+5".
        tv_num.setText("+" + ruleobj.getNum());
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == getJingBi) {
            // Opens the main activity with the friend-circle marker as its "data" extra, then
            // closes this screen so it is not left under the main one.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data", MainActivity.FRIENDCIRCLE);
            startActivity(intent);
            finish();
        }
    }
}
