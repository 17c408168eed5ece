/*
 * Displays after-sale help text that arrives Base64-encoded under the "help" key of the "data"
 * extra map. The lookup, decode and display all happen in getData, which also finds the text view
 * itself, so findView only sets the title.
 */
package com.zenmelia.yongai.ui.order;

import android.util.Base64;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.HashMap;

public class AfterSaleHelpActivity extends BaseInteractActivity {
    private TextView tv_content;

    private String help;

	public AfterSaleHelpActivity() {
		super(R.layout.act_aftersalehelp);
	}

	@Override
	protected void getData() {
        tv_content=(TextView)findViewById(R.id.tv_aftersalehelp_content);
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("data") != null) {
                HashMap<String, String> obj = (HashMap<String, String>) getIntent().getSerializableExtra("data");
                if (obj.containsKey("help")) {
                    help = obj.get("help");
                    // Decodes with DEFAULT flags and builds the String with the platform default
                    // charset. Without a "help" key the text view keeps whatever the layout gave
                    // it.
                    tv_content.setText(new String(Base64.decode(help,Base64.DEFAULT)));//解码
                }
            }
        }
	}

	@Override
	protected void findView() {
		tv_title.setText("售后帮助");
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
	}
}
