/*
 * Static helpers that read device and app facts from the package manager, Build, system services,
 * the display and /proc files, returning most as strings for log fields. Each call queries afresh
 * and nothing is cached. The /proc readers share readLines, which yields every line of a file or
 * an empty list when reading fails; they then fall back to Build.HARDWARE or an empty string.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** 设备信息查询 */
public class DHDeviceUtils {

	/**
	 * Alphabet of 62 letters and digits; getStringRandom picks each character uniformly from it.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/** 清单 meta-data 的值（文本），没有时为 null */
	public static String getMateValue(Context context, String key) throws PackageManager.NameNotFoundException {
		// metaData is null when the manifest declares no meta-data, hence the null check below; a
		// missing package throws NameNotFoundException to the caller.
		Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		Object value = meta == null ? null : meta.get(key);
		// Non-text values such as ints or booleans become text with String.valueOf, e.g. an int 5
		// becomes "5".
		return value == null ? null : String.valueOf(value);
	}

	/** 应用版本号 */
	public static String getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
	}

	/** 手机品牌 */
	public static String GetBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public static String GetPhoneModelName() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String GetSystemVersionRelsase() {
		return Build.VERSION.RELEASE;
	}

	/** 系统语言 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 网络类型：wifi、mobile、none 等 */
	public static String GetNetTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, reports none.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Other transports fall back to the system type name, lower-cased with a fixed locale so
		// the result does not depend on the device language.
		return info.getTypeName().toLowerCase(Locale.US);
	}

	/** 指定长度的字母数字随机串 */
	public static String getStringRandom(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// A length of zero or less gives an empty string; each call makes a new Random.
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentDate() {
		// A new SimpleDateFormat per call, so no formatter instance is shared between threads; the
		// output uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** WLAN MAC 地址 */
	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// A null connection info yields an empty string.
		return info == null ? "" : info.getMacAddress();
	}

	/** 屏幕分辨率 宽*高 */
	public static String GetRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: a 1080 by 2340 pixel display gives "1080*2340".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** CPU 核数 */
	public static int getCPUCoreNum() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** CPU 名称（/proc/cpuinfo，没有时为硬件名） */
	public static String getCpuName() {
		for (String line : readLines("/proc/cpuinfo")) {
			// The first line starting with Hardware or model name wins; its value is the text
			// after the first colon, trimmed.
			if (line.startsWith("Hardware") || line.startsWith("model name")) {
				return line.substring(line.indexOf(':') + 1).trim();
			}
		}
		return Build.HARDWARE;
	}

	/** 内存总量，字节（/proc/meminfo） */
	public static String getSTotalMemory() {
		for (String line : readLines("/proc/meminfo")) {
			if (line.startsWith("MemTotal:")) {
				// Cuts the 9-character "MemTotal:" prefix and the kB unit, then multiplies by
				// 1024; e.g. "MemTotal:  3882716 kB" gives 3975901184.
				String kb = line.substring(9).replace("kB", "").trim();
				return String.valueOf(Long.parseLong(kb) * 1024);
			}
		}
		// Empty when the file has no MemTotal line or could not be read.
		return "";
	}

	/**
	 * Reads the whole file into memory; on an IOException it returns the lines read so far,
	 * possibly none.
	 */
	private static List<String> readLines(String path) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
