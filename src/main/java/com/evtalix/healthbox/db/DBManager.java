/*
 * Keeps one writable SQLite connection, opened in the constructor through DatabaseHelper, and runs
 * insert, read-all and delete-by-id operations on MedicationTable. Rows read back become
 * JsonHistory objects, and rows written come from JsonDeviceHistory. closeDB closes the shared
 * connection, so it should be the last call made on an instance.
 */
package com.evtalix.healthbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evtalix.healthbox.json.JsonDeviceHistory;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.utils.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class DBManager {

	private DatabaseHelper helper;
	private SQLiteDatabase db;
	private String TAG = "healthlog";

	public DBManager(Context context) {
		Log.d(TAG, "DBManager --> Constructor");
		helper = new DatabaseHelper(context);
		// Opening the database the first time runs DatabaseHelper.onCreate, which creates the
		// table before any query here.
		db = helper.getWritableDatabase();
	}

	/**
	 * add medication log
	 *
	 * @param jsonHistory
	 */
	public long insertMedicationLog(JsonDeviceHistory jsonHistory) {
		Log.d(TAG, "DBManager --> add");
		long index = 0;
		// The insert commits only if setTransactionSuccessful is reached. endTransaction in
		// finally rolls back if an exception is thrown first.
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("pno", jsonHistory.pno);
			cv.put("item", jsonHistory.item);
			cv.put("value", jsonHistory.value);
			cv.put("time", jsonHistory.time);
			cv.put("equid", jsonHistory.equid);
			cv.put("subItem", jsonHistory.subItem);
			// Every row inserted here is stored with ismobile 0, which reads back as false.
			cv.put("ismobile", 0);
			// db.insert returns the new row id, or -1 if the insert fails, and that value is
			// returned.
			index = db.insert(DatabaseHelper.MEDICATION_TABLE_NAME,
					"id", cv);
			cv.clear();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return index;
	}

	/**
	 * query all medication logs, return list
	 */
	public List<JsonHistory> queryMedicationLog() {
		Log.d(TAG, "DBManager --> query");
		List<JsonHistory> jsonHistories = new ArrayList<JsonHistory>();
		// Reads every row with no ordering clause and returns an empty list when the table is
		// empty.
		Cursor c = db.rawQuery("SELECT * FROM "
				+ DatabaseHelper.MEDICATION_TABLE_NAME, null);
		while (c.moveToNext()) {
			JsonHistory jsonHistory = new JsonHistory();
			jsonHistory.id = c.getInt(c.getColumnIndex("id"));
			jsonHistory.pno = c.getInt(c.getColumnIndex("pno"));
			jsonHistory.item = c.getString(c.getColumnIndex("item"));
			jsonHistory.equid = c.getString(c.getColumnIndex("equid"));
			jsonHistory.subItem = c.getInt(c.getColumnIndex("subItem"));
			jsonHistory.value = c.getFloat(c.getColumnIndex("value"));
			jsonHistory.time = c.getInt(c.getColumnIndex("time"));
			int ismobile = c.getInt(c.getColumnIndex("ismobile"));
			// Any non-zero stored value maps to true.
			if (ismobile == 0) {
				jsonHistory.ismobile = false;
			} else {
				jsonHistory.ismobile = true;
			}
			jsonHistories.add(jsonHistory);
		}
		// The cursor is closed after the loop; an exception inside the loop would skip this.
		c.close();
		DebugLog.e(TAG, "jsonHistories:::"+jsonHistories.size());

		return jsonHistories;
	}

	/**
	 * delete medication
	 * 
	 * @param id
	 *            medicationId
	 * @return number of rows deleted
	 */
	public int deleteMedication(int id) {
		// Returns the number of rows removed, which is 0 when no row has that id.
		return db.delete(DatabaseHelper.MEDICATION_TABLE_NAME, "id=?",
				new String[] { id + "" });
	}



	/**
	 * close database
	 */
	public void closeDB() {
		Log.d(TAG, "DBManager --> closeDB");
		db.close();
	}

}
