/*
 * Static helpers that turn server and file strings into numbers, versions, decoded text, JSON
 * objects and display times. On malformed input they fall back to a default (0, null, "" or the
 * input itself) instead of throwing. toLong is the core number parser and toInt and the parse
 * aliases go through it; both formatTime overloads share parseCreateTime.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数字/版本/文本解析工具。服务器和本地文件里的数字都是字符串：空、null 或不是数字时按 0 处理；
 * 带小数的字符串取整数部分（"12.8" 为 12）。
 */
public class NumberUtils {

	private static Gson gson = new Gson();

	public static int toInt(String value) {
		// The narrowing cast keeps the low 32 bits, so values outside the int range come back
		// wrapped.
		return (int) toLong(value);
	}

	/** The digits right after key in text: "...?width=1024&height=768" and "width=" give 1024; 0 without key. */
	public static int toIntAfter(String text, String key) {
		int start = text.indexOf(key);
		if (start < 0) {
			return 0;
		}
		// Moves past the key so scanning starts at the first character after it; a key followed by
		// no digits gives an empty substring, which toInt turns into 0.
		start += key.length();
		int end = start;
		while (end < text.length() && Character.isDigit(text.charAt(end))) {
			end++;
		}
		return toInt(text.substring(start, end));
	}

	public static long toLong(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			// The float fallback handles decimals and exponents: "12.8" fails Long.parseLong,
			// parses as 12.8f, and the cast drops the fraction to give 12. Text that is not a
			// number at all gives 0.
			return (long) toFloat(value);
		}
	}

	public static float toFloat(String value) {
		if (value == null) {
			return 0;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int parseInt(String value) {
		return toInt(value);
	}

	public static int parseNumber(String value) {
		return toInt(value);
	}

	public static long parseLong(String value) {
		return toLong(value);
	}

	public static float parseFloat(String value) {
		return toFloat(value);
	}

	/** 只由数字组成（可用 '.' 分段）的非空字符串 */
	public static boolean isNumeric(String value) {
		// Accepts "1" and "1.2.10" but rejects "", "1." and "-1".
		return value != null && value.matches("[0-9]+(\\.[0-9]+)*");
	}

	/** 日期中的数字连起来作为整数，"2016-02-15" 与 "2016年02月15" 都为 20160215 */
	public static int dateToInt(String date) {
		return toInt(date.replaceAll("[^0-9]", ""));
	}

	/**
	 * latest 是否比 current 新：按 '.' 分段逐段比较数值，缺少的段按 0（"120" &lt; "121"，"1.2" &lt; "1.10"）。
	 */
	public static boolean needsUpdate(String current, String latest) {
		String[] c = current.trim().split("\\.");
		String[] l = latest.trim().split("\\.");
		// Loops to the longer length and reads a missing segment as 0, so "1.2" equals "1.2.0"; a
		// non-numeric segment also reads as 0 through toLong. Equal versions return false.
		for (int i = 0; i < Math.max(c.length, l.length); i++) {
			long cv = i < c.length ? toLong(c[i]) : 0;
			long lv = i < l.length ? toLong(l[i]) : 0;
			if (lv != cv) {
				return lv > cv;
			}
		}
		return false;
	}

	/** 服务器返回的 URL 编码文本解码；无法解码时原样返回 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text, "utf8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			// Also catches IllegalArgumentException, which URLDecoder throws for a malformed
			// percent escape, so such text is returned unchanged.
			return text;
		}
	}

	/** 按 prototype 的类型解析 JSON，格式不对时返回 null */
	public static Object parseJson(String json, Object prototype) {
		try {
			// Only the runtime class of prototype is used; Gson builds a new object of that class,
			// and the prototype's own fields play no part.
			return gson.fromJson(json, prototype.getClass());
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/** 安装包来源（渠道），取 manifest 中的 UMENG_CHANNEL，没有时为 "" */
	public static String getApkFrom(Activity activity) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static Date parseCreateTime(String createTime) {
		try {
			// A new formatter on each call, because SimpleDateFormat is not thread-safe; the text
			// is read in the phone's time zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createTime);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 发布时间 "yyyy-MM-dd HH:mm:ss" 显示为距现在多久：刚刚、N分钟前、N小时前、N天前，超过 7 天显示日期 */
	public static String formatTime(String createTime) {
		Date date = parseCreateTime(createTime);
		if (date == null) {
			return createTime;
		}
		// A post 5400 seconds old is past 3600 but under 86400, so it shows 5400 / 3600 = 1 hour
		// ago; the integer division rounds down. A future time gives a negative count and shows as
		// 刚刚.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 7 * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** 发布时间显示为 "日 月"：中文 "15 02月"，其他 "15 Feb"；空格前的日用大字显示 */
	public static String formatTime(String createTime, String language) {
		Date date = parseCreateTime(createTime);
		if (date == null) {
			// On a parse failure the trailing space keeps the same day/month split at the space
			// that a formatted result has.
			return createTime + " ";
		}
		if ("isChinese".equals(language)) {
			return new SimpleDateFormat("dd MM月", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("dd MMM", Locale.ENGLISH).format(date);
	}

	public static void logValue(String value) {
		Logger.log("NumberUtils", value);
	}
}
