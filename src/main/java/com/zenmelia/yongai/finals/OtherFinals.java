package com.zenmelia.yongai.finals;

import android.os.Environment;

/**
 * 其他常量：本地目录、分享用的图片路径和标题
 */
public class OtherFinals {

	/** 应用在存储卡上的根目录（"清除缓存"会删除整个目录） */
	public static final String PATH_SD = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/YongAi/";

	/** 图片目录（拍照、裁剪、上传前的压缩图） */
	public static final String DIR_IMG = PATH_SD + "img/";

	/** 缓存目录（图片缓存、聊天记录） */
	public static final String DIR_CACHE = PATH_SD + "cache/";

	/** 分享用的本地图片路径，没有图片时为 null */
	public static String TEST_IMAGE;

	/** 分享标题（取得邀请码后设置） */
	public static String shareTitle;
}
