/*
 * Reads country, province and city names from city.db through CityDbHelper, whose first open
 * builds the tables from the asset script. Each query opens the database, copies every matching
 * row into a new collection, then closes the cursor and the database. Provinces come back as a
 * name-to-ID map, so an ID can be passed as a string to getCitiesByProvince.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegionDao {
    private CityDbHelper dbHelper;

    public RegionDao(Context context){
        dbHelper = new CityDbHelper(context);
    }

    /**
     * 获取国家一览
     */
    public List<String> getCountries(){
        List<String> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select Name from country", null);
        while(cursor.moveToNext()){
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * 根据省份ID获取城市列表
     */
    public List<String> getCitiesByProvince(String provinceID){
        List<String> list = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // provinceID is bound to the ? placeholder rather than concatenated into the SQL.
        Cursor cursor = db.rawQuery("select Name from city where ProvinceID= ?", new String[]{provinceID});
        while(cursor.moveToNext()){
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();

        return list;
    }

    public HashMap<String, Integer> getProvincesByCountry(String countryID){
        HashMap<String, Integer> list = new HashMap<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("province", new String[]{"Name", "ID"}, "CountryID=?", new String[]{countryID}, null, null, null);
        while(cursor.moveToNext()){
            // Province names are keys, so duplicate names keep the last row's ID; a non-integer ID
            // throws NumberFormatException.
            list.put(cursor.getString(0), Integer.parseInt(cursor.getString(1)));
        }
        cursor.close();
        db.close();

        return list;
    }

}
