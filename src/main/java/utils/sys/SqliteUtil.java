/*
 * Lazily creates one process-wide DbHelper and keeps its writable database open, handing the same
 * SQLiteDatabase to every caller.
 */
package utils.sys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SqliteUtil {
	private static volatile SqliteUtil instance = null;
	private DbHelper dbHelper;
	private SQLiteDatabase database;

	private SqliteUtil(Context context) {
		dbHelper = new DbHelper(context);
		// Opening for write runs DbHelper.onCreate on first use, inside this constructor and so
		// under the lock.
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * single SqliteUtil instance
	 * 
	 * @param context
	 * @return SqliteUtil
	 */
	public static SqliteUtil getInstance(Context context) {
		// Double-checked locking on the volatile field lets only the first call build the
		// instance, whose context is kept; later contexts are ignored.
		if (instance == null) {
			synchronized (SqliteUtil.class) {
				if (instance == null) {
					instance = new SqliteUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * get SQLiteDatabase
	 * 
	 * @return SQLiteDatabase
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
}
