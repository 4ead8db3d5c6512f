/*
 * Static helpers for the video module: dp-to-pixel conversion, a click debouncer, cover loading,
 * memory-aware scroll pausing, window brightness, music-stream volume, system properties and
 * screen geometry. setCover checks the shared bitmap cache first, keyed by the view's tag. On a
 * miss it starts a load that CoverImageListener answers. setPauseOnScrollListener turns
 * MemoryLevelUtil's level into a PauseOnScrollListener setup. The volume, system-property and
 * display helpers catch failures and return fallback values.
 */
package com.torbedor.k12.video.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.video.listener.PlayerListener;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter;
import com.torbedor.k12.video.widget.CoverView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class VideoUtils {

	public static int dipToPixel(Context context, int dipValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5, plus 0.5 is 5.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dipToPixel(Context context, float dipValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	public static int dipToPixel(Resources res, int dipValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, res.getDisplayMetrics()) + 0.5f);
	}

	/**
	 * Same rounding, but multiplies by the display density directly instead of going through
	 * TypedValue.
	 */
	public static int dipToPixel2(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Treats null as recycled, so one check covers "no usable bitmap".
	 */
	public static boolean isRecycle(Bitmap cover) {
		if (cover == null) {
			return true;
		}
		return cover.isRecycled();
	}

	/**
	 * 是否快速点击，点击间隔：500ms
	 */
	public static boolean inQuickClick() {
		return inQuickClick(500);
	}

	/**
	 * 是否快速点击
	 *
	 * @param interval 点击间隔
	 */
	public static boolean inQuickClick(long interval) {
		// A gap of zero or less never counts as quick, which covers the same millisecond or a
		// clock set back. The first call measures from -1 and so is not quick. Every call resets
		// the stamp, so tapping every 300 ms keeps reporting quick under the 500 ms default.
		boolean isQuick = System.currentTimeMillis() - lastClickTime > 0 &&
				System.currentTimeMillis() - lastClickTime < interval;
		lastClickTime = System.currentTimeMillis();

		return isQuick;
	}

	/**
	 * One stamp shared by every caller, so a click on one control can make a click on another
	 * count as quick.
	 */
	private static long lastClickTime = -1;

	/**
	 * 制作一个页面跳转的uri
	 */
	public static String makePageUrl(String chapterId) {
		return "page://main" + "/" + chapterId;
	}

	/**
	 * 制作一个插件跳转的uri
	 */
	public static String makePluginUrl(String name) {
		return "plugin://" + name;
	}

	public static void setCover(CoverView coverView, String url) {
		setCover(coverView, url, null);
	}

	public static void setCover(CoverView coverView, String url, PlayerListener callback) {
		// The default tag is PluginRely's key for the url; setCover uses it both as the view tag
		// and as the cache key.
		setCover(coverView, url, callback, PluginRely.getDownloadFullIconPathHashCode(url));
	}

	public static void setCover(CoverView coverView, String url, PlayerListener callback,
	                            String tag) {
		if (coverView == null) {
			return;
		}
		// The reset runs on every path, including the empty-url one.
		coverView.resetCover();
		if (!TextUtils.isEmpty(url)) {
			// The tag is set before loading because CoverImageListener compares it with the
			// response's cache key to drop stale results.
			coverView.setTag(tag);
			Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(tag);
			if (VideoUtils.isRecycle(bitmap)) {
				// A cache miss or recycled bitmap starts an asynchronous load, and the callback
				// fires later from CoverImageListener.
				PluginRely.volleyGetWh(new CoverImageListener(coverView, callback), url, tag, 0, 0);
			} else {
				// A cache hit applies the bitmap and reports success at once, passing false where
				// the listener path passes true.
				coverView.setImageBitmap(bitmap, false);
				if (callback != null) {
					callback.onSuccess(null);
				}
			}
		} else {
			// A null or empty url shows the default cover and reports failure immediately.
			coverView.setTag("");
			coverView.setCoverDefault();
			if (callback != null) {
				callback.onFail(null);
			}
		}
	}

	public static void setPauseOnScrollListener(RecyclerView recyclerView,
	                                            RecyclerView.OnScrollListener listener) {
		if (recyclerView == null) {
			throw new IllegalArgumentException("view 不能为空");
		}

		RecyclerView.OnScrollListener customizedListener = null;
		// Level 1 pauses while dragging and settling, level 2 only while settling, level 3 never.
		// The caller's listener becomes the delegate, so it still gets every event.
		switch (MemoryLevelUtil.getAppMemoryLevel(PluginRely.getAppContext())) {
			case 1:
				customizedListener = new PauseOnScrollListener(true, true, listener);
				break;
			case 2:
				customizedListener = new PauseOnScrollListener(false, true, listener);
				break;
			case 3:
				customizedListener = new PauseOnScrollListener(false, false, listener);
				break;
		}
		recyclerView.addOnScrollListener(customizedListener);
	}

	/**
	 * 设置为系统亮度
	 */
	public static void setBrightnessToSystem(Activity activity) {
		Window window = activity.getWindow();
		// The change takes effect only once the modified attributes are written back with
		// setAttributes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE is negative and hands brightness back to the system setting.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		window.setAttributes(lp);
	}

	/**
	 * 设置亮度
	 */
	public static void setBrightness(Activity activity, float brightness) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Values from 0 to 1 fix this window's brightness; a negative value restores the system
		// level, as setBrightnessToSystem does.
		lp.screenBrightness = brightness;
		window.setAttributes(lp);

	}

	/**
	 * 获取当前亮度
	 */
	public static float getBrightness(Activity activity) {
		//screenBrightness 取值在0 - 1 0为最暗
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// A negative value means no override and is reported as full brightness 1.0, not as the
		// actual system level.
		return lp.screenBrightness < 0 ? 1.0f : lp.screenBrightness;
	}

	/**
	 * 设置视频音量
	 */
	public static void setStreamVolume(AudioManager audioManager, int volume) {
		try {
			// FLAG_PLAY_SOUND plays the feedback sound when the volume changes.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager
					.FLAG_PLAY_SOUND);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取视频音量
	 */
	public static int getStreamVolume(AudioManager audioManager) {
		// Falls back to 1 if the query throws.
		int curVolume = 1;
		try {
			curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curVolume;
	}

	/**
	 * 获取最大视频音量
	 */
	public static int getStreamMaxVolume(AudioManager audioManager) {
		// The fallback of 1 keeps the maximum nonzero when the query throws.
		int maxVolume = 1;
		try {
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxVolume;
	}

	public static void adjustStreamVolume(AudioManager audioManager, int direction) {
		try {
			// direction takes AudioManager's ADJUST_ constants, one volume step per call.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					direction, AudioManager.FLAG_PLAY_SOUND);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统属性
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Runs the getprop shell command and reads only its first output line. It returns null
			// on an I/O failure, and the line itself is null if nothing was printed.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 4096);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return line;
	}

	/**
	 * 是否竖屏
	 */
	@SuppressLint("SwitchIntDef")
	public static boolean isScreenPortrait(Context context) {
		// Casts the context to Activity, so any other context throws ClassCastException. The
		// requested orientation is read, not the current one. Only the two landscape requests give
		// false; reverse, user and unspecified orientations report portrait.
		int requestedOrientation = ((Activity) context).getRequestedOrientation();
		boolean isScreenPortrait;
		switch (requestedOrientation) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				isScreenPortrait = false;
				break;
			default:
				isScreenPortrait = true;
				break;
		}
		return isScreenPortrait;
	}

	/**
	 * 是否有NavigationBar
	 */
	public static boolean hasNavigationBar(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context
				.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (display == null) {
			return false;
		}
		// The usable size excludes system decorations, while getRealSize, reached by reflection,
		// gives the full panel.
		int screenSize = Math.max(display.getHeight(), display.getWidth());
		try {
			Method method = Display.class.getMethod("getRealSize", Point.class);
			Point point = new Point();
			method.setAccessible(true);
			method.invoke(display, point);
			// Reports a navigation bar when the real longer side exceeds the usable one by more
			// than the dipToPixel2(25) threshold. A 1920 real vs 1794 usable side is a 126 px gap,
			// which is true against a 75 px threshold.
			return (Math.max(point.y, point.x) - screenSize) > LessonDetailPresenter.PresenterUtils.dipToPixel2(25);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A reflection failure also returns false.
		return false;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getRawHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context
				.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Starts from the usable longer side, which is returned if reflection fails.
		int screenSize = Math.max(display.getHeight(), display.getWidth());
		try {
			Method method = Display.class.getMethod("getRealSize", Point.class);
			Point point = new Point();
			method.setAccessible(true);
			method.invoke(display, point);
			// The longer side of the full panel, so the result is the same in either orientation.
			screenSize = Math.max(point.y, point.x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenSize;
	}
}
