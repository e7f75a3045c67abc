/*
 * Opens the SQLite file trinea_android_common.db at schema version 1. On first creation it builds
 * the tables from the five DbConstants statements inside one transaction. SqliteUtil creates a
 * helper and opens it for writing.
 */
package utils.sys;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import utils.constant.DbConstants;

public class DbHelper extends SQLiteOpenHelper {

	private static final String dbName = "trinea_android_common.db";
	private static final int dbVersion = 1;

	public DbHelper(Context context) {
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create all sql table
		db.beginTransaction();
		try {
			// If any statement throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back, so no partial set of tables is left.
			db.execSQL(DbConstants.FIRST_CREATE_SQL.toString());
			db.execSQL(DbConstants.SECOND_CREATE_SQL.toString());
			db.execSQL(DbConstants.THIRD_CREATE_SQL.toString());
			db.execSQL(DbConstants.FOURTH_CREATE_SQL.toString());
			db.execSQL(DbConstants.FIFTH_CREATE_SQL.toString());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * With the version fixed at 1 this is not called; raising dbVersion would call it and, as
	 * written, change no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
