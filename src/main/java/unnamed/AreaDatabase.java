/*
 * Copies the raw area resource into area.db under dataPath the first time it is needed, then opens
 * that file as a SQLite database held in a field. open() must run before close(), since close()
 * uses the field open() sets.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.coollang.Russia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库资源，利用Environment.getDataDirectory()取得文件的系统路径
 * 返回SQLiteDatabase对象
 */
public class AreaDatabase {
	
	private Context context;
	private SQLiteDatabase database;
	/**
	 * With a data directory of "/data" this yields "/data/data/com.coollang.russia".
	 */
	public static final String dataPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.coollang.russia";
	private final int bufferSize = 400000;
	
	public AreaDatabase(Context context) {
		this.context = context;
	}
	
	/**
	 * 利用raw包里面的area文件，将其数据转入dataPath里面的area.db
	 * @param dbfile 数据库文件路径
	 * @return 打开的数据库，出错时为null
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase tmp = null;
		try {
			// An existing file is reused as is, so the copy happens only once.
			if (!(new File(dbfile).exists())) {
				//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				InputStream is = context.getResources().openRawResource(R.raw.area); //欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[bufferSize];
				int count = 0;
				// read returns -1 at end of stream, ending the loop; each pass writes exactly the
				// count bytes read.
				while ((count = is.read(buffer)) > 0) { 
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} 
			tmp = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return tmp;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed so the next open retries the copy instead of
			// opening a truncated database; FileNotFoundException is caught above and deletes
			// nothing.
			new File(dbfile).delete();
		}
		return tmp;
	}
	
	public void open() {
		this.database = openDatabase(dataPath + "/area.db");
	}
	
	public void close() {
		this.database.close();
	}
}
