/*
 * Collects an after-sale service request for one order item. The user picks a service type, sets a
 * quantity from 1 to max_amount, writes a description and attaches up to three photos. Photos come
 * from the camera or from the ImgsActivity picker via showDialog and onActivityResult. Each photo
 * is re-encoded as a downscaled JPEG in OtherFinals.DIR_IMG, and its path is kept in
 * cameraPathList, whose order matches slots iv_pic1 to iv_pic3 and the ifpic flags. Submitting
 * posts the fields through BaseAsyncTask, and onSuccess forwards the returned service data to
 * AferSaleSuccessActivity.
 */
package com.zenmelia.yongai.ui.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenmelia.yongai.BaseInteractActivity;
import com.zenmelia.yongai.R;
import com.zenmelia.yongai.finals.OtherFinals;
import com.zenmelia.yongai.net.BaseAsyncTask;
import com.zenmelia.yongai.obj.AfterSaleApplyObj;
import com.zenmelia.yongai.obj.BaseModel;
import com.zenmelia.yongai.ui.friendscircle.ImgsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AfterSaleApplyActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private TextView tv_refund, tv_swap, tv_repair, tv_aftersaleapply_name,
			tv_aftersaleapply_priceamount, tv_amount;

	/**
	 * service_type "0" means no type has been chosen yet, and the submit button refuses to send
	 * while it is "0". The three type buttons set it to "1", "2" or "3".
	 */
	private String goods_id, product_id, max_amount, img_url, goods_name,
			goods_price, order_id, service_type = "0", position1, position2,
			order_sn, tempstring;

	private LinearLayout ll_refund_method;

	private ImageView iv_aftersaleapply, iv_plus, iv_minus, iv_pic1, iv_pic2,
			iv_pic3;

	private EditText et_descript;

	/**
	 * pathList holds the latest picker result. cameraPathList holds the re-encoded file paths in
	 * slot order, so index 0, 1 and 2 belong to iv_pic1, iv_pic2 and iv_pic3.
	 */
	private ArrayList<String> pathList, cameraPathList;

	/**
	 * cameraFile is where the camera writes its shot. tempFile is the downscaled copy of that shot
	 * made by saveBitmap. tempFile2 is the downscaled copy of the most recent picker image made by
	 * saveBitmap2.
	 */
	private File tempFile = null, cameraFile = null, tempFile2 = null;

	public static final int CAMERA_WITH_DATA = 1;
	/**
	 * nowclick is the slot (1 to 3) that was tapped last, and it decides where a camera shot is
	 * inserted. An ifpicN flag is 1 while slot N shows a photo and 0 while it shows the upload
	 * icon.
	 */
	private int nowclick = 1, ifpic1 = 0, ifpic2 = 0, ifpic3 = 0;
	private static final int editphoto = 3004;
	/**
	 * This is the request code for the ImgsActivity picker; CAMERA_WITH_DATA is the request code
	 * for the camera.
	 */
	private static final int selectphoto = 1004;

	public AfterSaleApplyActivity() {
		super(R.layout.act_aftersaleapply);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getData() {
		if (getIntent() != null && getIntent().getSerializableExtra("data") != null) {
			HashMap<String, String> obj = (HashMap<String, String>) getIntent()
					.getSerializableExtra("data");
			if (obj.containsKey("order_sn")) {
				order_sn = obj.get("order_sn");
			}
			if (obj.containsKey("goods_id")) {
				goods_id = obj.get("goods_id");
			}
			if (obj.containsKey("product_id")) {
				product_id = obj.get("product_id");

			}
			if (obj.containsKey("max_amount")) {
				max_amount = obj.get("max_amount");

			}
			if (obj.containsKey("img_url")) {
				img_url = obj.get("img_url");

			}
			if (obj.containsKey("goods_name")) {
				goods_name = obj.get("goods_name");

			}
			if (obj.containsKey("goods_price")) {
				goods_price = obj.get("goods_price");

			}
			if (obj.containsKey("order_id")) {
				order_id = obj.get("order_id");

			}
			if (obj.containsKey("position1")) {
				position1 = obj.get("position1");
			}
			if (obj.containsKey("position2")) {
				position2 = obj.get("position2");

			}
		}
		// Both lists are created even when the intent carries no extras, so the photo and submit
		// code can use them without a null check.
		pathList = new ArrayList<String>();
		cameraPathList = new ArrayList<String>();

	}

	@Override
	protected void findView() {
		tv_title.setText("申请售后服务");
		tv_aftersaleapply_name = (TextView) findViewById(R.id.tv_aftersaleapply_name);
		tv_aftersaleapply_priceamount = (TextView) findViewById(R.id.tv_aftersaleapply_priceamount);
		iv_aftersaleapply = (ImageView) findViewById(R.id.iv_aftersaleapply);
		displayImage(iv_aftersaleapply, img_url);
		tv_aftersaleapply_name.setText(goods_name);
		// The price and max_amount come straight from the extras; max_amount is shown as the
		// purchased quantity.
		tv_aftersaleapply_priceamount.setText("￥" + goods_price + "  数量："
				+ max_amount);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		tv_swap = (TextView) findViewById(R.id.tv_swap);
		tv_repair = (TextView) findViewById(R.id.tv_repair);
		tv_refund.setOnClickListener(this);
		tv_swap.setOnClickListener(this);
		tv_repair.setOnClickListener(this);

		ll_refund_method = (LinearLayout) findViewById(R.id.ll_refund_method);

		// tv_amount holds the requested quantity as text. Its starting value comes from the
		// layout, plus and minus parse it as an integer, and it is sent as amount_apply.
		tv_amount = (TextView) findViewById(R.id.tv_aftersaleapply_amount);

		iv_plus = (ImageView) findViewById(R.id.iv_aftersaleapply_plus);
		iv_minus = (ImageView) findViewById(R.id.iv_aftersaleapply_minus);
		iv_plus.setOnClickListener(this);
		iv_minus.setOnClickListener(this);

		et_descript = (EditText) findViewById(R.id.et_descript);

		iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
		iv_pic1.setOnClickListener(this);
		iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
		iv_pic2.setOnClickListener(this);
		iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);
		iv_pic3.setOnClickListener(this);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refund:
			// Each type button gives itself the highlight colour and background and turns the
			// other two gray. Only the refund choice shows ll_refund_method.
			tv_refund.setTextColor(getResources().getColor(R.color.textorg));
			tv_swap.setTextColor(getResources().getColor(R.color.textgray));
			tv_repair.setTextColor(getResources().getColor(R.color.textgray));
			tv_refund.setBackgroundResource(R.drawable.icon_service_type);
			tv_swap.setBackgroundResource(R.drawable.textbordergraytrans);
			tv_repair.setBackgroundResource(R.drawable.textbordergraytrans);
			ll_refund_method.setVisibility(View.VISIBLE);
			service_type = "1";
			break;
		case R.id.tv_swap:
			tv_refund.setTextColor(getResources().getColor(R.color.textgray));
			tv_swap.setTextColor(getResources().getColor(R.color.textorg));
			tv_repair.setTextColor(getResources().getColor(R.color.textgray));
			tv_refund.setBackgroundResource(R.drawable.textbordergraytrans);
			tv_swap.setBackgroundResource(R.drawable.icon_service_type);
			tv_repair.setBackgroundResource(R.drawable.textbordergraytrans);
			ll_refund_method.setVisibility(View.GONE);
			service_type = "2";
			break;
		case R.id.tv_repair:
			tv_refund.setTextColor(getResources().getColor(R.color.textgray));
			tv_swap.setTextColor(getResources().getColor(R.color.textgray));
			tv_repair.setTextColor(getResources().getColor(R.color.textorg));
			tv_refund.setBackgroundResource(R.drawable.textbordergraytrans);
			tv_swap.setBackgroundResource(R.drawable.textbordergraytrans);
			tv_repair.setBackgroundResource(R.drawable.icon_service_type);
			ll_refund_method.setVisibility(View.GONE);
			service_type = "3";
			break;
		case R.id.iv_aftersaleapply_minus:
			// Minus never goes below 1. For example, 2 becomes 1, and pressing it again at 1 only
			// shows a toast.
			int a = Integer.parseInt(tv_amount.getText().toString());
			if (a > 1) {
				a--;
				tv_amount.setText(String.valueOf(a));
			} else {
				showToast("最低申请数量为1哦！");
			}
			break;
		case R.id.iv_aftersaleapply_plus:
			int b = Integer.parseInt(tv_amount.getText().toString());
			// Plus stops only when the count equals max_amount. For example, with max_amount "3"
			// the steps go 1, 2, 3, and the next press shows the limit toast.
			if (b != Integer.parseInt(max_amount)) {
				b++;
				tv_amount.setText(String.valueOf(b));
			} else {
				showToast("该商品最大申请数量为：" + max_amount + "个！");
			}
			break;
		case R.id.iv_pic1:
			// Tapping a slot that already holds a photo removes it. Tapping an empty slot opens
			// the chooser, and nowclick records which slot asked.
			nowclick = 1;
			if (ifpic1 == 1) {
				removepic(1);
			} else {
				showDialog();
			}

			break;

		case R.id.iv_pic2:
			nowclick = 2;
			if (ifpic2 == 1) {
				removepic(2);
			} else {
				showDialog();
			}

			break;

		case R.id.iv_pic3:
			nowclick = 3;
			if (ifpic3 == 1) {
				removepic(3);
			} else {
				showDialog();
			}

			break;
		case R.id.tv_right:
			// The checks run in order: the service type first, then the description. A description
			// made only of whitespace counts as empty.
			if (service_type.equals("0")) {
				showToast("请选择售后类型！");
			} else if (et_descript.getText().toString().trim().equals("")) {
				showToast("请填写产品问题描述！");
			} else {
				aftersalesubmit();
			}

			break;
		default:
			break;
		}

	}

	private void aftersalesubmit() {
		// The TypeToken tells BaseAsyncTask to parse the response as BaseModel<AfterSaleApplyObj>,
		// which onSuccess later casts.
		Type t = new TypeToken<BaseModel<AfterSaleApplyObj>>() {
		}.getType();
		HashMap<String, String> datas = new HashMap<String, String>();
		HashMap<String, String> file = new HashMap<String, String>();
		datas.put("user_id", getUserData().getUid());
		datas.put("order_id", order_id);
		datas.put("order_sn", order_sn);
		datas.put("goods_id", goods_id);
		datas.put("product_id", product_id);
		datas.put("service_type", service_type);
		datas.put("descript", et_descript.getText().toString());
		datas.put("amount_apply", tv_amount.getText().toString());
		// When photos are attached, a second map with keys "photos0", "photos1" and so on,
		// pointing to the re-encoded file paths, is passed with request code 123. Without photos,
		// only the field map is sent with code 124.
		if (cameraPathList.size() != 0) {
			BaseAsyncTask<AfterSaleApplyObj> task = new BaseAsyncTask<AfterSaleApplyObj>(
					this, t, 123, false);
			for (int i = 0; i < cameraPathList.size(); i++) {
				file.put("photos" + i, cameraPathList.get(i));
			}
			task.execute(new HashMap[] { datas, file });
		} else {
			BaseAsyncTask<AfterSaleApplyObj> task = new BaseAsyncTask<AfterSaleApplyObj>(
					this, t, 124, false);
			task.execute(new HashMap[] { datas });
		}

	}

	@Override
	public void onSuccess(BaseModel res) {
		// The screen moves on only when the response carries data; otherwise it stays open with
		// the form intact.
		if (res.getData() != null) {
			AfterSaleApplyObj result = (AfterSaleApplyObj) res.getData();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("addtime", result.getAddtime());
			hashMap.put("service_type", result.getService_type());
			hashMap.put("service_id", result.getService_id());
			// These keys match the ones that AferSaleSuccessActivity.getData reads.
			hashMap.put("position1", position1);
			hashMap.put("position2", position2);
			startActivity(AferSaleSuccessActivity.class, hashMap);
			finish();
		}
	}

	/**
	 * Removes the photo in slot picno and shifts later photos one slot left, so that the list and
	 * the slots stay aligned. For example, with three photos, removing slot 1 shrinks the list to
	 * two, redraws slots 1 and 2 from entries 0 and 1, and resets slot 3 to the upload icon with
	 * ifpic3 = 0. With a single photo, slot 1 is reset and slot 2 is hidden.
	 */
	private void removepic(int picno) {
		switch (picno) {
		case 1:
			cameraPathList.remove(0);
			if (ifpic2 == 1) {
				if (ifpic3 == 1) {
					// Shifted photos are redrawn through createBitmap, while newly added photos go
					// through displayaftersalepic.
					Drawable drawable1 = createBitmap(cameraPathList.get(0),
							150, 150);
					iv_pic1.setImageDrawable(drawable1);
					Drawable drawable2 = createBitmap(cameraPathList.get(1),
							150, 150);
					iv_pic2.setImageDrawable(drawable2);
					iv_pic3.setImageResource(R.drawable.icon_upload_pic);
					ifpic3 = 0;
				} else {
					Drawable drawable3 = createBitmap(cameraPathList.get(0),
							150, 150);
					iv_pic1.setImageDrawable(drawable3);
					iv_pic2.setImageResource(R.drawable.icon_upload_pic);
					iv_pic3.setVisibility(View.GONE);
					ifpic2 = 0;
				}
			} else {
				iv_pic2.setVisibility(View.GONE);
				iv_pic1.setImageResource(R.drawable.icon_upload_pic);
				ifpic1 = 0;
			}
			break;
		case 2:
			cameraPathList.remove(1);
			if (ifpic3 == 1) {
				Drawable drawable3 = createBitmap(cameraPathList.get(1), 150,
						150);
				iv_pic2.setImageDrawable(drawable3);
				iv_pic3.setImageResource(R.drawable.icon_upload_pic);
				ifpic3 = 0;
			} else {
				iv_pic3.setVisibility(View.GONE);
				iv_pic2.setImageResource(R.drawable.icon_upload_pic);
				ifpic2 = 0;
			}
			break;
		case 3:
			ifpic3 = 0;
			cameraPathList.remove(2);
			iv_pic3.setImageResource(R.drawable.icon_upload_pic);
			break;
		}
	}

	/**
	 * Shows a full-width dialog anchored to the bottom of the screen. It offers three actions:
	 * take a photo, pick from the gallery, or cancel. Each action dismisses the dialog first.
	 */
	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置显示内容
		window.setContentView(R.layout.takephotodialog);
		View view = window.getDecorView();
		view.findViewById(R.id.perfectinfo_dialog_takefhoto)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.dismiss();
						// The camera is started only while external storage reports MEDIA_MOUNTED.
						// Otherwise a toast is shown and nothing is launched.
						String status = Environment.getExternalStorageState();
						if (!status.equals(Environment.MEDIA_MOUNTED)) {
							showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
							return;
						}
						try {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 下面这句指定调用相机拍照后的照片存储的路径
							String temp = String.valueOf(System
									.currentTimeMillis());
							// cameraFile is the file the camera writes to. The timestamp in the name
							// keeps each shot separate. onActivityResult reads this same field back.
							cameraFile = new File(OtherFinals.DIR_IMG, temp
									+ "temp_pic.jpg");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(cameraFile));
							startActivityForResult(intent, CAMERA_WITH_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		view.findViewById(R.id.perfectinfo_dialog_selectfromphotograph)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						Intent intent = new Intent(
								AfterSaleApplyActivity.this,
								ImgsActivity.class);
						// The picker receives the number of photos already attached and the limit
						// of 3, both as string extras.
						intent.putExtra("size",
								String.valueOf(cameraPathList
										.size()));
						intent.putExtra("limit", "3");
						startActivityForResult(intent, selectphoto);
					}
				});
		view.findViewById(R.id.perfectinfo_dialog_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				try {
					// The shot in cameraFile is decoded and passed to saveBitmap, which writes the
					// downscaled copy to tempFile. That copy's path is inserted at index nowclick
					// - 1. For example, with one photo attached and nowclick 2, it becomes entry
					// 1, iv_pic2 shows it, ifpic2 becomes 1, and slot 3 appears.
					Bitmap bitmap = BitmapFactory.decodeFile(cameraFile
							.getAbsolutePath());
					saveBitmap(bitmap);
					cameraPathList.add(nowclick - 1,
							tempFile.getAbsolutePath());

					switch (nowclick) {
					case 1:
						displayaftersalepic(iv_pic1,
								"file:///" + cameraPathList.get(0));
						ifpic1 = 1;
						iv_pic2.setVisibility(View.VISIBLE);
						break;
					case 2:
						displayaftersalepic(iv_pic2,
								"file:///" + cameraPathList.get(1));
						ifpic2 = 1;
						iv_pic3.setVisibility(View.VISIBLE);
						break;
					case 3:
						displayaftersalepic(iv_pic3,
								"file:///" + cameraPathList.get(2));
						ifpic3 = 1;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case selectphoto: {
				// Each picked path is re-encoded by saveBitmap2 and then replaced by the path of
				// its copy before everything is appended to cameraPathList. tempstring has to be
				// set before each call, because saveBitmap2 decodes from it.
				pathList = data
						.getStringArrayListExtra("pathList");
				if (pathList.size() > 0) {
					for (int i = 0; i < pathList.size(); i++) {
						tempstring = pathList.get(i).toString();
						saveBitmap2(i);
						pathList.set(i, tempFile2.getAbsolutePath());
					}
					cameraPathList.addAll(pathList);
					setbatchpic();
				}
			}
			break;
			}
		}

	}

	/**
	 * Draws the slots according to the total photo count and redraws a slot only when its flag is
	 * 0, apart from the last filled slot. For example, if one camera photo exists and the picker
	 * adds two, the size is 3: slot 1 is skipped because ifpic1 is 1, and slots 2 and 3 are drawn.
	 */
	private void setbatchpic() {
		switch (cameraPathList.size()) {
		case 1:
			displayaftersalepic(iv_pic1, "file:///" + cameraPathList.get(0));
			ifpic1 = 1;
			iv_pic2.setVisibility(View.VISIBLE);

			break;
		case 2:
			if (ifpic1 == 0) {
				displayaftersalepic(iv_pic1, "file:///" + cameraPathList.get(0));
				ifpic1 = 1;
			}
			displayaftersalepic(iv_pic2, "file:///" + cameraPathList.get(1));
			ifpic2 = 1;
			iv_pic2.setVisibility(View.VISIBLE);
			iv_pic3.setVisibility(View.VISIBLE);
			break;
		case 3:
			if (ifpic1 == 0) {
				displayaftersalepic(iv_pic1, "file:///" + cameraPathList.get(0));
				ifpic1 = 1;
				iv_pic2.setVisibility(View.VISIBLE);
			}
			if (ifpic2 == 0) {
				displayaftersalepic(iv_pic2, "file:///" + cameraPathList.get(1));
				ifpic2 = 1;
				iv_pic3.setVisibility(View.VISIBLE);
			}
			displayaftersalepic(iv_pic3, "file:///" + cameraPathList.get(2));
			ifpic3 = 1;
			break;
		}

	}

	/**
	 * Writes a downscaled JPEG of the camera shot at cameraFile into a new tempFile. The
	 * onActivityResult camera branch then reads the path from tempFile.
	 */
	private void saveBitmap(Bitmap bitmap) {
		String temp = String.valueOf(System.currentTimeMillis());
		tempFile = new File(OtherFinals.DIR_IMG, temp + "temp_pic.jpg");
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float ww = 480;
		float hh = 640;
		int be = 1;
		// The sample factor is the longer side divided by 480 for landscape images or by 640 for
		// portrait images, and square images keep 1. For example, a 3000x4000 portrait gives 4000
		// / 640 = 6.25, which truncates to 6, and 6 * 1.5 gives an inSampleSize of 9.
		if (w > h) {
			be = (int) (w / ww);
		} else if (w < h) {
			be = (int) (h / hh);
		}
		if (be < 1)
			be = 1;
		newOpts.inSampleSize = (int) (be * 1.5);
		try {
			FileOutputStream out = null;
			out = new FileOutputStream(tempFile);
			// The bitmap passed in only supplies the dimensions; the file is decoded a second time
			// with the sample size applied.
			Bitmap bitmap1 = BitmapFactory.decodeFile(
					cameraFile.getAbsolutePath(), newOpts);
			// The JPEG is written at quality 100, so the smaller file comes only from sampling.
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same scaling rule as saveBitmap. It first reads only the bounds
	 * (inJustDecodeBounds), so the full image is not loaded just to measure it. The size is taken
	 * from pathList.get(i), and the pixels are decoded from tempstring, which onActivityResult
	 * sets to that same path.
	 */
	private void saveBitmap2(int i) {
		// 先只获取长度和宽带做最大边缩放
		BitmapFactory.Options newOpts1 = new BitmapFactory.Options();
		newOpts1.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathList.get(i), newOpts1);
		String temp2 = String.valueOf(System.currentTimeMillis());
		tempFile2 = new File(OtherFinals.DIR_IMG, temp2
				+ "temp_pic2.jpg");
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		int w = newOpts1.outWidth;
		int h = newOpts1.outHeight;
		float ww = 480;
		float hh = 640;
		int be = 1;
		if (w > h) {
			be = (int) (w / ww);
		} else if (w < h) {
			be = (int) (h / hh);
		}
		if (be < 1)
			be = 1;
		newOpts.inSampleSize = (int) (be * 1.5);
		try {
			FileOutputStream out = new FileOutputStream(tempFile2);
			Bitmap bitmap1 = BitmapFactory.decodeFile(tempstring,
					newOpts);
			bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the image at path into an ARGB_8888 BitmapDrawable. BitmapFactory fills outWidth and
	 * outHeight during decoding, so the values written into them here do not set the drawable's
	 * size.
	 */
	public Drawable createBitmap(String path, int width, int height) {
		Bitmap bitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		BitmapFactory.decodeFile(path, opts);
		opts.outWidth = width; // *将可属性都设置好后，再设置inJustDecodeBounds为fasle
		opts.outHeight = height;
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
		return bmpDraw;
	}
}
