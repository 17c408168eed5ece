/*
 * Shows tracking results for a shipment by loading a tracking web page in a WebView and copying
 * part of its HTML into a TextView. findView picks a carrier code from the express name and builds
 * the query from it and the invoice number. After each page load it injects JavaScript that hands
 * the whole document to InJavaScriptLocalObj.getSource. That callback stores the section after a
 * fixed marker in resultHtml, and a one-second timer on the UI thread displays it once.
 */
package com.zenmelia.yongai.ui.order;

import android.annotation.SuppressLint;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.BaseModel;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ExpressInfoActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private WebView api;
	private InJavaScriptLocalObj local;
	private String ht;
	private String resultHtml;
	private TextView myexpress;
	private String url;
	private String invoice_no;
	private HashMap<String, String> table;
	private String shipping_name;
	private int count = 0;
	private Timer timer;

	// Polls until the page source has been parsed, then shows it once
	private TimerTask task = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// count turns to 1 on the first display, so later ticks leave the text alone;
					// until the marker has been found, resultHtml stays null and nothing changes.
					if (resultHtml != null & count == 0) {
						count = 1;
						myexpress.setText(Html.fromHtml(resultHtml));
						myexpress.invalidate();
					}
				}
			});
		}
	};

	public ExpressInfoActivity() {
		super(R.layout.act_expressinfo);
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	public class InJavaScriptLocalObj {
		public InJavaScriptLocalObj() {
		}

		@JavascriptInterface
		public void getSource(String html) {
			ht = html.toString();
			String[] test = ht.split("</form>");
			String[] parts = test[0]
					.split("<p><strong>查询结果如下所示：</strong></p>");
			if (parts.length > 1) {
				resultHtml = parts[1];
			}
		}
	}

	protected void getData() {
		// Maps carrier names to the codes that the query uses.
		table=new HashMap<String,String>();
		table.put("圆通", "yuantong");
		table.put("申通", "shentong");
		table.put("韵达", "yunda");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void findView() {
		local = new InJavaScriptLocalObj();
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		invoice_no = map.get("invoice_no");
		shipping_name = map.get("express_name");
		// Defaults to the first code; the checks run in order, so if the name contains several
		// carrier names the last match wins.
		String eid="yuantong";
		if(shipping_name.contains("圆通"))
		{
			eid=table.get("圆通");
		}
		if(shipping_name.contains("申通"))
		{
			eid=table.get("申通");
		}
		if(shipping_name.contains("韵达"))
		{
			eid=table.get("韵达");
		}
		
		url = "http://wap.kuaidi100.com/wap_result.jsp?rand=20120517&id="
				+ eid
				+ "&fromWeb=null&&postid=" + invoice_no;

		tv_title.setText("快递详情");
		iv_left.setOnClickListener(this);
		myexpress = (TextView) findViewById(R.id.myexpress);
		api = (WebView) findViewById(R.id.expressapi);
		api.getSettings().setJavaScriptEnabled(true);
		api.addJavascriptInterface(local, "local_obj");
		api.getSettings().setBuiltInZoomControls(true);
		api.loadUrl(url);
		api.setWebViewClient(new WebViewClient() {
			// Keeps link navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				Log.d("WebView", "onPageFinished ");
				// Wraps the html element's inner HTML in head tags and passes it to the registered
				// local_obj, so getSource runs after every finished load, including redirects.
				view.loadUrl("javascript:window.local_obj.getSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML"
						+ "+'</head>');");
				super.onPageFinished(view, url);
			}
		});
		timer = new Timer();
		// First tick after one second, then one every second until onDestroy cancels the timer.
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

}
