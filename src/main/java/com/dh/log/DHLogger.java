/*
 * Static wrappers over android.util.Log; the one-argument methods use the fixed tag DHLog, and the
 * three-argument one joins type and message with a space.
 */
package com.dh.log;

import android.util.Log;

/** 日志 SDK 的调试输出 */
public class DHLogger {

	private static final String TAG = "DHLog";

	/** 输出调试信息 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/** 按标签和类型输出调试信息 */
	public static void d(String tag, String type, String msg) {
		Log.d(tag, type + " " + msg);
	}

	/** 输出错误信息 */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
