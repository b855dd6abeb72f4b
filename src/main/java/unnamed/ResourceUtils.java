/*
 * Looks up a string resource by ID through the given context's resources.
 */
package unnamed;

import android.content.Context;

public class ResourceUtils {
	
	/**
	 * 获取资源文件的字符串
	 */
	public static String getString2(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
}
