/*
 * Checks rules of the app's data and start-up against a real MainActivity under Robolectric. It
 * covers which evaluations each time or BCS page and a search return, which pigs a pig search
 * finds, how evaluations sort, and when the update-notes dialog appears. Each test starts the
 * activity, which then serves as the context for the database calls and for building Bcs values.
 * The update-note tests write the recorded version into the "settings" preferences before the
 * start and read it back afterwards.
 */
package at.selredor.pigevaluator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import at.selredor.pigevaluator.activities.MainActivity;
import at.selredor.pigevaluator.comparator.EvaluationComparator;
import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;

import static at.selredor.pigevaluator.Screens.*;
import static org.junit.Assert.*;

/**
 * The rules the jobs rest on: the database's pages and search, the sort orders, the update notes.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the current moment for zero days. For more days it returns 12:00 on the day that
	 * many days back, so daysAgo(1) is yesterday at noon.
	 */
	private static Date daysAgo(int days) {
		Calendar date = Calendar.getInstance();
		if (days > 0) {
			date.add(Calendar.DATE, -days);
			date.set(Calendar.HOUR_OF_DAY, 12);
		}
		return date.getTime();
	}

	/**
	 * Builds an evaluation with id 0 and empty text, whose Bcs is made from score through the
	 * activity.
	 */
	private static Evaluation evaluation(Activity activity, int pigId, int score, int daysAgo) {
		return new Evaluation(0, pigId, Bcs.createBcs(activity, score), daysAgo(daysAgo), "");
	}

	/**
	 * Joins the pig ids in list order with single spaces, and an empty list gives "".
	 */
	private static String pigIds(ArrayList<Evaluation> evaluations) {
		StringBuilder ids = new StringBuilder();
		for (Evaluation e : evaluations) {
			ids.append(e.getPigId()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void timeAndBcsPagesAndSearchPickTheirEvaluations() {
		// Fixes the clock near 14:00, so the evaluation made now and the ones at noon fall on
		// their intended days.
		afternoon();
		Activity activity = start(MainActivity.class);
		// Each row is pig id, BCS score and days ago.
		int[][] evaluations = {{100, 1, 0}, {101, 2, 1}, {102, 3, 2}, {105, 3, 5}, {110, 5, 10}};
		for (int[] e : evaluations) {
			DataBaseService.insertEvaluation(activity, evaluation(activity, e[0], e[1], e[2]));
		}
		assertEquals("100", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_TIME_TODAY, 0, "")));
		assertEquals("101", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_TIME_YESTERDAY, 0, "")));
		assertEquals("102", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_TIME_TWO_DAYS_AGO, 0, "")));
		// The last week holds 1, 2 and 5 days ago, so today's pig 100 and the 10-day-old pig 110
		// are left out.
		assertEquals("101 102 105", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_TIME_LAST_WEEK, 0, "")));
		// BCS pages are queried with 1 where the time pages pass 0, and score 3 matches pigs 102
		// and 105.
		assertEquals("102 105", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_BCS_3, 1, "")));
		assertEquals("", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_BCS_4, 1, "")));
		// The search text "5" within the last week leaves only pig 105.
		assertEquals("105", pigIds(DataBaseService.getEvaluations(activity, DataBaseService.FILTER_TIME_LAST_WEEK, 0, "5")));

		DataBaseService.insertPig(activity, new Pig(7));
		DataBaseService.insertPig(activity, new Pig(17));
		DataBaseService.insertPig(activity, new Pig(23));
		// The search "7" finds two of the three pigs, and an empty search text finds all of them.
		assertEquals(2, DataBaseService.getPigs(activity, "7").size());
		assertEquals(3, DataBaseService.getPigs(activity, "").size());
	}

	@Test
	public void evaluationsSortByBcsAscendingAndByDateNewestFirst() {
		Activity activity = start(MainActivity.class);
		ArrayList<Evaluation> list = new ArrayList<>(Arrays.asList(evaluation(activity, 1, 3, 2),
				evaluation(activity, 2, 1, 0), evaluation(activity, 3, 5, 1)));
		// Comparator 0 orders by score ascending, so scores 3, 1, 5 give pigs 2 1 3. Comparator 1
		// orders newest first, so days 2, 0, 1 give 2 3 1.
		Collections.sort(list, new EvaluationComparator(0));
		assertEquals("2 1 3", pigIds(list));
		Collections.sort(list, new EvaluationComparator(1));
		assertEquals("2 3 1", pigIds(list));
	}

	private SharedPreferences settings() {
		return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Stores recordedVersion as versionName when it is not null, then starts MainActivity. It
	 * returns the texts under ll_new_functions of the latest dialog, or null when none was shown.
	 */
	private String updateNotes(String recordedVersion) {
		if (recordedVersion != null) {
			settings().edit().putString("versionName", recordedVersion).commit();
		}
		start(MainActivity.class);
		return ShadowDialog.getLatestDialog() == null ? null
				: texts(((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_new_functions));
	}

	@Test
	public void firstRunOnlyRecordsTheVersion() {
		assertNull(updateNotes(null));
		// With nothing recorded, no notes appear, but the app's version 1.1 is stored.
		assertEquals("1.1", settings().getString("versionName", null));
	}

	@Test
	public void upgradeShowsTheNewerVersionsChangesOnce() {
		assertEquals("1.1| - Export the evaluations as PDF|", updateNotes("1.0"));
		assertEquals("1.1", settings().getString("versionName", null));
		// Forgets the earlier dialog, so the next call sees only a dialog that the second start
		// shows.
		ShadowDialog.reset();
		assertNull(updateNotes(null));
	}

	@Test
	public void anEqualOrOlderRecordedVersionShowsNothing() {
		assertNull(updateNotes("1.1"));
		// A recorded 2.0, newer than the app's 1.1, shows nothing and is kept as it is.
		assertNull(updateNotes("2.0"));
		assertEquals("2.0", settings().getString("versionName", null));
	}
}
