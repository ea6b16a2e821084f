/*
 * Static layer that builds model objects from the database and writes them back. Each call creates
 * its own helper and adapter, opens it, runs its queries or writes, and closes it again, so no
 * connection outlives a call. getPigs calls getEvaluations for each pig, which opens a second
 * adapter while the first cursor is still open. Filter codes choose which evaluation query runs,
 * getDate turns the time filters into midnight boundaries, and results can be narrowed by a
 * substring of the pig id.
 */
package at.selredor.pigevaluator.services;

import android.app.Activity;
import android.database.Cursor;

import at.selredor.pigevaluator.database.DatabaseAdapter;
import at.selredor.pigevaluator.database.DatabaseHelper;
import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataBaseService {
	
	public static final int FILTER_ALL = 0;
	
	/**
	 * Values 1 to 5 equal the score numbers, and getEvaluations passes the filter itself to
	 * Bcs.createBcs when type is 1.
	 */
	public static final int FILTER_BCS_1 = 1;
	public static final int FILTER_BCS_2 = 2;
	public static final int FILTER_BCS_3 = 3;
	public static final int FILTER_BCS_4 = 4;
	public static final int FILTER_BCS_5 = 5;
	
	/**
	 * Time filters apply only when getEvaluations gets type 0; TODAY and TOMORROW also serve as
	 * day boundaries in getDate.
	 */
	public static final int FILTER_TIME_LAST_WEEK = 6;
	public static final int FILTER_TIME_TWO_DAYS_AGO = 7;
	public static final int FILTER_TIME_YESTERDAY = 8;
	public static final int FILTER_TIME_TODAY = 9;
	public static final int FILTER_TIME_TOMORROW = 10;
	
	/**
	 * With this filter the type argument of getEvaluations carries the pig id instead.
	 */
	public static final int FILTER_PIG = 11;

	public static ArrayList<Pig> getPigs(Activity activity, String searchPattern) {
		ArrayList<Pig> pigs = new ArrayList<Pig>();
		Pig pig;
		boolean fitSearch;
		
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);
		da.open();
		Cursor cursor = da.fetchAllPigData();
		
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				pig = new Pig(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.COL_PIG_ID)));
				// Each pig gets all of its evaluations; the search pattern is not applied to them.
				pig.setEvaluations(getEvaluations(activity, DataBaseService.FILTER_PIG, pig.getId(), ""));

				// Substring match on the decimal id: the pattern "12" keeps pigs 12, 112 and 120.
				fitSearch = String.valueOf(pig.getId()).contains(searchPattern);
				if (searchPattern.equals("") || fitSearch) {
					pigs.add(pig);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		da.close();
		
		return pigs;
	}
	
	/**
	 * filter picks the query: FILTER_ALL, FILTER_PIG with type as the pig id, or otherwise type 0
	 * for a time range and type 1 for a score. The search pattern is then applied to the pig id of
	 * each row.
	 */
	public static ArrayList<Evaluation> getEvaluations(Activity activity, int filter, int type, String searchPattern) {
		ArrayList<Evaluation> evaluations = new ArrayList<Evaluation>();
		Evaluation e;
		Cursor evaluationCursor = null;
		Date from = null;
		Date to = null;
		boolean fitSearch;
		
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);
		da.open();

		if (filter == DataBaseService.FILTER_ALL) {
			evaluationCursor = da.fetchAllEvaluationData();
		} else if (filter == DataBaseService.FILTER_PIG ) {
			evaluationCursor = da.fetchEvaluationData(type);
		} else {
			if (type == 0) {
				// Each window runs from midnight of its first day to the next boundary midnight;
				// yesterday spans yesterday 00:00 to today 00:00, and last week spans seven days
				// back to today's midnight, so entries later than that are not included.
				if (filter == DataBaseService.FILTER_TIME_TODAY) {
					from = getDate(DataBaseService.FILTER_TIME_TODAY);
					to = getDate(DataBaseService.FILTER_TIME_TOMORROW);
				} else if (filter == DataBaseService.FILTER_TIME_YESTERDAY) {
					from = getDate(DataBaseService.FILTER_TIME_YESTERDAY);
					to = getDate(DataBaseService.FILTER_TIME_TODAY);
				} else if (filter == DataBaseService.FILTER_TIME_TWO_DAYS_AGO) {
					from = getDate(DataBaseService.FILTER_TIME_TWO_DAYS_AGO);
					to = getDate(DataBaseService.FILTER_TIME_YESTERDAY);
				} else if (filter == DataBaseService.FILTER_TIME_LAST_WEEK) {
					from = getDate(DataBaseService.FILTER_TIME_LAST_WEEK);
					to = getDate(DataBaseService.FILTER_TIME_TODAY);
				}
				evaluationCursor = da.fetchEvaluationData(from, to);
			} else if (type == 1) {
				evaluationCursor = da.fetchEvaluationData(Bcs.createBcs(activity, filter));
			}
		}
		
		if (evaluationCursor.getCount() != 0) {
			evaluationCursor.moveToFirst();

			while (!evaluationCursor.isAfterLast()) {
				int evaluationId = evaluationCursor.getInt(evaluationCursor.getColumnIndexOrThrow(DatabaseHelper.COL_EVALUATION_ID));
				int pigId = evaluationCursor.getInt(evaluationCursor.getColumnIndexOrThrow(DatabaseHelper.COL_PIG_ID));
				// Each stored number is turned back into a Bcs, so text and image come from
				// resources, not from the database.
				Bcs bcs = Bcs.createBcs(activity, evaluationCursor.getInt(evaluationCursor.getColumnIndexOrThrow(DatabaseHelper.COL_BCS)));
				// The time column holds epoch milliseconds, as written by
				// DatabaseAdapter.insertEvaluation.
				Date date = new Date(evaluationCursor.getLong(evaluationCursor.getColumnIndexOrThrow(DatabaseHelper.COL_TIME)));
				String note = evaluationCursor.getString(evaluationCursor.getColumnIndexOrThrow(DatabaseHelper.COL_NOTE));

				e = new Evaluation(evaluationId, pigId, bcs, date, note);
				
				fitSearch = String.valueOf(pigId).contains(searchPattern);
				if (searchPattern.equals("") || fitSearch) {
					evaluations.add(e);
				}
				evaluationCursor.moveToNext();
			}
		}
		evaluationCursor.close();
		da.close();
		
		return evaluations;
	}
	
	public static Pig getPig(Activity activity, Evaluation e) {
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);
		Pig pig = new Pig(e.getPigId());
		
		da.open();
		pig.setEvaluations(getEvaluations(activity, DataBaseService.FILTER_PIG, pig.getId(), ""));
		da.close();
		
		return pig;
	}
	
	public static void insertPig(Activity activity, Pig pig) {
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);

		da.open();
		da.insertPigData(pig);
		da.close();
	}
	
	public static void insertEvaluation(Activity activity, Evaluation e) {
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);

		da.open();
		da.insertEvaluation(e);
		da.close();
	}
	
	public static void deletePig(Activity activity, Pig pig) {
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);
		
		da.open();
		// Only evaluations in the pig's in-memory list are deleted before the pig row; rows not
		// loaded into that list stay in the table.
		for (Evaluation e : pig.getEvaluations()) {
			da.deleteEvaluation(e.getId());
		}
		da.deletePig(pig.getId());
		da.close();
	}
	
	public static void deleteEvaluation(Activity activity, Evaluation e) {
		DatabaseHelper dbHelper = new DatabaseHelper(activity);
		DatabaseAdapter da = new DatabaseAdapter(dbHelper);
		
		da.open();
		da.deleteEvaluation(e.getId());
		da.close();
	}
	
	/**
	 * Starts from today's date at 00:00:00.000 in the default time zone, then shifts the day
	 * field; other filters, such as TODAY, return today's midnight unchanged.
	 */
	private static Date getDate(int filter) {
		Calendar c = Calendar.getInstance(Locale.GERMANY);
		Calendar result = Calendar.getInstance(Locale.GERMANY);
		// set() with this argument list does not touch MILLISECOND, so it is cleared separately.
		result.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
		result.set(Calendar.MILLISECOND, 0);
		
		if (filter ==  DataBaseService.FILTER_TIME_LAST_WEEK) {
			// Calendar is lenient by default, so a day of 0 or below rolls into the previous
			// month: on the 3rd, 3 - 7 = -4 becomes a date late in the prior month.
			result.set(Calendar.DATE, c.get(Calendar.DATE) - 7);
		} else if (filter == FILTER_TIME_TWO_DAYS_AGO) {
			result.set(Calendar.DATE, c.get(Calendar.DATE) - 2);
		} else if (filter == FILTER_TIME_YESTERDAY) {
			result.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
		} else if (filter == FILTER_TIME_TOMORROW) {
			result.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
		}
		
		return result.getTime();
	}
}
