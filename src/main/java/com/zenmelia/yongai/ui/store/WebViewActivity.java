/*
 * Shows an HTML string from the caller in a WebView. getData reads the string and its type from
 * the intent's serializable "data" map, findView sets up the WebView, and refreshView loads the
 * string only for the ImageText type.
 */
package com.zenmelia.yongai.ui.store;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.Map;

/**
 * 网页界面
 */
public class WebViewActivity extends BaseInteractActivity {
	public WebViewActivity() {
		super(R.layout.act_webview);
	}

	private WebView wv_webView;
	private String type = "";
	private String data = "";
	public static final String IMAGE_TEXT = "ImageText";

	@Override
	protected void getData() {
		// Without an intent the page shows an error toast and closes; missing keys leave data and
		// type as empty strings.
		if (getIntent() == null) {
			showToast(R.string.err_illeagal);
			finish();
		} else {
			Map<String, String> map = (Map<String, String>) getIntent()
					.getSerializableExtra("data");
			if (map.containsKey("data")) {
				data = map.get("data");
			}
			if (map.containsKey("type")) {
				type = map.get("type");
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findView() {
		wv_webView = (WebView) findViewById(R.id.wv_webView);
		wv_webView.getSettings().setJavaScriptEnabled(true);
		wv_webView.getSettings().setUseWideViewPort(true);
		wv_webView.getSettings().setSupportZoom(true);
		wv_webView.getSettings().setBuiltInZoomControls(true);
		wv_webView.getSettings().setLoadWithOverviewMode(true);
		wv_webView.getSettings().setDefaultTextEncodingName("UTF-8");
		wv_webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps link loads inside this WebView instead of handing them to
		// another app.
		wv_webView.setWebViewClient(new WebViewClient());
		wv_webView.requestFocus();
	}

	@Override
	protected void refreshView() {
		if (IMAGE_TEXT.equals(type)) {
			tv_title.setText(R.string.image_text);
			// With a null base URL the string itself is loaded as the page's markup.
			wv_webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8",
					null);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

}
