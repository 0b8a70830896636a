/*
 * Answers device and screen questions for the rest of the framework through static methods that
 * read the hvApp singleton and its current activity. The network and UUID helpers use system
 * services, and the screen helpers read display metrics, with reflection for the raw height, the
 * status bar dimension and the large-layout test. getContentHeight combines these: it takes the
 * metrics height and decides whether to subtract the status bar. Most screen helpers return 0 or
 * false when no activity exists or a reflective lookup fails, rather than throwing.
 */
package com.galnovio.hvFrame.device;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.galnovio.hvFrame.logicCore.hvApp;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 设备工具
 * 
 */
public final class DeviceUtils {

	/**
	 * 按指定模式格式化日期
	 */
	public static String formatDate(Date date, String format) {
		// A new formatter is built on each call, so no formatter state is shared between calls;
		// the pattern follows SimpleDateFormat syntax.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 是否联网
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager connectMgr = (ConnectivityManager) hvApp
				.getInstance().getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED; a missing service, a null array
		// or no connected entry all give false.
		if (null != connectMgr) {
			NetworkInfo[] info = connectMgr.getAllNetworkInfo();

			if (null != info) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 获取设备的uuid
	 */
	public static String getDeviceUuid() {
		// Stays empty if any step below throws, for example when the telephony service or
		// permission is unavailable.
		String uuid = "";

		try {
			final TelephonyManager tm = (TelephonyManager) hvApp.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null result into the text "null", so the hashCode
			// calls below never see null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = ""
					+ Settings.Secure.getString(hvApp
							.getInstance().getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The most significant 64 bits come from the Android ID hash; the least significant
			// bits put the device ID hash in the upper 32 bits and combine it by OR with the SIM
			// serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
					.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("debug", "uuid=" + uuid);
		return uuid;
	}

	/**
	 * 获得包括Virtual功能键高度在内的整个屏幕高度
	 */
	public static int getRealScreenHeight() {
		int realHeight = 0;
		if (null == hvApp.getInstance().getCurrentActivity()) {
			return 0;
		}
		Display display = hvApp.getInstance().getCurrentActivity()
				.getWindowManager().getDefaultDisplay();
		try {
			// Display.getRawHeight is looked up by reflection; if it is absent or fails, the
			// fallback below uses the metrics height instead.
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRawHeight");
			realHeight = (Integer) method.invoke(display);
		} catch (Exception e) {
			DisplayMetrics dm = new DisplayMetrics();
			hvApp.getInstance().getCurrentActivity().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			realHeight = dm.heightPixels;
		}
		return realHeight;
	}

	/**
	 * 屏幕高度
	 */
	public static int getScreenHeight() {
		int screenHeight = 0;

		DisplayMetrics dm = new DisplayMetrics();

		// Without a current activity there is no window to measure, so 0 is returned.
		if (null != hvApp.getInstance().getCurrentActivity()) {
			hvApp.getInstance().getCurrentActivity().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
		} else {
			return 0;
		}

		return screenHeight;
	}

	public static int getScreenWidth() {
		int screenWidth = 0;

		DisplayMetrics dm = new DisplayMetrics();

		if (null != hvApp.getInstance().getCurrentActivity()) {
			hvApp.getInstance().getCurrentActivity().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		} else {
			return 0;
		}

		return screenWidth;
	}

	/**
	 * get status bar height
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			// Reads the status_bar_height resource id from the platform's internal dimen class and
			// converts it to pixels; any failure leaves the result at 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object o = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(o).toString());
			statusBarHeight = hvApp.getInstance().getResources()
					.getDimensionPixelSize(height);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	/***
	 * 获取屏幕可用高度
	 */
	public static int getContentHeight() {
		// In full-screen mode the whole metrics height is usable; on a large layout whose metrics
		// height differs from the raw height, the full metrics height is also used; otherwise the
		// status bar is subtracted, e.g. 1280 - 50 = 1230.
		if (null != hvApp.getInstance().getDelegate() && hvApp.getInstance().getDelegate().isFullScreen())
			return getScreenHeight();
		else {
			if (getScreenHeight() != getRealScreenHeight()
					&& isLargeScreenLayout())
				return getScreenHeight();
			else
				return getScreenHeight() - getStatusBarHeight();
		}
	}

	public static boolean isLargeScreenLayout() {
		boolean isLarge = false;
		// Below API 11, or if the reflective isLayoutSizeAtLeast(XLARGE) call fails, this reports
		// false.
		if (Build.VERSION.SDK_INT >= 11) {
			Configuration config = hvApp.getInstance().getResources()
					.getConfiguration();
			try {
				@SuppressWarnings("rawtypes")
				Class c = config.getClass();
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Method method = c.getMethod("isLayoutSizeAtLeast", new Class[] { int.class });
				isLarge = (Boolean) method.invoke(config,
						new Object[] { Configuration.SCREENLAYOUT_SIZE_XLARGE });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isLarge;
	}

}
