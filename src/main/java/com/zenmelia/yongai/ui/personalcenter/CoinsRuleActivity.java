/*
 * Shows a rule text, which the caller passes as a String under the "data" extra, beneath a fixed
 * title.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

public class CoinsRuleActivity extends BaseInteractActivity {
    private String content;

    private TextView tv_coinsrule;

    public CoinsRuleActivity() {
        super(R.layout.act_coinsrule);
    }

    @Override
    public void onSuccess(BaseModel res) {
    }

    @Override
    protected void getData() {

        content = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        // The text is set from content here, so getData must already have read the extra when this
        // runs.
        tv_title.setText(R.string.coins_rule);
        tv_coinsrule = (TextView) findViewById(R.id.tv_coinsrule);
        tv_coinsrule.setText(content);
    }

    @Override
    protected void refreshView() {
    }
}
