/*
 * Wraps one writable SQLite handle and turns model objects into rows of the pig and evaluation
 * tables, and filter arguments into cursors. Callers must call open() before any insert, fetch or
 * delete, since each of those uses the handle it stores. They call close() afterwards, which
 * closes the helper and with it that handle. Returned cursors belong to the caller, who must close
 * them.
 */
package at.selredor.pigevaluator.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;

import java.util.Date;

public class DatabaseAdapter {

	/**
	 * Null until open() runs; every data method dereferences it.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	public DatabaseAdapter(DatabaseHelper databaseHelper) {
		this.dbHelper = databaseHelper;
	}

	/**
	 * Returns this so construction and opening can be chained.
	 */
	public DatabaseAdapter open() throws SQLException {
		this.database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Writes only the pig id; insert returns the new row id, or -1 when SQLite rejects the row,
	 * for example on a duplicate primary key.
	 */
	public long insertPigData(Pig pig) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.COL_PIG_ID, pig.getId());
		
		return this.database.insert(DatabaseHelper.TBL_PIG_NAME, null, values);
	}
	
	public Cursor fetchAllPigData() {
		// The first argument true makes the query DISTINCT, so identical pig rows collapse to one.
		return this.database.query(true, DatabaseHelper.TBL_PIG_NAME, new String[] {DatabaseHelper.COL_PIG_ID, DatabaseHelper.COL_EVALUATION_ID}, null, null, null, null, null, null);
	}
	
	public boolean deletePig(int pigId) {
		// The id is bound as a string to the ? placeholder; the result is true only if at least
		// one row was removed.
		return this.database.delete(DatabaseHelper.TBL_PIG_NAME, DatabaseHelper.COL_PIG_ID + " = ?", new String[] {String.valueOf(pigId)}) > 0;
	}
	
	public long insertEvaluation(Evaluation e) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.COL_PIG_ID, e.getPigId());
		values.put(DatabaseHelper.COL_BCS, e.getBcs().getNumber());
		// Dates are stored as epoch milliseconds so range queries compare plain numbers.
		values.put(DatabaseHelper.COL_TIME, e.getDate().getTime());
		values.put(DatabaseHelper.COL_NOTE, e.getNote());
		
		return this.database.insert(DatabaseHelper.TBL_EVALUATION_NAME, null, values);
	}
	
	public Cursor fetchAllEvaluationData() {
		return this.database.query(DatabaseHelper.TBL_EVALUATION_NAME, new String[] { DatabaseHelper.COL_EVALUATION_ID, DatabaseHelper.COL_PIG_ID, DatabaseHelper.COL_BCS, DatabaseHelper.COL_TIME, DatabaseHelper.COL_NOTE}, null, null, null, null, null);
	}
	
	public Cursor fetchEvaluationData(int pigID) {
		return this.database.query(DatabaseHelper.TBL_EVALUATION_NAME, new String[] { DatabaseHelper.COL_EVALUATION_ID, DatabaseHelper.COL_PIG_ID, DatabaseHelper.COL_BCS, DatabaseHelper.COL_TIME, DatabaseHelper.COL_NOTE}, DatabaseHelper.COL_PIG_ID + " = ?", new String[] {String.valueOf(pigID)}, null, null, null);
	}
	
	public Cursor fetchEvaluationData(Date dateFrom, Date dateTo) {
		// BETWEEN includes both bounds, both given as epoch milliseconds, which matches how
		// insertEvaluation stores the time.
		return this.database.query(DatabaseHelper.TBL_EVALUATION_NAME, new String[] { DatabaseHelper.COL_EVALUATION_ID, DatabaseHelper.COL_PIG_ID, DatabaseHelper.COL_BCS, DatabaseHelper.COL_TIME, DatabaseHelper.COL_NOTE}, DatabaseHelper.COL_TIME + " BETWEEN ? AND ?", new String[] {String.valueOf(dateFrom.getTime()), String.valueOf(dateTo.getTime())}, null, null, null);
	}
	
	public Cursor fetchEvaluationData(Bcs bcs) {
		// Only the score number is matched; the text and image of the passed object are ignored.
		return this.database.query(DatabaseHelper.TBL_EVALUATION_NAME, new String[] { DatabaseHelper.COL_EVALUATION_ID, DatabaseHelper.COL_PIG_ID, DatabaseHelper.COL_BCS, DatabaseHelper.COL_TIME, DatabaseHelper.COL_NOTE}, DatabaseHelper.COL_BCS + " = ?", new String[] {String.valueOf(bcs.getNumber())}, null, null, null);
	}
	
	public boolean deleteEvaluation(int evaluationId) {
		return this.database.delete(DatabaseHelper.TBL_EVALUATION_NAME, DatabaseHelper.COL_EVALUATION_ID + " = ?", new String[] {String.valueOf(evaluationId)}) > 0;
	}
	
	public void close() {
		this.dbHelper.close();
	}
}
