/*
 * Creates and opens the local HISTORY.db SQLite database at schema version 1. It holds one history
 * table keyed by an autoincrementing h_id, with start-date columns and three text fields. An
 * upgrade drops the table and recreates it, so existing rows are discarded.
 */
package kr.Alretro.EyeTraining;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDBHelper extends SQLiteOpenHelper {

	public int h_id;
	public int s_year;
	public int s_month;
	public int s_day;
	public int e_year;
	public int e_month;
	public int e_day;
	public String s_time;
	public String e_time;
	public String process_info;

	public HistoryDBHelper(Context context) {
		super(context, "HISTORY.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE history (" 
				+ "h_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
				+ "s_year INTEGER, "
				+ "s_month INTEGER, "
				+ "s_day INTEGER, "
				+ "s_info TEXT, "
				+ "e_info TEXT, "
				+ "process_info TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS history");
		onCreate(db);
	}
}
