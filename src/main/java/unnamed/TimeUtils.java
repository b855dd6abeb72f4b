/*
 * Date and time helpers built on a new SimpleDateFormat for each call: format uses the phone's
 * time zone with Locale.CHINA, and utcFormat uses the same pattern in UTC. Parsing goes through
 * parse, which returns null instead of throwing on bad or null input, and most public methods then
 * fall back to 0, "" or the input. The week methods share mondayCalendar and weekMonday, so week
 * identifiers, durations and missing-week lists all use the same Monday-first weeks.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期/时间工具。
 * <ul>
 * <li>日期字符串默认为 "yyyy-MM-dd"，日期时间为 "yyyy-MM-dd HH:mm:ss"，均按手机时区解析。</li>
 * <li>"当前时间"（nowMillis/currentSeconds/getCurrentTime/getCurrentTimeMillis/currentTime）都是秒；
 * 除以 86400 得到天数。</li>
 * <li>设备记录的时间（击球的 Time、场次的 startTime、天序号 × 86400）是按本地时间计的秒数，
 * 格式化这些值（formatTimestamp/formatDateTime/formatTime/formatClockTime）时按 UTC 输出即为本地钟点。</li>
 * <li>一周从周一到周日；周的标识为 "年-周数"，周的时段为 "周一-周日"（如 "2016年02月15-2016年02月21"）。</li>
 * </ul>
 */
public class TimeUtils {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Pattern for each end of a week duration; durationStart parses it back, so changing it
	 * changes both the written durations and how they are read.
	 */
	private static final String DURATION_DATE = "yyyy年MM月dd";
	private static final long DAY_SECONDS = 24 * 60 * 60;
	/** 早于这一天的设备时间视为无效（设备未校时） */
	private static final String FIRST_VALID_DATE = "2014-09-15";

	/**
	 * A new formatter on each call, because SimpleDateFormat keeps mutable state and is not
	 * thread-safe.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/**
	 * The same pattern in UTC, so formatting adds no time zone offset.
	 */
	private static SimpleDateFormat utcFormat(String pattern) {
		SimpleDateFormat f = format(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	private static Date parse(String date, String pattern) {
		try {
			return format(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/** 周一为一周的第一天 */
	private static Calendar mondayCalendar(Date date) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// With minimal days set to 1, the week that holds the first day of January is week 1 even
		// when only one of its days falls in the new year, so a week spanning the year end counts
		// as week 1 of the new year.
		calendar.setMinimalDaysInFirstWeek(1);
		calendar.setTime(date);
		return calendar;
	}

	private static Date weekMonday(Date date) {
		Calendar calendar = mondayCalendar(date);
		// DAY_OF_WEEK counts Sunday 1 to Saturday 7, and (d + 5) % 7 gives the days since Monday:
		// Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1 gives 6, so a Sunday moves back to
		// the preceding Monday.
		int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -offset);
		return calendar.getTime();
	}

	// ---------------- 当前时间 ----------------

	public static long nowMillis() {
		return System.currentTimeMillis() / 1000;
	}

	public static long currentSeconds() {
		return nowMillis();
	}

	public static long currentTime() {
		return nowMillis();
	}

	public static long getCurrentTime() {
		return nowMillis();
	}

	public static long getCurrentTimeMillis() {
		return nowMillis();
	}

	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String getDate() {
		return format(DATE).format(new Date());
	}

	public static String getDateString() {
		return getDate();
	}

	public static String getTimeString() {
		return format(DATE_TIME).format(new Date());
	}

	public static String currentDate() {
		return getTimeString();
	}

	public static String nowDateString() {
		return getTimeString();
	}

	public static String formatCurrentDate(SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date());
	}

	/** 7 天前的日期 */
	public static String getLastWeekDate() {
		return addDays(getDate(), -7, DATE);
	}

	// ---------------- 解析 ----------------

	/** "yyyy-MM-dd HH:mm:ss" 转为秒 */
	public static int parseDateTime(String dateTime) {
		Date date = parse(dateTime, DATE_TIME);
		return date == null ? 0 : (int) (date.getTime() / 1000);
	}

	/** 秒数字符串原样取值；日期时间字符串转为秒 */
	public static long parseTime(String time) {
		try {
			// A plain whole number is already taken as seconds; anything else is tried as a
			// date-time, and text matching neither gives 0.
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			Date date = parse(time, DATE_TIME);
			return date == null ? 0 : date.getTime() / 1000;
		}
	}

	public static long parseTimeMillis(String time) {
		return parseTime(time);
	}

	public static long toSeconds(String time) {
		return parseTime(time);
	}

	/** 日期当天 0 点的秒数 */
	public static long toTimestamp(String date) {
		Date d = parse(date, DATE);
		// Midnight here is in the phone's time zone, whereas getDateKey reads the date as UTC.
		return d == null ? 0 : d.getTime() / 1000;
	}

	public static long dateToTimestamp(String date) {
		return toTimestamp(date);
	}

	/** 日期的天序号（自 1970-01-01 起的天数），与设备的天序号一致 */
	public static int getDateKey(String date) {
		try {
			// Parsing in UTC makes the result an exact multiple of 86400 seconds: a date at 86400
			// × N seconds returns N. Unparseable text gives 0.
			return (int) (utcFormat(DATE).parse(date).getTime() / 1000 / DAY_SECONDS);
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getMonth(String date) {
		Date d = parse(date, DATE);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return String.valueOf(calendar.get(Calendar.MONTH) + 1);
	}

	/** 日期所在周所属的年份，与 getWeekNumber 配成周的标识（跨年的那一周属于新年的第 1 周） */
	public static int getYearOf(String date) {
		Date d = parse(date, DATE);
		if (d == null) {
			return 0;
		}
		// getWeekYear applies the Monday-first, one-day-minimum rules set in mondayCalendar.
		return mondayCalendar(d).getWeekYear();
	}

	public static int getAge(String birthday) {
		Date d = parse(birthday, DATE);
		if (d == null) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts a year while this year's birthday, compared by day of year, has not yet been
		// reached.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}

	public static int getAgeFromBirthday(String birthday) {
		return getAge(birthday);
	}

	// ---------------- 格式化 ----------------

	/** 秒转为 "yyyy-MM-dd"（手机时区） */
	public static String formatDate(long seconds) {
		return format(DATE).format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd" 转为 pattern 格式 */
	public static String formatDate(String date, String pattern) {
		return formatDate(date, DATE, pattern);
	}

	public static String formatDate(String date, String fromPattern, String toPattern) {
		Date d = parse(date, fromPattern);
		// Returns the input unchanged when it does not match fromPattern.
		return d == null ? date : format(toPattern).format(d);
	}

	/** 设备时间（秒）转为 "yyyy-MM-dd HH:mm:ss" */
	public static String formatTimestamp(long seconds) {
		return utcFormat(DATE_TIME).format(new Date(seconds * 1000));
	}

	public static String formatDateTime(long seconds) {
		return formatTimestamp(seconds);
	}

	public static String formatTime(int seconds) {
		return formatTimestamp(seconds);
	}

	/** 设备时间（秒）转为 "HH:mm:ss"，withDate 为 true 时前面带日期 */
	public static String formatTime(long seconds, boolean withDate) {
		return utcFormat(withDate ? DATE_TIME : "HH:mm:ss").format(new Date(seconds * 1000));
	}

	public static String formatClockTime(long seconds) {
		return utcFormat("HH:mm").format(new Date(seconds * 1000));
	}

	/** 时长（秒）转为 "HH:mm:ss" */
	public static String formatDuration(long seconds) {
		// Hours do not wrap at 24: 90061 seconds gives 25:01:01.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** inHours 为 true 时转为小时数，保留一位小数（如 5400 秒为 "1.5"） */
	public static String formatDuration(long seconds, boolean inHours) {
		if (inHours) {
			// Float division keeps the fraction and %.1f rounds it, so 5000 seconds (1.388…)
			// prints as 1.4.
			return String.format(Locale.US, "%.1f", seconds / 3600f);
		}
		return formatDuration(seconds);
	}

	public static String addDays(String date, int days, String pattern) {
		Date d = parse(date, pattern);
		if (d == null) {
			return date;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar.add carries across month and year ends, and a negative count goes back in time.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(pattern).format(calendar.getTime());
	}

	/** 文件名按 URL 编码 */
	public static String encodeName(String name) {
		try {
			return URLEncoder.encode(name, "utf8");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}

	/** 所选星期（1 = 周一）按从小到大用逗号连接，如 "1,3,5" */
	public static String toWeekString(HashMap<Integer, Integer> days) {
		Integer[] keys = days.keySet().toArray(new Integer[0]);
		Arrays.sort(keys);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				builder.append(",");
			}
			builder.append(keys[i]);
		}
		return builder.toString();
	}

	// ---------------- 星期与周 ----------------

	/** 星期几，Calendar 的编号：周日 1，周一 2 … 周六 7 */
	public static int getDayOfWeek(String date, String pattern) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format(pattern).parse(date));
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	public static int getDayInWeek(String date, String pattern) throws ParseException {
		return getDayOfWeek(date, pattern);
	}

	/** 星期几，周一 1 … 周日 7 */
	public static int getDayOfWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		// Sunday 1 gives (1 + 5) % 7 + 1 = 7, Monday 2 gives 1, and Saturday 7 gives 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	/** "yyyy-MM-dd" 是星期几，周一 1 … 周日 7 */
	public static int getDayOfWeek(String date) {
		Date d = parse(date, DATE);
		if (d == null) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Splits the parsed date into its fields and reuses the numeric overload; unparseable text
		// gives 0, which is not a weekday.
		return getDayOfWeek(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 一年中的第几周（周一开始） */
	public static int getWeekNumber(String date) {
		Date d = parse(date, DATE);
		if (d == null) {
			return 0;
		}
		return mondayCalendar(d).get(Calendar.WEEK_OF_YEAR);
	}

	/** 周的标识 "年-周数"，与 MainTable 的 WeekofYear 一致 */
	public static String getWeekOfYear(String date) {
		// Year and week come from the same Monday-first calendar, so a week spanning the year end
		// is labelled with the new year and week 1 rather than the old year and week 1.
		return getYearOf(date) + "-" + getWeekNumber(date);
	}

	/** 与 Calendar.getInstance().get(WEEK_OF_YEAR) 同一算法的周数 */
	public static int getWeekOfYear(int year, String month, String day) {
		// Uses the device's default week rules rather than mondayCalendar, so this number can
		// differ from getWeekNumber for the same date.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, Integer.parseInt(month) - 1, Integer.parseInt(day));
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}

	public static boolean isSameWeek(String date1, String date2, String pattern) {
		Date d1 = parse(date1, pattern);
		Date d2 = parse(date2, pattern);
		if (d1 == null || d2 == null) {
			return false;
		}
		// Two dates share a week when their Mondays format to the same day; comparing the
		// formatted text ignores the time of day.
		return format(DATE).format(weekMonday(d1)).equals(format(DATE).format(weekMonday(d2)));
	}

	public static boolean isCurrentWeek(String date) {
		return isSameWeek(date, getDate(), DATE);
	}

	public static boolean isToday(String date) {
		Date d = parse(date, DATE);
		return d != null && format(DATE).format(d).equals(getDate());
	}

	/** date1 是否晚于 date2 */
	public static boolean isAfterDate(String date1, String date2, String pattern) {
		Date d1 = parse(date1, pattern);
		Date d2 = parse(date2, pattern);
		return d1 != null && d2 != null && d1.after(d2);
	}

	/** 设备时间早于 2014-09-15 视为无效 */
	public static boolean isInvalidTime(long seconds) {
		// Compares against the first valid date's UTC midnight in seconds, which is the same
		// local-seconds scale that device times use.
		return seconds < getDateKey(FIRST_VALID_DATE) * DAY_SECONDS;
	}

	/** 日期所在周的时段 "周一-周日"，用 toPattern 格式 */
	public static String getWeekDuration(String date, String fromPattern, String toPattern) {
		Date d = parse(date, fromPattern);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekMonday(d));
		SimpleDateFormat to = format(toPattern);
		String monday = to.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return monday + "-" + to.format(calendar.getTime());
	}

	public static String getWeekDuration(String date) {
		return getWeekDuration(date, DATE, DURATION_DATE);
	}

	/** 以日期开头的文件名（如 "2016-02-15main.coollang"）所在周的目录名，即该周的时段 */
	public static String getWeekDirName(String fileName) {
		// Parsing reads only the leading "yyyy-MM-dd" and ignores the rest of the file name.
		return getWeekDuration(fileName);
	}

	private static Date durationStart(String duration) {
		// Takes the text before the first '-', which is the Monday part of a duration; this works
		// only because DURATION_DATE contains no '-'.
		return parse(duration.split("-")[0], DURATION_DATE);
	}

	/** 周时段 duration1 是否晚于 duration2 */
	public static boolean isLaterDuration(String duration1, String duration2) {
		Date d1 = durationStart(duration1);
		Date d2 = durationStart(duration2);
		return d1 != null && d2 != null && d1.after(d2);
	}

	/** 两个周时段之间缺少的各周时段（不含两端） */
	public static List<String> getMissingWeeks(String fromDuration, String toDuration) {
		List<String> weeks = new ArrayList<String>();
		Date from = durationStart(fromDuration);
		Date to = durationStart(toDuration);
		if (from == null || to == null) {
			return weeks;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(from);
		// Starts one week after fromDuration's Monday and stops before toDuration's Monday, so
		// both ends are left out. Adjacent, equal or reversed durations give an empty list, as
		// does unparseable input.
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		while (calendar.getTime().before(to)) {
			weeks.add(getWeekDuration(format(DATE).format(calendar.getTime())));
			calendar.add(Calendar.DAY_OF_MONTH, 7);
		}
		return weeks;
	}
}
