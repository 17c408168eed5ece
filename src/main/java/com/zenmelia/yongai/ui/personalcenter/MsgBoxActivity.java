/*
 * Shows a message thread with one other user and lets the signed-in user reply. getData reads the
 * thread id from the intent and loads page 1 (request code 69); pulling the header asks for the
 * next page and puts its items at the top, and pulling the footer reloads page 1. Sending (request
 * code 70) returns a message id, which then becomes the thread id before page 1 is reloaded. When
 * the intent has no user_id, the screen is opened as a receiver: it may first send the user to
 * login, and going back also opens MainActivity.
 */
package com.zenmelia.yongai.ui.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.MsgBoxAdapter;
import com.zenmelia.yongai.adapter.OnCustomListener;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.MessageObj;
import com.zenmelia.yongai.obj.MsgboxListObj;
import com.zenmelia.yongai.ui.MainActivity;
import com.zenmelia.yongai.widget.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MsgBoxActivity extends BaseInteractActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	private PullToRefreshView listview;
	private ListView lv_message;
	private ArrayList<MsgboxListObj> list;
	private MsgBoxAdapter adapter;
	private EditText et_send;
	private TextView tv_send;
	private String nickname, user_id;
	/**
	 * Page 1 replaces the list and scrolls it; larger pages are added at the top, ahead of the
	 * items already shown.
	 */
	private int page = 1;
	private int selectedIndex = -1;
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private int LOAD = 123421321;
	/**
	 * Set when the intent carries no user_id; back navigation then also opens MainActivity.
	 */
	private boolean isReceiver;
	/**
	 * Empty for a conversation with no thread yet; replaced by the id returned from the first
	 * successful send.
	 */
	private String message_id;

	public MsgBoxActivity() {
		super(R.layout.act_msgbox);
	}

	@Override
	protected void getData() {
		// The "data" extra must be present, since map is used without a null check.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("data");
		nickname = map.get("nickname");
		user_id = map.get("user_id");
		message_id = map.get("message_id");

		// With no user_id, the own uid from getUserData is used instead.
		if (user_id == null) {
			isReceiver = true;

			// Without a logged-in user there is no sid for requests, so this returns and
			// onActivityResult finishes the setup after login.
			if (getUserData() == null) {
				startActivityForResult(LoginActivity.class, null, LOAD);
				return;
			} else {
				user_id = getUserData().getUid();
			}
		}

		// A new conversation has no thread id, so nothing is fetched until a message is sent.
		if (!TextUtils.isEmpty(message_id))
			getMessageList(message_id);
	}

	@Override
	protected void findView() {
		tv_title.setText(nickname);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isReceiver)
					MsgBoxActivity.this.startActivity(MainActivity.class);

				MsgBoxActivity.this.finish();
			}
		});

		listview = (PullToRefreshView) this.findViewById(R.id.listview);
		listview.setOnFooterRefreshListener(this);
		listview.setOnHeaderRefreshListener(this);

		lv_message = (ListView) findViewById(R.id.lv_message);
		list = new ArrayList<MsgboxListObj>();
		// getUserData() is null here if getData went to login. The adapter is then made when
		// onActivityResult runs this again.
		if (getUserData() != null) {
			adapter = new MsgBoxAdapter(this, list, getUserData().getUid());
			lv_message.setAdapter(adapter);
			adapter.setOnCustomListener(new OnCustomListener() {

				@Override
				public void onCustomerListener(View view, int position) {

					// Opens the profile of user_id for the view id the adapter reports as 99.
					if (view.getId() == 99) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("user_id", user_id);
						startActivity(OtherInfoActivity.class, map);
					}
				}
			});
		}
		et_send = (EditText) findViewById(R.id.et_send);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every tap, but empty text sends nothing.
				if (imm.isActive())
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				if (!TextUtils.isEmpty(et_send.getText().toString()))
					sendMessage();
			}
		});
		et_send.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSend = false;
				// Returns true only when a message was actually sent, so other editor actions and
				// empty input keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);

					if (!TextUtils.isEmpty(et_send.getText().toString())) {
						sendMessage();
						isSend = true;
					}
				}

				return isSend;
			}
		});
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * The result arrives in onSuccess under code 69, and the shared page field decides whether the
	 * list is replaced or extended.
	 */
	private void getMessageList(String message_id) {
		Type t = new TypeToken<BaseModel<ArrayList<MsgboxListObj>>>() {
		}.getType();
		BaseAsyncTask<ArrayList<MsgboxListObj>> task = new BaseAsyncTask<ArrayList<MsgboxListObj>>(
				this, t, 69, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("message_id", message_id);
		datas.put("type", "2");
		datas.put("page", String.valueOf(page));
		task.execute(datas);
	}

	/**
	 * The input is cleared only in onSuccess, so on failure the typed text stays for a retry.
	 */
	private void sendMessage() {
		Type t = new TypeToken<BaseModel<MessageObj>>() {
		}.getType();
		BaseAsyncTask<MessageObj> task = new BaseAsyncTask<MessageObj>(this, t,
				70, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sid", getUserData().getSid());
		datas.put("to_user", user_id);
		datas.put("content", et_send.getText().toString());
		task.execute(datas);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The complete call runs right after the task starts, not when its result arrives.
		page = 1;
		getMessageList(message_id);
		listview.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// If this request fails or is cancelled, onCancel undoes the increment.
		page++;
		getMessageList(message_id);
		listview.onHeaderRefreshComplete();
	}

	@Override
	public void onSuccess(BaseModel res) {

		switch (res.getInfCode()) {
		case 69:
			// Walking objs backwards and inserting each at index 0 keeps the server order: for [a,
			// b, c] the list begins a, b, c ahead of older items.
			if (page == 1)
				list.clear();

			ArrayList<MsgboxListObj> objs = (ArrayList<MsgboxListObj>) res
					.getData();

			// An empty page leaves the list as it is, apart from the clear done above for page 1.
			if (objs.isEmpty()) {
				showToast(R.string.no_data);
				adapter.notifyDataSetChanged();
				return;
			}

			for (int i = objs.size() - 1; i >= 0; i--) {
				list.add(0, objs.get(i));
			}

			adapter.notifyDataSetChanged();

			if (page == 1)
				lv_message.setSelection(lv_message.getBottom());
			break;

		case 70:
			// Adopting the returned id lets a first message start a thread that page 1 can then
			// load.
			MessageObj obj = (MessageObj) res.getData();
			if (obj != null) {
				message_id = obj.getMessage_id();
				et_send.setText("");
				page = 1;
				getMessageList(message_id);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only after a successful login: findView runs again so the adapter, skipped while no user
		// was logged in, is created before the thread loads.
		if (requestCode == LOAD && resultCode == RESULT_OK) {
			user_id = getUserData().getUid();
			findView();
			getMessageList(message_id);
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen first; the receiver case then opens MainActivity.
		super.onBackPressed();

		if (isReceiver)
			startActivity(MainActivity.class);
	}

	@Override
	public void onFail(BaseModel res) {
		super.onFail(res);
		// A failure gets the same page rollback as a cancel, after the base handling.
		onCancel(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		super.onCancel(res);
		switch (res.getInfCode()) {
		case 69:
			// Undoes the header pull's page++ so a retry asks for the same page again, with a
			// floor of 1: page 3 becomes 2, and 1 stays 1.
			page = page > 1 ? page - 1 : 1;
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
