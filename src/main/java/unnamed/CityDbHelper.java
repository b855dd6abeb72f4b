/*
 * Creates the "city.db" SQLite database at version 3 and fills it by running the asset script
 * "countrycityprovince.sql" on first creation and on every version change. Lines are joined with
 * no separator until one ends in a semicolon. The collected text then runs as one statement with
 * every semicolon removed. An IOException is logged and ends the run, and statements already
 * executed stay applied.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CityDbHelper extends SQLiteOpenHelper {

    /**
     * Kept so executeSqlScript can open the script from the app's assets.
     */
    private Context context;

    public CityDbHelper(Context context) {
        super(context, "city.db", null, 3);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        executeSqlScript(db, "countrycityprovince.sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        executeSqlScript(db, "countrycityprovince.sql");
    }

    private void executeSqlScript(SQLiteDatabase database, String dbName) {
        BufferedReader in = null;
        try {
            String line;
            StringBuilder buffer = new StringBuilder();
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(dbName)));
            while ((line = in.readLine()) != null) {
                buffer.append(line);
                // Trimming lets a semicolon followed by trailing spaces still close a statement.
                if (line.trim().endsWith(";")) {
                    database.execSQL(buffer.toString().replace(";", ""));
                    buffer = new StringBuilder();
                }
            }
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }
}
