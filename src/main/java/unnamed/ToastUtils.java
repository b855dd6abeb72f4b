/*
 * Thin wrappers over Toast.makeText(...).show(). Every method ends in one of the two show
 * overloads, one for literal text and one for a string resource id.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示：文字或字符串资源 id，duration 为 Toast.LENGTH_SHORT/LENGTH_LONG。
 */
public class ToastUtils {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * The int overload resolves resId through the context's resources, so an int argument lands
	 * here and not on the String one.
	 */
	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showText(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showResource(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	/**
	 * Same as showResource.
	 */
	public static void b(Context context, int resId, int duration) {
		show(context, resId, duration);
	}
}
