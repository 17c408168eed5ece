/*
 * Static, app-wide holders for screen width, height and density, zero until assigned.
 */
package com.zenmelia.yongai;

public class AppSession {
	public static int Wid = 0;
	public static int Hei = 0;
	public static float Den = 0;// 分辨率
}
