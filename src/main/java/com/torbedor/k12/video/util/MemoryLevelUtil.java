/*
 * Rates the device into memory levels 1 to 3, where higher means more memory to spare. The rating
 * uses the app's heap class, free and total RAM, screen width and API level. VideoUtils uses the
 * level to choose how often image loading pauses during scrolling. Any exception gives the middle
 * level 2.
 */
package com.torbedor.k12.video.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class MemoryLevelUtil {
	private static final String TAG = MemoryLevelUtil.class.getSimpleName();
	
	/**
	 * 获取可用内存等级
	 */
	public static int getAppMemoryLevel(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			//app可分配内存
			int appClass = am.getMemoryClass();
			am.getRunningAppProcesses();
			float availableRatio;
			//内存状态条目:总内存及可用内存
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			// Heap limit in bytes (megabytes shifted left by 20) as a share of free RAM; a 256 MB
			// class with 1 GB free gives 0.25.
			float classRatio = (float) (appClass << 20) / memoryInfo.availMem;
			//android4.1后加的，设备内存总量
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				availableRatio = (float) memoryInfo.availMem / memoryInfo.totalMem;
			} else {
				availableRatio = 1f;
			}
			
			//获取屏幕的宽
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			boolean isSmallScreen = dm.widthPixels <= 800;
			
			int memoryLevel = 0;
			// API 23 and above always gets level 3. Below that, level 3 needs a screen wider than
			// 800 px, API 21 or later, at least 1800 MB total RAM and more than 25% of it free.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (isSmallScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES
					.LOLLIPOP || (memoryInfo.totalMem / (1024 * 1024)) < 1800
					|| !(availableRatio > 0.25f))) {
				// Level 1 only when the system reports low memory, or on pre-21 devices whose heap
				// exceeds 30% of free RAM while under 20% of RAM is free.
				if (!memoryInfo.lowMemory && (!(classRatio > 0.3f
						&& availableRatio < 0.2f) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
					memoryLevel = 2;
				} else {
					memoryLevel = 1;
				}
			} else {
				memoryLevel = 3;
			}
			return memoryLevel;
		} catch (Exception e) {
			Log.e(TAG, "getAppMemoryLevel :: error", e);
		}
		//默认
		return 2;
	}
}
