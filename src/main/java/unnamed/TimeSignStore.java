/*
 * Stores and reads per-user timestamp strings in the TimeSign table, keying every row by
 * ProtocolUtils.uid at call time. The database handle is opened once when the class loads, so
 * MyApplication.sDbHelper must exist before first use. Callers check hasTimeSign and then choose
 * saveTimeSign or updateTimeSign.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.kulangxiaoyu.app.MyApplication;

/**
 * 时间戳的数据库操作
 */
public class TimeSignStore {

	static SQLiteDatabase db = MyApplication.sDbHelper.getWritableDatabase();

	/**
	 * 保存时间戳
	 */
	public static void saveTimeSign(String timesign) {
		ContentValues values = new ContentValues();
		values.put("timesign", timesign);
		values.put("userid", ProtocolUtils.uid);
		// Always adds a new row, even when this uid already has one.
		db.insert("TimeSign", null, values);
	}

	/**
	 * 返回数据库中是否存在时间戳
	 */
	public static boolean hasTimeSign() {
		Cursor cursor = db.rawQuery("select * from TimeSign where  userid = ?", new String[] { ProtocolUtils.uid });
		boolean flag = false;
		if (cursor.getCount() > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 从数据库中获取时间戳
	 */
	public static String getTimeSign() {
		final Cursor cursor = db.rawQuery("select * from TimeSign where  userid = ?", new String[] { ProtocolUtils.uid });
		String timesign = null;
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// When several rows match, each pass overwrites timesign, so the last row's
					// value is returned; the result is null when no row matches.
					timesign = cursor.getString(cursor.getColumnIndex("timesign"));
					Logger.log("DeviceMac", "获取到的时间戳：" + timesign);
				} while (cursor.moveToNext());
			}
		}
		return timesign;
	}

	// 更新时间戳
	public static void updateTimeSign(String timesign) {
		final ContentValues values = new ContentValues();
		values.put("timesign", timesign);
		values.put("userid", ProtocolUtils.uid);
		db.update("TimeSign", values, "userid = ?", new String[] { ProtocolUtils.uid });
	}
}
