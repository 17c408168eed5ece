/*
 * Offers the user a dialog with two choices, take a photo or pick one from the gallery, and starts
 * the matching system activity for a result. Both results come back to the caller's
 * onActivityResult. The caller tells them apart by request code 1 (camera thumbnail in the "data"
 * extra) or 2 (image Uri as the result data). When no app handles an intent, the user sees a toast
 * instead of a crash.
 */
package com.zenmelia.yongai.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * 选择图片：拍照或从相册选取
 */
public class PictureUtils {

	/** 拍照的请求码，结果的 "data" 中是缩略图 */
	private static final int CAMERA_WITH_DATA = 1;
	/** 相册选图的请求码，结果的 data 是图片的 Uri */
	private static final int PHOTO_PICKED_WITH_DATA = 2;

	/**
	 * 弹出选择框：拍照（requestCode 1）或从相册选择（requestCode 2），结果回到
	 * activity.onActivityResult
	 */
	public static void doPickPhotoAction(final Activity activity) {
		String[] items = new String[] { "拍照", "从相册选择" };
		new AlertDialog.Builder(activity).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// which is the index in items: 0 is 拍照, and any other index, that is the
						// second item, opens the gallery.
						if (which == 0) {
							// The camera is started only while external storage is mounted.
							// Otherwise the user just gets a toast.
							if (hasSdcard()) {
								doTakePhoto(activity);
							} else {
								Toast.makeText(activity, "没有存储卡", Toast.LENGTH_LONG).show();
							}
						} else {
							doPickPhotoFromGallery(activity);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照（不指定输出文件，缩略图放在结果的 "data" 中）
	 */
	private static void doTakePhoto(Activity activity) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// startActivityForResult throws ActivityNotFoundException when no installed app
			// handles ACTION_IMAGE_CAPTURE.
			activity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到相机", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册选图
	 */
	private static void doPickPhotoFromGallery(Activity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			// setDataAndType must be used here. Calling setData and then setType would clear the
			// data again, because each of them resets the other.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 是否有存储卡
	 */
	public static boolean hasSdcard() {
		// True only for the MEDIA_MOUNTED state. Read-only and removed storage both count as no
		// card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
