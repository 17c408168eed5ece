/*
 * Writes a bitmap to a path at quality 100 and picks the format from the extension, ignoring case.
 * "A.PNG" is saved as PNG; "a.jpg" or any other name is saved as JPEG.
 */
package com.zenmelia.yongai.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 把图片保存到文件（".png" 结尾存为 PNG，否则存为 JPEG），目录不存在时先创建
	 * 
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filePath) {
		if (bmp == null || filePath == null) {
			return false;
		}
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The mkdirs result is not checked. If the directory still does not exist, opening the
			// stream throws and the method returns false.
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = filePath.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bmp.compress(format, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
