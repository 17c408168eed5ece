/*
 * Shows the screen that follows a published topic. It reads a RuleObj from the "data" extra map in
 * getData, shows the rule's HTML description and its number as "+n", and offers a back button or a
 * jump to MainActivity with FRIENDCIRCLE as the data extra.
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

/**
 * 发布话题成功后 加精页面
 * @ClassName: TopicAddJinfhuaActivity
 */
public class TopicAddJinfhuaActivity extends BaseInteractActivity implements
        View.OnClickListener {

    //加精规则对象
    private RuleObj ruleobj;
    //加精规则说明和数量
    private TextView tv_text, tv_num;
    //返回发布页面按钮
    private ImageView back;
    //加精按钮
    private TextView publishTie;

    public TopicAddJinfhuaActivity() {
        super(R.layout.topicaddjinghua_layout, false);
    }

    /**
     * This screen sends no requests, so there are no responses to handle.
     */
    @Override
    public void onSuccess(BaseModel res) {
    }

    @Override
    protected void getData() {
        // Expects the "data" extra to be a HashMap holding the rule under "ruleobj"; initData
        // dereferences it without a check, so callers must supply both.
        ruleobj = (RuleObj) ((HashMap<String, Object>) getIntent()
                .getSerializableExtra("data")).get("ruleobj");
    }

    @Override
    protected void findView() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_num = (TextView) findViewById(R.id.tv_num);
        back = (ImageView) findViewById(R.id.topicaddjinghua_back);
        publishTie = (TextView) findViewById(R.id.topicaddjinghua_publish);
        back.setOnClickListener(this);
        publishTie.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        // Delegates to initData, which needs ruleobj from getData.
        initData();
    }

    private void initData() {
        getHtmlData(ruleobj.getDesc(), tv_text);
        // A rule number of 5, for example, is shown as "+5".
        tv_num.setText("+" + ruleobj.getNum());
    }

    @Override
    public void onClick(View v) {
        // Compares against the stored view references, not ids.
        if (v == back) {
            finish();
        } else if (v == publishTie) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data", MainActivity.FRIENDCIRCLE);
            startActivity(intent);
            // Finishes after starting the main screen so that going back from there does not
            // return here.
            finish();
        }

    }

}
