/*
 * Colors the window's status bar from a color resource on Lollipop and later; on older versions
 * every method does nothing. Every other method forwards its arguments unchanged to setStatusBar.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置状态栏颜色（5.0 及以上），colorRes 为颜色资源 id；两个 boolean 参数沿用各界面 setStatusBar 的写法，不影响结果。
 */
public class StatusBarHelper {

	/**
	 * TargetApi only silences lint about the newer calls; the runtime SDK check is what keeps
	 * older devices from making them.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBar(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// The window must draw the system bar backgrounds itself, or setStatusBarColor has no
			// visible effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// getColor resolves the resource to an ARGB value; colorRes must be a color resource
			// id, not a color value, or the lookup throws.
			window.setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	public static void setStatusBarColor(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		setStatusBar(transparentStatusBar, transparentTintColor, activity, colorRes);
	}

	public static void apply(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		setStatusBar(transparentStatusBar, transparentTintColor, activity, colorRes);
	}

	public static void applyColor(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		setStatusBar(transparentStatusBar, transparentTintColor, activity, colorRes);
	}

	public static void applyStatusBar(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		setStatusBar(transparentStatusBar, transparentTintColor, activity, colorRes);
	}

	public static void setup(boolean transparentStatusBar, boolean transparentTintColor, Activity activity, int colorRes) {
		setStatusBar(transparentStatusBar, transparentTintColor, activity, colorRes);
	}
}
