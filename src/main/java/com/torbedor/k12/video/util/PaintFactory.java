/*
 * Returns fresh Paint copies of one shared base, with flags set to dithering plus the caller's
 * flags.
 */
package com.torbedor.k12.video.util;

import android.graphics.Paint;

public final class PaintFactory {
	
	private static final Paint basePaint = new Paint();
	
	public static Paint getPaint(int flag) {
		Paint paint = new Paint(basePaint);
		paint.setFlags(Paint.DITHER_FLAG | flag);
		return paint;
	}
}
