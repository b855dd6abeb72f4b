/*
 * Maps plain model objects to SQLite rows by reflection, using the object's simple class name as
 * the table name and its declared field names as column names. Every statement is scoped to the
 * current user: queries and deletes add a userid filter, and inserts stamp the userid column.
 * Writes read each non-null field into ContentValues as a string. The updata and update methods
 * first call the matching isExists method, then either update the existing rows or insert a new
 * one. Reads run a query, create an instance of the model class and copy each non-synthetic
 * field's column back as a String, returning one object or a list of objects. Several writers
 * reuse one static ContentValues, and the database handle is opened when the class is first used.
 */
package com.example.kulangxiaoyu.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.model.DetialTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.Logger;
import unnamed.ProtocolUtils;

/**
 * Static helper with no instances; every method reaches the shared database handle below and the
 * user id captured at class load.
 */
public class DataBaseUtils {
	/**
	 * Filled only by getName, which appends to this list and returns it; nothing clears it, so
	 * names from earlier calls stay in it.
	 */
	private static List<String> classList = new ArrayList<String>();
	/**
	 * Opened from the application's helper during static initialisation, so the first call to any
	 * method here needs the application instance and its helper to exist already.
	 */
	public static SQLiteDatabase db = MyApplication
			.getInstance().dataBaseHelper.getWritableDatabase();
	/**
	 * Shared buffer for insert and for the updata and updateTrain family; each of those clears it
	 * first, so it holds only the fields of the object currently being written.
	 */
	static ContentValues values = new ContentValues();
	 /**
	  * Holds the session key as it was when the class initialised; every filter and insert uses
	  * this value, and assigning this field is the only way shown here to change which user's rows
	  * are touched.
	  */
	 public static String UserId = ProtocolUtils.sessionKey;
	
	
	/**
	 * Removes every row of the class's table that belongs to the current user and has this date,
	 * and does nothing if none match.
	 */
	public static void delete(Class<? extends Object> tableName, String date) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? and date = ?", new String[] {
				 UserId, date });
	}
	/**
	 * Clears all of the current user's rows from the class's table; other users' rows with a
	 * different userid are kept.
	 */
	public static void deleteAll(Class<? extends Object> tableName) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? ", new String[] {
				 UserId });
	}
	/**
	 * The where fragment is appended after "userid = ? and " and must hold exactly four
	 * placeholders, because ss[0] to ss[3] are always bound; an ss shorter than four throws
	 * ArrayIndexOutOfBoundsException before the delete runs.
	 */
	public static void deleteBatTableTwo(Class<? extends Object> tableName, String where, String[] ss) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? and "+where , new String[] {
				 UserId, ss[0],ss[1],ss[2] ,ss[3]});
	}
	/**
	 * Deletes the current user's rows whose BatTableList column equals the given string.
	 */
	public static void deleteList(Class<? extends Object> tableName,
								  String batTableList) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? and BatTableList = ?", new String[] {
				 UserId, batTableList });
	}
	/**
	 * Matches all three of TypeID, ClassID and PlanID plus the user, so a row is removed only when
	 * every one of the ids matches.
	 */
	public static void deleteTrain(Class<? extends Object> tableName, String typeID, String classID, String planID) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? and  TypeID = ? and ClassID=? and PlanID=? ", new String[] {
				 UserId, typeID, classID, planID});
	}

	/**
	 * Deletes by the TrainType column; the typeID argument is compared with TrainType, not with
	 * TypeID.
	 */
	public static void deleteUnTrain(Class<? extends Object> tableName, String typeID) {
		String table = tableName.getSimpleName();
		DataBaseUtils.db.delete(table, "userid = ? and TrainType = ?", new String[] {
				 UserId, typeID});
	}
	/**
	 * Reads field names in the order the JVM reports them from getDeclaredFields, which the
	 * language does not fix.
	 */
	public static List<String> getName(Class<? extends Object> tableName) {
		Field[] field = tableName.getDeclaredFields();
		for (int i = 0; i < field.length; i++) {
			classList.add(field[i].getName());
		}
		return classList;
	}
	/**
	 * Builds a fresh list on each call, so the result holds only this class's declared field
	 * names. Every reflective reader and writer here uses it as its list of columns. For a class
	 * with fields Time and NumIndex, the result is those two names.
	 */
	public static List<String> getNameTwo(Class<? extends Object> tableName) {

		Field[] field = tableName.getDeclaredFields();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < field.length; i++) {
			list.add(field[i].getName());
		}

		return list;
	}
	/**
	 * Inserts one row built from obj into the table named after its class. Null fields are left
	 * out of the row, so those columns get their table defaults.
	 */
	public static void insert(Object obj) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		// Each declared name is looked up again with getDeclaredField and made accessible, so
		// private fields are read as well.
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				// Values are stored with toString, so a field holding the number 12 becomes the
				// column text "12" whatever its Java type.
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Added after the field loop so that it overrides any field named userid on the model and
		// ties the row to the current user.
		values.put("userid", UserId);
		// 数据库插入
		DataBaseUtils.db
				.insert(obj.getClass().getSimpleName(), null, values);
	}

	/**
	 * Does the same insert as insert but with a local ContentValues, so it leaves the shared
	 * static buffer untouched, and it logs each field name before it is read.
	 */
	public static void insertTwo(Object obj) {
		// 获得字段名
		ContentValues values = new ContentValues();
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			Logger.log("插入===", list.get(i));
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		values.put("userid", UserId);
		// 数据库插入
		DataBaseUtils.db
				.insert(obj.getClass().getSimpleName(), null, values);
	}

	/**
	 * Returns true when at least one of the current user's rows has column D equal to d. The
	 * cursor is closed on both branches before the result is returned.
	 */
	public static boolean isExistsD(Class<? extends Object> tableName,
									String d) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and D = ?",
				new String[] {  UserId, d });
		// getCount reports every row matched by select *, so any count of one or more gives true;
		// for example, three matching rows give a count of 3, which returns true.
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Existence test on the date column; updata uses it to choose between update and insert.
	 */
	public static boolean isExistsDate(Class<? extends Object> tableName,
									   String date) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and date = ?",
				new String[] {  UserId, date });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Narrows the date test with NumIndex, so two rows for the same date but with NumIndex "1" and
	 * "2" count as separate entries.
	 */
	public static boolean isExistsDate(Class<? extends Object> tableName,
									   String date, String NumIndex) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and date = ? and NumIndex = ?",
				new String[] {  UserId, date, NumIndex });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Always queries the DetialTable table, matching on its Time and NumIndex columns rather than
	 * a date, so no class argument is needed.
	 */
	public static boolean isExistsDetialDate(String time,
											 String NumIndex) {
		String table = DetialTable.class.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and Time = ? and NumIndex = ?",
				new String[] {  UserId, time, NumIndex });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Existence test on deviceMac; updataDeviceAddress uses it to choose between update and insert
	 * for a device row.
	 */
	public static boolean isExistsDeviceAddress(Class<? extends Object> tableName, String deviceMac) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and deviceMac = ? ",
				new String[] {  UserId, deviceMac });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Existence test on HistoryID; updateTrain uses it as its upsert check.
	 */
	public static boolean isExistsHistoryID(Class<? extends Object> tableName, String HistoryID) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and HistoryID = ?",
				new String[] {  UserId, HistoryID });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}

	/**
	 * True only when a row of the current user matches TypeID, ClassID and PlanID together, which
	 * is the same filter that deleteTrain uses.
	 */
	public static boolean isExistsThisTrain(Class<? extends Object> tableName, String typeID, String classID, String planID) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and  TypeID = ? and ClassID=? and PlanID=? ",
				new String[] {  UserId, typeID, classID, planID});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}

	/**
	 * True when the current user has any row at all in the table; updataTrain relies on this, so
	 * its update touches every row the user has there.
	 */
	public static boolean isExistsTrain(Class<? extends Object> tableName) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ?",
				new String[] {  UserId});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * SQLite compares column names without regard to case, so trainId here and TrainID in other
	 * queries name the same column.
	 */
	public static boolean isExistsTrainDetail(Class<? extends Object> tableName, String trainID) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and trainId = ?",
				new String[] {  UserId, trainID });
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}

	/**
	 * The query binds classID before trainID, in the order the placeholders appear, even though
	 * the method takes trainID first.
	 */
	public static boolean isExistsTrainDetailClass(Class<? extends Object> tableName, String trainID, String classID) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and ClassID = ? and TrainID = ?",
				new String[] {  UserId, classID, trainID});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Matches a video row by the vedioID column and the train id; updataTrainDetailVedio uses it
	 * as its upsert check.
	 */
	public static boolean isExistsTrainDetailVedio(Class<? extends Object> tableName, String trainID, String vidioID) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and vedioID = ? and TrainID = ?",
				new String[] {  UserId, vidioID, trainID});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * Existence test on TrainType; updateUnTrain uses it to choose between update and insert.
	 */
	public static boolean isExistsTrainType(Class<? extends Object> tableName, String trainType) {
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainType = ?",
				new String[] {  UserId, trainType});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}	public static boolean isExistsType(Class<? extends Object> tableName, String type) {
		// Existence test on a column named Type, distinct from the TrainType and TypeID columns
		// used elsewhere.
		String table = tableName.getSimpleName();
		boolean bool = true;
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and Type = ?",
				new String[] {  UserId, type});
		if (cursor.getCount() > 0) {
			cursor.close();
			bool = true;

		} else {
			cursor.close();
			bool = false;
		}
		return bool;
	}
	/**
	 * The instance is created before the query runs, so an empty result returns a new object with
	 * default field values, not null.
	 */
	public static Object select(Class<? extends Object> tableName,
								String date) {
		String table = tableName.getSimpleName();
		// The field names double as column names, so every declared field of the model needs a
		// column of the same name in the result.
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			// newInstance needs an accessible no-argument constructor on the model class.
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// 查询

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and date = ?",
				new String[] {  UserId, date });
		// Every matching row is copied into the same object in turn, so when several rows share
		// the date the result holds the values of the last row the cursor returns.
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						// Synthetic fields, which the compiler adds and which have no column, are
						// skipped.
						if (!fld.isSynthetic()) {

							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							// The column is always read as a String, so only String-typed fields
							// are filled; for any other type set throws IllegalArgumentException,
							// which is printed, and the field keeps its default.
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		// Closed after the loop, once all values have been copied into obj.
		cursor.close();
		return obj;
	}
	/**
	 * Same row-to-object copy as select, but it filters on TrainType; no match yields a fresh
	 * default instance.
	 */
	public static Object selectByType(Class<? extends Object> tableName, String type) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// 查询

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainType = ?",
				new String[] {  UserId, type });
		// When more than one row has this TrainType, later rows overwrite earlier ones, so the
		// result reflects the last row.
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {

							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * Unlike the select methods, this one returns null when the user has no row in the table, and
	 * it builds the object only after a row is known to exist.
	 */
	public static Object selectFirstItem(Class<? extends Object> table) {
		String tableName = table.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(table);
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + tableName + " where userid = ? ",
				new String[] {  UserId});
		// moveToFirst positions the cursor on the first row of the query's result, which the query
		// gives no explicit order.
		if (cursor.moveToFirst()) {
			Class classType = null;
			try {
				classType = Class.forName(table.getName());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			Object obj = null;
			try {
				obj = classType.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < list.size(); i++) {
				Field fld = null;
				try {
					fld = classType.getDeclaredField(list.get(i));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				fld.setAccessible(true);
				String value;
				try {
					if (!fld.isSynthetic()) {
						value = cursor.getString(cursor
								.getColumnIndex(list.get(i)));
						fld.set(obj, value);
					}
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			return obj;
		}
		cursor.close();
		// Reached only when the cursor was empty; callers need a null check here, which the select
		// methods that return a default instance do not require.
		return null;

	}
	/**
	 * Returns one column's text from each of the user's matching rows, in cursor order, and an
	 * empty list when nothing matches.
	 */
	public static List<String> selectForrow(Class<? extends Object> tableName,String row,String others,String[] ss) {

		String table = tableName.getSimpleName();

		List<String> list = new ArrayList<String>();
		Cursor cursor;
		// With no extra condition, ss is not read and may be null.
		if(others == null){
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ?",
					new String[] { UserId});
		}else{
			// The others fragment must contain exactly one placeholder, because only ss[0] is
			// bound; for example, others "Type = ?" with ss {"3"} runs "select row from table
			// where userid = ? and Type = ?" with the arguments (UserId, "3").
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ? and "+others,
					new String[] { UserId, ss[0] });
		}

		// The row argument is used again as the cursor's column name, so it must be a plain column
		// name for getColumnIndex to find it.
		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(cursor
						.getColumnIndex(row)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;

	}
	/**
	 * Same column reader as selectForrow, but the condition binds two values, so others needs two
	 * placeholders and ss needs at least two entries.
	 */
	public static List<String> selectForrowBat(Class<? extends Object> tableName,String row,String others,String[] ss) {

		String table = tableName.getSimpleName();

		List<String> list = new ArrayList<String>();
		Cursor cursor;
		if(others == null){
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ?",
					new String[] { UserId});
		}else{
			// ss[0] and ss[1] fill the placeholders in the order they appear in others, after the
			// userid placeholder.
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ? and "+others,
					new String[] { UserId, ss[0],ss[1] });
		}

		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(cursor
						.getColumnIndex(row)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;

	}
	/**
	 * Variant of the column reader that binds four condition values; others must hold four
	 * placeholders.
	 */
	public static List<String> selectForrowTrain(Class<? extends Object> tableName,String row,String others,String[] ss) {

		String table = tableName.getSimpleName();

		List<String> list = new ArrayList<String>();
		Cursor cursor;
		if(others == null){
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ?",
					new String[] { UserId});
		}else{
			// An ss with fewer than four entries throws ArrayIndexOutOfBoundsException here,
			// before any query is run.
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ? and "+others,
					new String[] { UserId, ss[0],ss[1],ss[2],ss[3] });
		}

		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(cursor
						.getColumnIndex(row)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;

	}
	/**
	 * Variant of the column reader that binds three condition values; others must hold three
	 * placeholders and ss must have at least three entries.
	 */
	public static List<String> selectForrowTrainTwo(Class<? extends Object> tableName,String row,String others,String[] ss) {

		String table = tableName.getSimpleName();

		List<String> list = new ArrayList<String>();
		Cursor cursor;
		if(others == null){
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ?",
					new String[] { UserId});
		}else{
			// The arguments bind as UserId, then ss[0], ss[1] and ss[2], in the order their
			// placeholders appear in the statement.
			cursor= DataBaseUtils.db.rawQuery("select "+row+" from " + table + " where userid = ? and "+others,
					new String[] { UserId, ss[0],ss[1],ss[2] });
		}

		if (cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(cursor
						.getColumnIndex(row)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;

	}

	/**
	 * Mirror of selectFirstItem that reads the last row the cursor returns; it returns null when
	 * the user has no rows.
	 */
	public static Object selectLastItem(Class<? extends Object> table) {
		String tableName = table.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(table);
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + tableName + " where userid = ? ",
				new String[] {  UserId});
		// moveToLast jumps straight to the final row, so only that row is copied into the object.
		if (cursor.moveToLast()) {
			Class classType = null;
			try {
				classType = Class.forName(table.getName());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			Object obj = null;
			try {
				obj = classType.newInstance();
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			}
			for (int i = 0; i < list.size(); i++) {
				Field fld = null;
				try {
					fld = classType.getDeclaredField(list.get(i));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				fld.setAccessible(true);
				String value;
				try {
					if (!fld.isSynthetic()) {
						value = cursor.getString(cursor
								.getColumnIndex(list.get(i)));
						fld.set(obj, value);
					}
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
			return obj;
		}
		cursor.close();
		return null;

	}
	/**
	 * Builds one new object per row whose TrainID matches, so the list entries are independent and
	 * their order follows the cursor.
	 */
	public static Collection<? extends Object> selectOfClassDetail(Class<? extends Object> tableName, String trainID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		List<Object> listObj = new ArrayList<>();
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainID = ? ",
				new String[] {  UserId, trainID });
		if (cursor.moveToFirst()) {
			do {
				// The class is resolved and instantiated inside the row loop, which gives each row
				// a fresh object rather than overwriting a shared one.
				Class classType = null;
				try {
					classType = Class.forName(tableName.getName());

				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				Object obj = null;
				try {
					obj = classType.newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				// The object is added after all of its fields are set; if instantiation failed,
				// the list receives whatever obj holds.
				listObj.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listObj;
	}
	/**
	 * Single-object read filtered by both TrainID and ClassID; with no match it returns a default
	 * instance, and with several matches it returns the last.
	 */
	public static Object selectOfDetailClass(Class<? extends Object> tableName,
											 String trainID, String classID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainID = ? and ClassID = ?",
				new String[] {  UserId, trainID, classID});
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * Reads every row the user owns into one object, so the result is the user's last row in
	 * cursor order, or a default instance when the table has none for the user.
	 */
	public static Object selectOfTrain(Class<? extends Object> tableName) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? ",
				new String[] {  UserId});
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {

							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * Returns every row of the user with the given TrainID as its own object, and an empty list
	 * when none match.
	 */
	public static Collection<? extends Object> selectOfTrainClass(Class<? extends Object> tableName, String trainID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		List<Object> listObj = new ArrayList<>();
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainID = ? ",
				new String[] {  UserId, trainID });
		if (cursor.moveToFirst()) {
			do {
				Class classType = null;
				try {
					classType = Class.forName(tableName.getName());

				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				Object obj = null;
				try {
					obj = classType.newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				listObj.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listObj;
	}
	/**
	 * Single-object read by the trainId column; this overload differs from the list overload below
	 * by taking the id and returning only the last matching row.
	 */
	public static Object selectOfTrainDetail(Class<? extends Object> tableName, String trainID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// 查询

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and trainId = ?",
				new String[] {  UserId, trainID });
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * List overload that takes no id and returns every row of the current user in the table, each
	 * as a new instance.
	 */
	public static Collection<? extends Object> selectOfTrainDetail(Class<? extends Object> tableName) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		List<Object> listObj = new ArrayList<>();
		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? ",
				new String[] {  UserId});
		if (cursor.moveToFirst()) {
			do {
				Class classType = null;
				try {
					classType = Class.forName(tableName.getName());

				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				Object obj = null;
				try {
					obj = classType.newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				listObj.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listObj;
	}
	/**
	 * Reads by trainId into one object, with the same filter as selectOfTrainDetail(Class,
	 * String), apart from a trailing space in the SQL.
	 */
	public static Object selectOfTrainDetailofId(Class<? extends Object> tableName, String trainID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// 查询

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and trainId = ? ",
				new String[] {  UserId, trainID });
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * Copies each of the user's rows in turn into one instance, so the result holds the last row;
	 * an empty table gives back the default instance.
	 */
	public static Object selectOfTrainTwo(Class<? extends Object> tableName) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		Cursor cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? ",
				new String[] {  UserId});
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {

							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}
	/**
	 * Lists the user's rows as objects, narrowed by an optional condition with one placeholder;
	 * the field names are collected inline rather than through getNameTwo.
	 */
	public static Collection<? extends Object> selectOfWhere(
			Class<? extends Object> tableName, String others, String[] ss) {
		String table = tableName.getSimpleName();

		List<String> listName = new ArrayList<String>();
		// These names are the model's declared fields and are used again as column names when
		// reading each row.
		Field[] field = tableName.getDeclaredFields();
		for (int i = 0; i < field.length; i++) {
			listName.add(field[i].getName());

		}
		List<Object> list = new ArrayList<>();

		Cursor cursor;
		// A null others returns all of the user's rows and ignores ss.
		if(others == null){
			cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? ",
					new String[] {  UserId});
		}else{
			// Only ss[0] is bound, so others must contain exactly one placeholder; for example,
			// "TrainID = ?" with ss {"7"} returns the user's rows whose TrainID is 7.
			cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and "+others,
					new String[] {  UserId, ss[0]});
		}

		if (cursor.moveToFirst()) {
			do {
				Class classType = null;
				try {
					classType = Class.forName(tableName.getName());

				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				Object obj = null;
				try {
					obj = classType.newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				}
				for (int i = 0; i < listName.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(listName.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(listName.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				list.add(obj);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Reads the device row that matches deviceMac into one object; when nothing matches it returns
	 * a default instance, so callers cannot tell "absent" from "all fields null" except by those
	 * fields.
	 */
	public static Object selectTimeOfDevice(
			Class<? extends Object> tableName, String deviceMAC) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		Cursor cursor;

			cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and deviceMac = ?",
					new String[] {  UserId, deviceMAC });



		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}

	/**
	 * Single-object read filtered by TrainID and vedioID, the same pair that
	 * updataTrainDetailVedio checks before it writes.
	 */
	public static Object selectTrainVideoByTrainIDAndVideoId(
			Class<? extends Object> tableName, String trainID, String VideoID) {
		String table = tableName.getSimpleName();
		List<String> list = DataBaseUtils.getNameTwo(tableName);
		Class classType = null;
		try {
			classType = Class.forName(tableName.getName());

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		Object obj = null;
		try {
			obj = classType.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		Cursor cursor;

		cursor = DataBaseUtils.db.rawQuery("select * from " + table + " where userid = ? and TrainID = ? and vedioID = ?",
				new String[] {  UserId, trainID, VideoID });



		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < list.size(); i++) {
					Field fld = null;
					try {
						fld = classType.getDeclaredField(list.get(i));
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
					fld.setAccessible(true);
					String value;
					try {
						if (!fld.isSynthetic()) {
							value = cursor.getString(cursor
									.getColumnIndex(list.get(i)));
							fld.set(obj, value);
						}
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return obj;
	}

	/**
	 * Upsert keyed on date: the object's non-null fields are written to the user's rows with this
	 * date, or added as a new row when isExistsDate finds none.
	 */
	public static void updata(Object obj, String date) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsDate(obj.getClass(), date)) {
			// The update sets only the non-null fields and leaves other columns as they are, and
			// it changes every user row with this date, not just one.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and date = ?",
					new String[] { UserId, date });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			// userid is added only on the insert path, because the update's where clause already
			// restricts rows to the user and the new row needs the column set for later queries to
			// find it.
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}
	/**
	 * Upsert keyed on deviceMac: it updates the user's device row when one exists and otherwise
	 * inserts one with the current userid.
	 */
	public static void updataDeviceAddress(Object obj, String deviceMac) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsDeviceAddress(obj.getClass(), deviceMac)) {
			// Every user row with this deviceMac receives the same non-null field values.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and deviceMac = ? ",
					new String[] {  UserId, deviceMac });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}
	/**
	 * Upsert with no key but the user: if the user has any row in the table, every one of those
	 * rows is overwritten with the object's non-null fields, otherwise one row is inserted.
	 */
	public static void updataTrain(Object obj) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsTrain(obj.getClass())) {
			// The where clause holds only userid, so with two existing rows both end up with
			// identical values in the written columns.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ?",
					new String[] { UserId });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}
	/**
	 * Upsert keyed on trainId: the check and the update use the same trainId filter, so the row
	 * that isExistsTrainDetail found is the row that gets updated.
	 */
	public static void updataTrainDetail(Object obj, String trainId) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsTrainDetail(obj.getClass(), trainId)) {
			// Null fields are absent from values, so the update leaves those columns unchanged
			// rather than clearing them.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and trainId = ?",
					new String[] { UserId, trainId });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}

	/**
	 * Upsert keyed on the pair ClassID and TrainID; note that the argument order is classId then
	 * trainId, while the existence check takes trainId first.
	 */
	public static void updataTrainDetailClass(Object obj, String classId, String trainId) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsTrainDetailClass(obj.getClass(), trainId, classId)) {
			// The filter binds classId before trainId to match the placeholder order in the
			// clause.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and ClassID = ? and TrainID = ?",
					new String[] { UserId, classId, trainId });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}
	/**
	 * Upsert keyed on TrainID and vedioID, the same pair that isExistsTrainDetailVedio and
	 * selectTrainVideoByTrainIDAndVideoId use.
	 */
	public static void updataTrainDetailVedio(Object obj, String trainId, String vedioId) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsTrainDetailVedio(obj.getClass(), trainId, vedioId)) {
			// An empty values buffer, when every field is null, would make this update fail, since
			// ContentValues then names no column to set.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and TrainID = ? and vedioID = ?",
					new String[] { UserId, trainId, vedioId });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}

	/**
	 * Upsert keyed on HistoryID, with the existence test done by isExistsHistoryID on the same
	 * column.
	 */
	public static void updateTrain(Object obj, String HistoryID) {
		// 清空值队列
		values.clear();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsHistoryID(obj.getClass(), HistoryID)) {
			// Updates every user row with this HistoryID; insert is used only when the count from
			// isExistsHistoryID was zero.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and HistoryID = ?",
					new String[] { UserId, HistoryID });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}
	/**
	 * Upsert keyed on TrainType that uses a local ContentValues like insertTwo, so it neither
	 * reads nor clears the shared buffer, and it logs each field name.
	 */
	public static void updateUnTrain(Object obj, String typeID) {
		// Created fresh on each call, so no fields from an earlier write can carry over into this
		// one.
		ContentValues values = new ContentValues();
		// 获得字段名
		List<String> list = DataBaseUtils.getNameTwo(obj.getClass());
		for (int i = 0; i < list.size(); i++) {
			Logger.log("插入===", list.get(i));
			// 获取字段
			Field fld = null;
			try {
				fld = obj.getClass().getDeclaredField(list.get(i));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			fld.setAccessible(true);
			try {
				if (fld.get(obj) != null) {
					// 把字段和值以map形式存储
					values.put(list.get(i), fld.get(obj)
							.toString());

				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		// 数据库更新
		if (isExistsTrainType(obj.getClass(), typeID)) {
			// typeID is compared with the TrainType column, as in deleteUnTrain and
			// isExistsTrainType, so these three methods act on the same rows.
			DataBaseUtils.db.update(obj.getClass().getSimpleName(), values, "userid = ? and TrainType = ?",
					new String[] { UserId, typeID });
		} else {
			// 数据库插入
			values.put("userid", UserId);
			// Reached when no user row has this TrainType; the userid is stamped so that later
			// TrainType lookups for this user find the new row.
			DataBaseUtils.db.insert(obj.getClass().getSimpleName(), null,
					values);
		}

	}

}
