/*
 * Static logging front over android.util.Log. Each method writes at one priority (info, debug,
 * verbose or warn) and checks the shared enabled flag first.
 */
package unnamed;

import android.util.Log;

/**
 * 日志输出：所有方法都是 (tag, 内容)，由 android.util.Log 写出；enabled 为 false 时都不输出。
 * 同一个日志工具在各处以不同的名字调用（log/debug/d/info/a/c/logDebug/logDetail/trace）。
 */
public class Logger {

	/**
	 * Public and mutable, so any code can switch all output off at runtime; it is read on every
	 * call.
	 */
	public static boolean enabled = true;

	public static void log(String tag, String content) {
		if (enabled) {
			// String.valueOf turns null content into the text "null", so a null message still
			// prints.
			Log.i(tag, String.valueOf(content));
		}
	}

	public static void info(String tag, String content) {
		log(tag, content);
	}

	public static void debug(String tag, String content) {
		if (enabled) {
			Log.d(tag, String.valueOf(content));
		}
	}

	public static void d(String tag, String content) {
		debug(tag, content);
	}

	public static void logDebug(String tag, String content) {
		debug(tag, content);
	}

	public static void logDetail(String tag, String content) {
		if (enabled) {
			Log.v(tag, String.valueOf(content));
		}
	}

	public static void trace(String tag, String content) {
		logDetail(tag, content);
	}

	public static void a(String tag, String content) {
		if (enabled) {
			Log.w(tag, String.valueOf(content));
		}
	}

	public static void c(String tag, String content) {
		logDetail(tag, content);
	}
}
