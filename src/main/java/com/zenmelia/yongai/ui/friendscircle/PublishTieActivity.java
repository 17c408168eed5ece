/*
 * Runs the screen for composing a forum post with a title, a body, emoji, up to 8 compressed
 * photos, one or more tags and an optional sex choice. getData reads the "data" map passed in the
 * intent: its "fid" entry names the forum, and every other entry is a tag id mapped to a tag name.
 * onClick routes each tap to the emoji grid, the photo dialog, the tag panel or the publish
 * checks. The tag panel is built the first time it opens and edits a working tag string, temptag,
 * that only the confirm button copies into tagtoserver. Publishing sends everything through
 * BaseAsyncTask under code 82 or 83, and onSuccess closes the screen with RESULT_OK.
 */
package com.zenmelia.yongai.ui.friendscircle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.adapter.GridAdapter;
import com.zenmelia.yongai.adapter.imageAdapter;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.obj.ForumTagObj;
import com.zenmelia.yongai.widget.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PublishTieActivity extends BaseInteractActivity implements
		OnClickListener {
	/**
	 * Request code for the camera capture intent; the gallery picker uses selectphoto (1004), and
	 * onActivityResult switches on both.
	 */
	public static final int CAMERA_WITH_DATA = 1;
	// 要上传服务器的图片路径及id
	private ArrayList<String> pathList;
	/**
	 * Replaced by the "idList" extra that the gallery picker returns, and cleared before the
	 * picker opens.
	 */
	private ArrayList<String> idList;
	// 用来显示图片的gridview
	private MyGridView gv;
	// 用来显示表情的gridview
	private GridView smileGv;
	// 标题
	private EditText title;
	// 内容
	private EditText content;
	private TextView publish, choosetag, cancel, confirm, shequ;
	private ImageView back, camera, smile;
	private GridAdapter adapter;
	// 拍照后获取图片存放的图片地址
	private String picTime;
	// 照相后生成的临时文件
	private File tempFile = null;
	// 拍照上传存放的数组
	private ArrayList<String> cameraPathList;
	/**
	 * Intent extra: the "fid" key plus tag-id-to-tag-name entries; map.size() > 1 means at least
	 * one tag exists.
	 */
	private HashMap<String, String> map;
	private RelativeLayout rl_loading, rl_title, rl_gadget;
	private ImageView iv_loading;
	/**
	 * tagtoserver holds the committed tag ids, each followed by a comma (e.g. "3,7,"); temptag is
	 * the copy edited while the tag panel is open; tempstring holds the gallery image path being
	 * compressed.
	 */
	private String tagtoserver, temptag, tempstring;
	/**
	 * Number of tags in pbtaglist; addTagList also stores it as rl_title's id so the tag click
	 * listeners can read it back.
	 */
	private int tagnum;
	private imageAdapter smileAdapter;
	/**
	 * Static, so it is shared by all instances; getData refills it, and transforself depends on it
	 * being filled first.
	 */
	private static HashMap<String, String> mapt;
	private String fid;
	private LinearLayout ll_tag, ll_taglist, radio_male, radio_female;
	private ArrayList<ForumTagObj> pbtaglist;
	/**
	 * temptagchose holds the tag indexes toggled since the panel was last drawn; temptagchose2
	 * holds the committed indexes used to re-highlight tags.
	 */
	private ArrayList<Integer> temptagchose, temptagchose2;
	// 照相后生成的临时文件
	private File cameraFile = null;
	// 压缩后得到的照片
	private File tempFile2 = null;
	private ImageView iv_radio_male, iv_radio_female;
	/**
	 * 0 = none, 1 = male, 2 = female, as set by swap_radio; sent as "sex_chose".
	 */
	private int sex_chose=0;

	public PublishTieActivity() {
		super(R.layout.publishtie_layout, false);
	}

	/**
	 * Both post codes are handled alike: hide the overlay, show a notice (the review notice when
	 * verify_config is "1"), then return RESULT_OK.
	 */
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case 82:
		case 83:
			rl_loading.setVisibility(View.GONE);
			if (getUserData() != null) {
				if (getUserData().getVerify_config().equals("1"))
					showToast("您好，您发布的帖子将会在审核后显示，请您耐心等待，审核不通过将收到系统消息提示。");
				else
					showToast("发布成功");
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void getData() {
		// 获得传递过来的map
		map = (HashMap<String, String>) PublishTieActivity.this.getIntent()
				.getSerializableExtra("data");
		// The forum id sent as "fid" with each post.
		fid = map.get("fid");
		rl_loading = (RelativeLayout) this.findViewById(R.id.publishtie_loading);
		iv_loading = (ImageView) this.findViewById(R.id.publishtie_load);
		// While the loading overlay is visible it consumes every touch, so the form cannot be
		// changed during an upload.
		rl_loading.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				rl_loading.getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
		// Keys are the img tags the emoji grid builds from drawable names; values are the
		// placeholders typed into the fields. transforself turns placeholders back into img tags
		// before upload.
		mapt = new HashMap<String, String>();
		mapt.put("<img src='f101'/>", "<<微笑>>");
		mapt.put("<img src='f102'/>", "<<偷笑>>");
		mapt.put("<img src='f103'/>", "<<痴笑>>");
		mapt.put("<img src='f104'/>", "<<笑眯眯>>");
        mapt.put("<img src='f105'/>", "<<傻笑>>");
        mapt.put("<img src='f106'/>", "<<难过>>");
        mapt.put("<img src='f109'/>", "<<不解>>");
        mapt.put("<img src='f110'/>", "<<大哭>>");
        mapt.put("<img src='f112'/>", "<<努力>>");
        mapt.put("<img src='f113'/>", "<<啦啦啦>>");
        mapt.put("<img src='f115'/>", "<<天哪>>");
        mapt.put("<img src='f118'/>", "<<OK>>");
        mapt.put("<img src='f120'/>", "<<强>>");
        mapt.put("<img src='f123'/>", "<<干杯>>");
        mapt.put("<img src='f125'/>", "<<礼物>>");
        mapt.put("<img src='f201'/>", "<<大笑>>");
        mapt.put("<img src='f202'/>", "<<庆祝>>");
        mapt.put("<img src='f205'/>", "<<要吐了>>");
        mapt.put("<img src='f208'/>", "<<暴怒>>");
        mapt.put("<img src='f209'/>", "<<怒>>");
        mapt.put("<img src='f211'/>", "<<傻眼>>");
        mapt.put("<img src='f212'/>", "<<可怜>>");
        mapt.put("<img src='f215'/>", "<<白眼>>");
        mapt.put("<img src='f217'/>", "<<憨憨的>>");
        mapt.put("<img src='f219'/>", "<<狂吐>>");
        mapt.put("<img src='f220'/>", "<<鄙视>>");
        mapt.put("<img src='f222'/>", "<<色>>");
        mapt.put("<img src='f225'/>", "<<坏笑>>");
        mapt.put("<img src='f227'/>", "<<一坨翔>>");
        mapt.put("<img src='f228'/>", "<<太阳>>");
        mapt.put("<img src='f229'/>", "<<月亮>>");
        mapt.put("<img src='f231'/>", "<<闪电>>");
        mapt.put("<img src='f246'/>", "<<MM>>");
        mapt.put("<img src='f247'/>", "<<GG>>");
        mapt.put("<img src='f260'/>", "<<贺>>");
        mapt.put("<img src='f262'/>", "<<亲亲>>");
		// Spins the loading icon about its centre, one turn per 700 ms, without end.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
		iv_loading.startAnimation(anim);
	}

	/**
	 * 获取标签列表
	 * 
	 * @param map
	 */
	private void gettaglist(HashMap<String, String> map) {
		// Every entry except "fid" becomes a tag, in the HashMap's iteration order, and that order
		// sets each tag's panel index.
		Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			if (!"fid".equals(key)) {
				ForumTagObj obj = new ForumTagObj();
				obj.set_Tagid(key);
				obj.set_Tagname(val);
				pbtaglist.add(obj);
			}
		}

	}

	@Override
	protected void findView() {
		publish = (TextView) this.findViewById(R.id.circledetail_publish_tie);
		shequ = (TextView) this.findViewById(R.id.circledetail_publish_shequ);
		choosetag = (TextView) this.findViewById(R.id.publish_choosetag);
		cancel = (TextView) this.findViewById(R.id.publish_tag_cancel);
		confirm = (TextView) this.findViewById(R.id.publish_tag_confirm);
		back = (ImageView) this.findViewById(R.id.circledetail_publish_back);
		camera = (ImageView) this.findViewById(R.id.circledetail_publish_camera);
		smile = (ImageView) this.findViewById(R.id.circledetail_publish_smile);
		gv = (MyGridView) this.findViewById(R.id.publishtie_gridview);
		smileGv = (GridView) this.findViewById(R.id.publishtie_smile_gridview);
		title = (EditText) this.findViewById(R.id.circledetail_publish_title);
		title.setOnClickListener(this);
		content = (EditText) this.findViewById(R.id.circledetail_publish_text);
		content.setOnClickListener(this);
		ll_tag = (LinearLayout) this.findViewById(R.id.publish_tagrel);
		ll_taglist = (LinearLayout) this.findViewById(R.id.publish_taglist);
		rl_title = (RelativeLayout) this.findViewById(R.id.publish_title);
		rl_gadget = (RelativeLayout) this.findViewById(R.id.circledetail_publish_gadget);
		// 初始化选中的图片及其id
		pathList = new ArrayList<String>();
		idList = new ArrayList<String>();
		cameraPathList = new ArrayList<String>();
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		choosetag.setOnClickListener(this);
		camera.setOnClickListener(this);
		smile.setOnClickListener(this);
		publish.setOnClickListener(this);
		back.setOnClickListener(this);
		shequ.setOnClickListener(this);
		smileAdapter = new imageAdapter(this);
		smileGv.setAdapter(smileAdapter);
		smileGv.setOnItemClickListener(listener);
		radio_male = (LinearLayout) this.findViewById(R.id.radio_male);
		radio_female = (LinearLayout) this.findViewById(R.id.radio_female);
		iv_radio_male = (ImageView) this.findViewById(R.id.iv_radio_male);
		iv_radio_female = (ImageView) this.findViewById(R.id.iv_radio_female);
		radio_male.setOnClickListener(this);
		radio_female.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * The last four grid cells are controls: for 40 cells, position 39 closes the grid, 38 deletes
	 * one character, 36 and 37 do nothing, and 0–35 insert the emoji at
	 * imageAdapter.express[position].
	 */
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if (arg2 == arg0.getCount() - 1) {
				smileGv.setVisibility(View.GONE);
				rl_gadget.setVisibility(View.VISIBLE);
				choosetag.setVisibility(View.VISIBLE);
				if(cameraPathList.size()>0)
				{
					gv.setVisibility(View.VISIBLE);
				}
			} // 删除按钮
			else if (arg2 == arg0.getCount() - 2) {
				// 删除表情
				if (content.isFocused()) {
					// Removes only the last character of the text, wherever the cursor is, so a
					// placeholder such as "<<OK>>" needs one press per character.
					int length = content.length();
					if (length > 0) {
						CharSequence text = content.getText();
						text = text.subSequence(0, length - 1);
						content.setText(text);
						content.setSelection(text.length());
					}
				} else if (title.isFocused()) {
					int length = title.length();
					if (length > 0) {
						CharSequence text = title.getText();
						text = text.subSequence(0, length - 1);
						title.setText(text);
						title.setSelection(text.length());
					}
				}

			} // 空白处
			else if ((arg2 == arg0.getCount() - 3)
					| (arg2 == arg0.getCount() - 4)) {
				// 不做处理

			} else {
				// 表情。获取选中的笑脸图标,获取选中位置所对应的图片资源id
				int clickedImageId = imageAdapter.express[arg2];
				// getResourceName returns "package:type/name"; stripping the prefix leaves a name
				// such as "f101", giving "<img src='f101'/>", which mapt turns into "<<微笑>>". An
				// unmapped name is inserted as the raw img tag.
				String imageName = getResources().getResourceName(
						clickedImageId);
				imageName = imageName.replace("com.zenmelia.yongai:drawable/", "");
				String cs = "<img src='" + imageName + "'/>";
				if (mapt.containsKey(cs)) {
					cs = mapt.get(cs);
				}
				if (content.isFocused()) {
					content.append(cs);
				} else if (title.isFocused()) {
					title.append(cs);
				}
			}
		}
	};

	/**
	 * Removes the ltr paragraph wrapper and every tag not starting with br or img, then trims: "<p
	 * dir='ltr'><b>hi</b><img src='f101'/></p>" becomes "hi<img src='f101'/>".
	 */
	public static String FilterHtml(String str) {
		return str.replace("<p dir='ltr'>", "").replace("</p>", "")
				.replaceAll("<(?!br|img)[^>]+>", "").trim();

	}

	/**
	 * Replaces each placeholder with its img tag, e.g. "hi<<OK>>" becomes "hi<img src='f118'/>".
	 * The values are passed to replaceAll as regexes, and none of the current ones contains a
	 * regex metacharacter.
	 */
	public static String transforself(String cs) {
		Iterator<Entry<String, String>> iter = mapt.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			cs = cs.replaceAll(entry.getValue(), entry.getKey());
		}
		return cs;

	}

	@Override
	public void onClick(View v) {
		// Tapping the body hides the keyboard and drops focus if the body is focused while input
		// is active; otherwise it toggles the keyboard.
		if (v == content) {
			InputMethodManager imm = (InputMethodManager) content.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive() & content.isFocused()) {
				imm.hideSoftInputFromWindow(content.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				content.clearFocus();
			} else {
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (v == camera) {
			// 弹出选择
			if (cameraPathList.size() < 8) {
				showDialog();
			} else {
				showToast("亲！最多可选取8张图片");
			}
		}else if(v==radio_male){
			swap_radio(iv_radio_male, iv_radio_male.isSelected());
		}else if(v==radio_female){
			swap_radio(iv_radio_female, iv_radio_female.isSelected());
		} else if (v == publish) {
			// 上传数据
			if (TextUtils.isEmpty(title.getText().toString())) {
				showToast("请输入标题");
			} else if (TextUtils.isEmpty(content.getText().toString())) {
				showToast("请输入正文哟~");
			} else if (title.getText().toString().getBytes().length < 6) {
				showToast("标题至少需要6个字符（2个汉字）哟~~~");
			} else if (content.getText().toString().getBytes().length < 18) {
				showToast("正文至少需要18个字符（6个汉字哟）~~~");
			} else if (tagtoserver == null | "".equals(tagtoserver)) {
				showToast("请选择帖子标签");
				if (map.size() > 1) {
					// The tag list and both index lists are built only on the first open; later
					// opens reuse them, so earlier choices persist.
					if (iffirst == true) {
						iffirst = false;
						pbtaglist = new ArrayList<ForumTagObj>(map.size() - 1);
						gettaglist(map);
						tagnum = pbtaglist.size();
						temptagchose = new ArrayList<Integer>();
						temptagchose2 = new ArrayList<Integer>();
					}
					addTagList(pbtaglist, temptagchose2);
					if (ll_tag.getVisibility() == View.GONE) {
						rl_gadget.setVisibility(View.GONE);
						choosetag.setVisibility(View.GONE);
						smileGv.setVisibility(View.GONE);
						ll_tag.setVisibility(View.VISIBLE);
						ll_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footerup));
						if(cameraPathList.size()>0)
						{
							gv.setVisibility(View.GONE);
						}
					}
				}
			} else {
				// 82 when photos are attached, 83 when not; onSuccess accepts either code.
				if (cameraPathList.size() == 0)
					submitDataToServer(83);
				else
					submitDataToServer(82);
			}
		} else if (v == back) {
			this.finish();
		} else if (v == shequ) {
			this.startActivity(CommunityKnowActivity.class);
		} else if (v == smile) {
			// The emoji grid toggles. While it shows, the tag panel, toolbar, tag button and photo
			// grid are hidden; closing it restores the photos and the tag button.
			if (smileGv.getVisibility() == View.VISIBLE) {
				smileGv.setVisibility(View.GONE);
				if(cameraPathList.size()>0)
				{
					gv.setVisibility(View.VISIBLE);
				}
				if(choosetag.getVisibility()==View.GONE)
				{
					choosetag.setVisibility(View.VISIBLE);
				}
			} else {
				ll_tag.setVisibility(View.GONE);
				rl_gadget.setVisibility(View.GONE);
				choosetag.setVisibility(View.GONE);
				smileGv.setVisibility(View.VISIBLE);
				if(cameraPathList.size()>0){
					gv.setVisibility(View.GONE);
				}
			}
		} else if (v == choosetag) {
			if (map.size() > 1) {
				if (iffirst == true) {
					iffirst = false;
					pbtaglist = new ArrayList<ForumTagObj>(map.size() - 1);
					gettaglist(map);
					tagnum = pbtaglist.size();
					temptagchose = new ArrayList<Integer>();
					temptagchose2 = new ArrayList<Integer>();
				}
				addTagList(pbtaglist, temptagchose2);
				if (ll_tag.getVisibility() == View.GONE) {
					rl_gadget.setVisibility(View.GONE);
					choosetag.setVisibility(View.GONE);
					smileGv.setVisibility(View.GONE);
					ll_tag.setVisibility(View.VISIBLE);
					ll_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footerup));
					if(cameraPathList.size()>0)
					{
						gv.setVisibility(View.GONE);
					}
				}
			}
		} else if (v == cancel) {
			// Redrawing from temptagchose2 discards this session's clicks and resets temptag to
			// the committed tagtoserver.
			addTagList(pbtaglist, temptagchose2);
			ll_tag.setVisibility(View.GONE);
			ll_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footerdown));
			choosetag.setVisibility(View.VISIBLE);
			rl_gadget.setVisibility(View.VISIBLE);
			if(cameraPathList.size()>0)
			{
				gv.setVisibility(View.VISIBLE);
			}
		} else if (v == confirm) {
			// 判断是否选择了标签
			if (temptag != null)
				tagtoserver = temptag.toString();
			else
				tagtoserver = "";
			// Each index toggled this session is flipped in temptagchose2: removed if present,
			// added if not. Committed [0] with session [0, 2] gives [2].
			if (temptagchose.size() > 0) {
				for (int i = 0; i < temptagchose.size(); i++) {
					if (temptagchose2.remove(temptagchose.get(i))) {
						temptagchose2.remove(temptagchose.get(i));
					} else {
						temptagchose2.add(temptagchose.get(i));
					}

				}
			}
			ll_tag.setVisibility(View.GONE);
			ll_tag.startAnimation(AnimationUtils.loadAnimation(this, R.anim.footerdown));
			choosetag.setVisibility(View.VISIBLE);
			rl_gadget.setVisibility(View.VISIBLE);
			// The label shows whether any committed tag index remains.
			if (temptagchose2.size() > 0)
				choosetag.setText("选择标签（已选择）");
			else
				choosetag.setText("选择标签（必选/支持多选）");
			if(cameraPathList.size()>0)
			{
				gv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Makes the two options exclusive and allows none. Tapping an unselected option selects it,
	 * clears the other and sets sex_chose to 1 or 2; tapping the selected option clears both and
	 * sets 0.
	 */
	private void swap_radio(View v, Boolean select) {
		if (v.getId() == R.id.iv_radio_male) {
			iv_radio_male.setSelected(!select);
			iv_radio_female.setSelected(select ? !select : select);
			sex_chose = !select ? 1 : 0;
		} else {
			iv_radio_male.setSelected(select ? !select : select);
			iv_radio_female.setSelected(select ? false : !select);
			sex_chose = !select ? 2 : 0;
		}
	}
	

	/**
	 * show() runs before the window is changed, so the custom layout then set on the window
	 * replaces the dialog's default content, pinned full-width at the bottom.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// 设置窗口的内容页面,takephotodialog.xml文件中定义view内容
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.takephotodialog);
		View view = window.getDecorView();
		// 为拍照按钮添加点击事件
		view.findViewById(R.id.perfectinfo_dialog_takefhoto)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						// 判断存储卡是否可用，存储照片文件
						if (!Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
							return;
						}
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 获取精确到毫秒的时间用来做图片名称
							String timeStamp = String.valueOf(System
									.currentTimeMillis());
							// The camera writes the full-size photo to this millisecond-named
							// file; the CAMERA_WITH_DATA branch reads it back and compresses it.
							cameraFile = new File(OtherFinals.DIR_IMG, timeStamp
									+ "temp_pic.jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
							startActivityForResult(intent, CAMERA_WITH_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		view.findViewById(R.id.perfectinfo_dialog_selectfromphotograph)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(PublishTieActivity.this,
								ImgsActivity.class);
						// Passes the current photo count, as a string, under "size".
						intent.putExtra("size", String.valueOf(cameraPathList.size()));
						if (idList.size() != 0) {
							idList.clear();
						}
						startActivityForResult(intent, selectphoto);
					}
				});
		view.findViewById(R.id.perfectinfo_dialog_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// 选择图片和拍照成功后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled camera or picker leaves the photo list
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				try {
					// 获取bmp对象
					Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
					saveBitmap(bitmap);
					cameraPathList.add(tempFile.getAbsolutePath());
					// The adapter is rebuilt on each result; tapping a thumbnail removes that
					// photo from cameraPathList.
					adapter = new GridAdapter(cameraPathList, this);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							cameraPathList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case selectphoto:
				/**
				 * 根据原始图片路径将图片进行压缩形成新的图片路径， 然后再显示出来。
				 */
				idList = data.getStringArrayListExtra("idList");
				pathList = data.getStringArrayListExtra("pathList");
				// tempstring must be set before saveBitmap2, which takes the bounds from
				// pathList.get(i) and the pixels from tempstring; both hold the same path. Each
				// entry is then replaced by its compressed copy.
				for (int i = 0; i < pathList.size(); i++) {
					tempstring = pathList.get(i).toString();
					saveBitmap2(i);
					pathList.set(i, tempFile2.getAbsolutePath());
				}
				cameraPathList.addAll(pathList);
				if (cameraPathList != null) {
					adapter = new GridAdapter(cameraPathList, this);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							cameraPathList.remove(position);
							adapter.notifyDataSetChanged();
						}
					});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 压缩照相机照片
	 * 
	 * @param bitmap
	 *            要压缩的原始bmp
	 */
	private void saveBitmap(Bitmap bitmap) {
		// 获取精确到毫秒的时间用来做图片名称
		picTime = String.valueOf(System.currentTimeMillis());
		// The compressed copy goes into a new millisecond-named file, and cameraPathList keeps
		// this path rather than cameraFile's.
		tempFile = new File(OtherFinals.DIR_IMG, picTime + "temp_pic.jpg");
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int inSampleSize = 1;
		float hh = 640f;// 这里设置高度为640f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		if (w > h) {
			inSampleSize = (int) (w / ww);
		} else if (w < h) {
			inSampleSize = (int) (h / hh);
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		newOpts.inSampleSize = (int) (inSampleSize * 1.5); // 设置缩放比例
		try {
			FileOutputStream fos = new FileOutputStream(tempFile);
			bitmap  = BitmapFactory.decodeFile(
							cameraFile.getAbsolutePath(), newOpts);
			// Written as JPEG at quality 100, so the size reduction comes only from the sample
			// size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 压缩选择的照片
	 * 
	 * @param i
	 *            要压缩的照片在pathList中的位置
	 */
	private void saveBitmap2(int i) {
		Bitmap bmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth and outHeight are filled, and bmp stays without
		// pixels.
		opts.inJustDecodeBounds = true;// 只获取图片宽高不加载bitmap到内存中
		bmp = BitmapFactory.decodeFile(pathList.get(i), opts);
		// 获取精确到毫秒的时间用来做图片名称
		String picTime2 = String.valueOf(System.currentTimeMillis());
		tempFile2 = new File(OtherFinals.DIR_IMG, picTime2 + "temp_pic2.jpg");
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		int w = opts.outWidth;
		int h = opts.outHeight;
		int inSampleSize = 1;
		float hh = 640f;// 这里设置高度为640f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		if (w > h) {
			inSampleSize = (int) (w / ww);
		} else if (w < h) {
			inSampleSize = (int) (h / hh);
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		newOpts.inSampleSize = (int) (inSampleSize * 1.5); // 设置缩放比例
		try {
			FileOutputStream fos = new FileOutputStream(tempFile2);
			bmp = BitmapFactory.decodeFile(tempstring, newOpts);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Encodes the bitmap as lossless PNG, then as Base64 with the DEFAULT flag, which breaks the
	 * output into lines.
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] appicon = baos.toByteArray();// 转为byte数组

		return Base64.encodeToString(appicon, Base64.DEFAULT);

	}

	/**
	 * 上传数据到服务器
	 */
	private void submitDataToServer(int go) {
		// The overlay stays up until onSuccess or onFail hides it.
		rl_loading.setVisibility(View.VISIBLE);
		Type t = new TypeToken<BaseModel<String>>() {
		}.getType();
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(this, t, go,
				true);
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> file = new HashMap<String, String>();
		// Drops the trailing comma: "3,7," becomes "3,7". The publish checks ensure tagtoserver is
		// non-empty first.
		String tagIds = tagtoserver.substring(0, tagtoserver.length() - 1);
		datas.put("url", "bbs/add");
		datas.put("sid", getUserData().getSid());
		datas.put("fid", fid);
		// Placeholders become img tags, then the text is Base64-encoded; trim removes the line
		// break that DEFAULT adds.
		datas.put("subject", new String(Base64.encode(transforself(title
				.getText().toString()).getBytes(), Base64.DEFAULT)).trim());
		datas.put("message", new String(Base64.encode(transforself(content
				.getText().toString()).getBytes(), Base64.DEFAULT)).trim());
		datas.put("tag_ids", tagIds);
		datas.put("sex_chose", String.valueOf(sex_chose));
		// Photos are keyed "photos0", "photos1", … by list order; with none, the task gets only
		// the field map.
		if (cameraPathList.size() != 0) {
			for (int i = 0; i < cameraPathList.size(); i++) {
				file.put("photos" + i, cameraPathList.get(i));
			}
			task.execute(datas, file);
		} else {
			task.execute(datas);
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// Hides the overlay so the form can be edited again, then defers to the base failure
		// handling.
		rl_loading.setVisibility(View.GONE);
		super.onFail(res);
	}


	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		// Resolves an Html img source name to a drawable in this package and sizes it to its
		// intrinsic bounds.
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			Context ctx = getBaseContext();
			int id = getResources().getIdentifier(source, "drawable",
					ctx.getPackageName());
			drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			return drawable;
		}

	};
	/**
	 * True until the tag panel is first built.
	 */
	private boolean iffirst = true;

	/**
	 * 将tag添加入tag列表
	 */
	@SuppressLint("InlinedApi")
	private void addTagList(ArrayList<ForumTagObj> taglist,
			ArrayList<Integer> tagtempchose) {
		// Rebuilds the panel from scratch, clears this session's toggles and restarts the working
		// tag string from the committed one.
		ll_taglist.removeAllViews();
		temptagchose.clear();
		if(tagtoserver!=null){
			temptag = tagtoserver.toString();
		}else{
			temptag="";
		}
		
		TextView[] tagarray = new TextView[tagnum];
		// Each tag is at least a 3.5th of the title bar's width, with a left margin of a 28th, so
		// three fit on a row.
		int width = (int) Math.floor(rl_title.getWidth() / 3.5);
		int marginleft = rl_title.getWidth() / 28;
		// Tags go 3 per row and rows go 3 per block: 10 tags make 4 rows in 2 blocks.
		int lineCount = (int) Math.ceil(tagnum / 3d);
		LinearLayout[] tagline = new LinearLayout[lineCount];
		LinearLayout[] eighttag = new LinearLayout[(int) Math
				.ceil(tagnum / 9d)];
		// Stores the tag count on rl_title so the click listeners below can read it as their loop
		// bound.
		rl_title.setId(tagnum);
		LayoutParams eightparm = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		eightparm.bottomMargin = 30;
		LayoutParams llparm = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		llparm.topMargin = 10;
		LayoutParams textparm = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textparm.setMargins(marginleft, 5, 0, 5);
		// 初始化产生tv
		for (int i = 0; i < tagnum; i++) {
			int linenum = (int) Math.floor(i / 3d);
			tagarray[i] = new TextView(this);
			tagarray[i].setMinimumWidth(width);
			tagarray[i].setLayoutParams(textparm);
			tagarray[i].setGravity(Gravity.CENTER);
			tagarray[i].setTextColor(getResources().getColor(R.color.textgray));
			tagarray[i].setText(taglist.get(i).get_Tagname());
			tagarray[i].setPadding(10, 10, 10, 10);
			tagarray[i].setTextSize(18);
			// The tag object is the tag id String from taglist; the listener compares it by
			// identity to find the clicked tag.
			tagarray[i].setTag(taglist.get(i).get_Tagid());
			tagarray[i].setBackground(getResources().getDrawable(
					R.drawable.tagborderline));
			tagarray[i].setTextColor(getResources().getColor(R.color.textgray));
			if (i % 3 == 0) {
				tagline[i / 3] = new LinearLayout(this);
				tagline[i / 3].setLayoutParams(llparm);
			}
			if (i % 9 == 0) {
				eighttag[i / 9] = new LinearLayout(this);
				eighttag[i / 9].setLayoutParams(eightparm);
				eighttag[i / 9].setOrientation(LinearLayout.VERTICAL);
			}
			tagline[linenum].addView(tagarray[i]);
			tagarray[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < rl_title.getId(); j++) {
						if (tagarray[j].getTag() == v.getTag()) {
							// An orange tag counts as selected. Clicking it turns it gray and
							// removes "id," from temptag; otherwise it turns orange and "id," is
							// appended. "3," then tag 7 gives "3,7,", and clicking 3 again gives
							// "7,".
							if ((tagarray[j].getCurrentTextColor() == getResources()
									.getColor(R.color.textorg))) {
								tagarray[j].setTextColor(getResources()
										.getColor(R.color.textgray));
								// 重复点击效果
								if (!temptagchose.remove(Integer.valueOf(j))) {
									temptagchose.add(Integer.valueOf(j));
								} else {
									temptagchose.remove(Integer.valueOf(j));
								}
								temptag = temptag.replace(
										(String) v.getTag() + ",", "");
							} else {
								tagarray[j].setTextColor(getResources()
										.getColor(R.color.textorg));
								temptag += (String) v.getTag() + ",";
								temptagchose.add(Integer.valueOf(j));
							}
						}
					}
				}
			});
		}

		// 重新生成做对选择的tag
		if (tagtempchose.size() > 0) {
			for (int i = 0; i < tagtempchose.size(); i++) {
				tagarray[tagtempchose.get(i)].setTextColor(getResources()
						.getColor(R.color.textorg));
			}
			temptagchose.clear();
		}
		// Row i goes into block floor(i / 3); blocks are then added to the panel in order.
		for (int i = 0; i <= (int) Math.ceil(tagnum / 3d) - 1; i++) {
			int j = (int) Math.floor(i / 3d);
			eighttag[j].addView(tagline[i]);
		}
		for (int i = 0; i <= (int) Math.ceil(tagnum / 9d) - 1; i++) {
			ll_taglist.addView(eighttag[i]);
		}
	}
	
	/**
	 * Request code for the gallery picker opened from the photo dialog.
	 */
	private static final int selectphoto=1004;
	private static final int editphoto=3004;
}
