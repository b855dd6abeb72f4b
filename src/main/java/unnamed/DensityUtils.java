/*
 * Converts dp and sp sizes to pixels using the display metrics of the given context; every alias
 * delegates to dpToPx or spToPx.
 */
package unnamed;

import android.content.Context;

/**
 * dp/sp 与 px 的换算，结果四舍五入为整数像素。
 */
public class DensityUtils {

	/** dp 转 px */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10.3 dp at
		// density 1.5 is 15.45, plus 0.5 is 15.95, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int dip2px(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dpToPx(context, dpValue);
	}

	/** sp 转 px */
	public static int spToPx(Context context, float spValue) {
		// scaledDensity also reflects the user's font size setting, so sp results follow that
		// setting.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return spToPx(context, spValue);
	}

	public static int scaleTextSize(Context context, float spValue) {
		return spToPx(context, spValue);
	}

	public static int toTextSize(Context context, float spValue) {
		return spToPx(context, spValue);
	}
}
