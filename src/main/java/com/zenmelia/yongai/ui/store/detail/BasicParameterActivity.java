/*
 * Shows one block of goods text supplied by the caller under a title also supplied by the caller,
 * with a no-data message when the text is empty.
 */
package com.zenmelia.yongai.ui.store.detail;

import android.text.TextUtils;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.HashMap;

/**
 * 商品说明文字页面（包邮说明、基本参数）
 * <p>
 * The "data" extra is a HashMap with "title" (shown in the title bar) and "data" (the text, which
 * may hold HTML, shown below it). Everything arrives in the extra; no request is sent.
 */
public class BasicParameterActivity extends BaseInteractActivity {

	private TextView tv_content;
	private String title = "";
	private String data = "";

	public BasicParameterActivity() {
		super(R.layout.act_basic_parameter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		if (getIntent() != null
				&& getIntent().getSerializableExtra("data") != null) {
			HashMap<String, String> map = (HashMap<String, String>) getIntent()
					.getSerializableExtra("data");
			// Missing keys keep the "" defaults, so refreshView never sees null.
			if (map.get("title") != null) {
				title = map.get("title");
			}
			if (map.get("data") != null) {
				data = map.get("data");
			}
		}
	}

	@Override
	protected void findView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void refreshView() {
		tv_title.setText(title);
		if (TextUtils.isEmpty(data)) {
			tv_content.setText(R.string.no_data);
		} else {
			// Plain text is set first. Text containing "<" is then also passed to getHtmlData
			// together with the same view.
			tv_content.setText(data);
			// 带有html标签（及图片）的文字按html显示
			if (data.contains("<")) {
				getHtmlData(data, tv_content);
			}
		}
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

}
