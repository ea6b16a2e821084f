/*
 * Defines the schema of the local database: table and column names shared with DatabaseAdapter and
 * DataBaseService, plus the two CREATE statements run when the database file is first made.
 */
package at.selredor.pigevaluator.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing databases.
	 */
	private static final int CURRVERSION = 1;

	public static final String TBL_PIG_NAME = "Pigs";
	public static final String COL_PIG_ID = "PigID";
	public static final String COL_EVALUATION_ID = "EvaluationID";

	public static final String TBL_EVALUATION_NAME = "Evaluations";
	public static final String COL_BCS = "Bcs";
	public static final String COL_TIME = "Time";
	public static final String COL_NOTE = "Note";

	public DatabaseHelper(Context context) {
		super(context, "BewertungenDB", null, CURRVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_PIG_NAME
				+ "(" + COL_PIG_ID
				+ " INTEGER PRIMARY KEY, " + COL_EVALUATION_ID
				+ " INTEGER)");

		// Time is declared LONG, which SQLite maps to NUMERIC affinity, so the millisecond values
		// are kept as integers.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_EVALUATION_NAME
				+ "(" + COL_EVALUATION_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_PIG_ID
				+ " INTEGER, " + COL_BCS
				+ " INTEGER, " + COL_TIME
				+ " LONG, " + COL_NOTE
				+ " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
