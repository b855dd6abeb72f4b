/*
 * Reads country, province and city names from a SQLite database obtained through CityDbHelper.
 * Each method opens the database, walks a cursor over one table and copies the first column (or
 * two) into a plain collection, then closes the cursor and the database, so nothing stays open
 * between calls and results survive after closing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaDao {
	
	private CityDbHelper helper;
	
	public AreaDao(Context context) {
		helper = new CityDbHelper(context);
	}
	
	/**
	 * 取出国家信息表"country_en"里面的国家名称
	 * @return 国家名称数组
	 */
	public List<String> getCountryNames() {
		List<String> cities = new ArrayList<String>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		//利用游标类进行数据表遍历
		Cursor cursor = db.rawQuery("select Name from country_en", null);
		while (cursor.moveToNext()) {
			cities.add(cursor.getString(0));
		}
		cursor.close();
		// The database is closed on every call, so each query reopens it through the helper.
		db.close();
		
		return cities;
	}
	
	/**
	 * 根据省份编号从表"city_en"中取出城市名
	 * @param provinceId 省份编号
	 * @return 相应的城市名称数组
	 */
	public List<String> getCityNames(String provinceId) {
		List<String> cityNames = new ArrayList<String>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		//利用游标类进行数据表遍历
		Cursor cursor = db.rawQuery("select Name from city_en where ProvinceID= ?", new String[]{provinceId});
		while (cursor.moveToNext()) {
			cityNames.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		
		return cityNames;
	}
	
	/**
	 * 根据国家编号从表"province_en"中取出省份名称及其编号
	 * @param parentId 国家编号
	 * @return 省份名称到编号的映射
	 */
	public HashMap<String, Integer> getProvinceIds(String parentId) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		//利用游标类进行数据表遍历
		Cursor cursor = db.query("province_en", new String[]{"Name", "ID"}, "CountryID=?", new String[]{parentId}, null, null, null);
		while (cursor.moveToNext()) {
			// Duplicate province names keep only the last row's ID; a non-numeric or null ID makes
			// Integer.parseInt throw.
			ids.put(cursor.getString(0), Integer.parseInt(cursor.getString(1)));
		}
		cursor.close();
		db.close();
		
		return ids;
	}
	
}
