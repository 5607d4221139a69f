/*
 * Creates the SQLite database file and its single MedicationTable, whose columns are the ones
 * DBManager writes and reads by name. Changing DATABASE_VERSION makes onUpgrade drop the table and
 * create it again, which discards all stored rows.
 */
package com.evtalix.healthbox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Create and update table.
 */
@NBSInstrumented
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dlhealthbox.db";
	/**
	 * Raising this number runs onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String MEDICATION_TABLE_NAME = "MedicationTable";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// override两个函数，创建数据表

	@Override
	public void onCreate(SQLiteDatabase db) {
		// table medication
		StringBuffer mediaction = new StringBuffer();
		// Square brackets quote the table and column names in the SQL.
		mediaction.append("CREATE TABLE [" + MEDICATION_TABLE_NAME + "] (");
		// AUTOINCREMENT ids are what insert returns and what deleteMedication matches on.
		mediaction.append("[id] INTEGER PRIMARY KEY AUTOINCREMENT, ");
		mediaction.append("[pno] INTEGER NOT NULL,");
		mediaction.append("[item] CHAR(10),");
		mediaction.append("[value] FLOAT,");
		mediaction.append("[time] INTEGER,");
		mediaction.append("[equid] CHAR(50),");
		mediaction.append("[subItem] INTEGER,");
		// BYTE is not one of SQLite's named types, so this column gets numeric affinity and the 0
		// written by DBManager is stored as an integer.
		mediaction.append("[ismobile] BYTE)");
		db.execSQL(mediaction.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("healthlog", "DatabaseHelper onUpgrade");
		// All rows are lost here before onCreate builds an empty table again.
		db.execSQL("DROP TABLE IF EXISTS " + MEDICATION_TABLE_NAME);
		onCreate(db);
	}
}
