/*
 * SQLite helper that creates a Sign table (date, isuped, userid, message) and a TimeSign table
 * (timesign, userid), both with autoincrement ids. Upgrades rebuild only TimeSign.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SignDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	
	public SignDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Sign ("
				+ "id integer Primary key autoincrement,"
				+ "date text,"
				+ "isuped integer,"
				+ "userid text,"
				+ "message text)");
		db.execSQL("create table TimeSign ("
				+ "id integer Primary key autoincrement,"
				+ "timesign text,"
				+ "userid text)");
		Logger.info("DeviceMac", "数据库创建成功");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from version 1 drops and recreates TimeSign, discarding its rows while Sign
		// keeps its data; from any other old version nothing changes.
		switch(oldVersion){
		case 1:
			db.execSQL("drop table if exists TimeSign");
			db.execSQL("create table TimeSign ("
					+ "id integer Primary key autoincrement,"
					+ "timesign text,"
					+ "userid text)");
		default:
		}						 
	}

}
