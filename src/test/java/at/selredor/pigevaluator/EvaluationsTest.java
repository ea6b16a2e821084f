/*
 * Robolectric tests for the evaluation lists grouped by BCS and by date: paging, search, row
 * details, re-valuate, delete, PDF export and navigation. Before each test, three evaluations are
 * written through DataBaseService. The tests then read rows and indicator titles from the view
 * tree and swipe the ViewFlow with synthetic motion events. The export is checked through the
 * share intent it starts, with the PDF text read back by PdfTextExtractor.
 */
package at.selredor.pigevaluator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import at.selredor.pigevaluator.activities.EvaluationsBcsActivity;
import at.selredor.pigevaluator.activities.EvaluationsDateActivity;
import at.selredor.pigevaluator.activities.MainActivity;
import at.selredor.pigevaluator.activities.ValuateActivity;
import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;
import at.selredor.pigevaluator.ui.ViewFlow;

import static at.selredor.pigevaluator.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 to 9: evaluations by BCS and by date, details, re-valuate, delete, export, back.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	/**
	 * Pig 11 was scored 4 today, pig 21 scored 2 today, pig 30 scored 5 yesterday noon.
	 */
	@Before
	public void evaluations() {
		afternoon();
		main = start(MainActivity.class);
		evaluate(11, 4, 0);
		evaluate(21, 2, 0);
		evaluate(30, 5, -1);
	}

	/**
	 * With days 0 the current time is kept. Any other offset shifts the day and sets the hour to
	 * 12, keeping minutes and seconds, so -1 lands yesterday at 12. The note "pig <id>" is what
	 * the export test looks for in the PDF.
	 */
	private void evaluate(int pigId, int score, int days) {
		Calendar date = Calendar.getInstance();
		if (days != 0) {
			date.add(Calendar.DATE, days);
			date.set(Calendar.HOUR_OF_DAY, 12);
		}
		DataBaseService.insertPig(main, new Pig(pigId));
		DataBaseService.insertEvaluation(main, new Evaluation(0, pigId, Bcs.createBcs(main, score), date.getTime(), "pig " + pigId));
	}

	private static ViewFlow flow(Activity activity) {
		return (ViewFlow) activity.findViewById(R.id.evaluations_viewflow);
	}

	private static ListView list(Activity activity) {
		// The list is child index 3 of the shown page's LinearLayout; every row check depends on
		// that position.
		return (ListView) ((LinearLayout) flow(activity).getSelectedView()).getChildAt(3);
	}

	/**
	 * The rows of the page shown: the texts of each row, one row a line.
	 */
	private static String rows(Activity activity) {
		StringBuilder rows = new StringBuilder();
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			// Dates in the "dd.MM.yyyy HH:mm" format become DATE so rows compare the same at any
			// clock time. Each row ends with a newline, and an empty list gives "".
			rows.append(texts(row(list, i)).replaceAll("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d", "DATE")).append('\n');
		}
		return rows.toString();
	}

	private static String titles(Activity activity) {
		return texts(activity.findViewById(R.id.evaluations_viewflowindic));
	}

	private static void swipe(View flow, float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		float y = flow.getHeight() / 2f;
		// Positions are fractions of the width: DOWN at fromX, MOVE halfway, MOVE at toX, then UP,
		// 10 ms apart. The first MOVE goes sideways with no vertical change, so ViewFlow takes
		// over the drag once it passes the touch slop.
		float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < xs.length; i++) {
			// obtain hands out a pooled event, which is recycled once dispatched.
			MotionEvent event = MotionEvent.obtain(time, time + 10 * i, actions[i], xs[i] * flow.getWidth(), y, 0);
			flow.dispatchTouchEvent(event);
			event.recycle();
		}
		settle();
	}

	private static void search(Activity activity, String query) {
		((SearchView) menu(activity).findItem(R.id.menu_search).getActionView()).setQuery(query, false);
		settle();
	}

	private static void selectOrder(Activity activity, int position) {
		// Walks the action bar views and takes the first Spinner as the order selector. Position 1
		// leads to the by-date screen and 0 back to the by-BCS one.
		for (View view : all(actionBar(activity))) {
			if (view instanceof Spinner) {
				((Spinner) view).setSelection(position);
				settle();
				return;
			}
		}
		throw new AssertionError("no order spinner");
	}

	private EvaluationsBcsActivity openByBcs() {
		click(main.findViewById(R.id.showEvaluationsButton));
		return follow(main, EvaluationsBcsActivity.class);
	}

	@Test
	public void byBcsPagesSwipeAndSearch() {
		EvaluationsBcsActivity screen = openByBcs();
		assertEquals(5, flow(screen).getChildCount());
		// At page 0 the left title is blank. The All page is ordered by score: 21 with 2, 11 with
		// 4, 30 with 5.
		assertEquals("|All|Today|", titles(screen));
		assertEquals("21|2|(Thin)|\n11|4|(Fat)|\n30|5|(Overfat)|\n", rows(screen));

		// Going from 0.9 to 0.1 of the width swipes 0.8 widths left, more than a quarter, so the
		// flow moves one page on, to Today.
		swipe(flow(screen), 0.9f, 0.1f);
		assertEquals("All|Today|Yesterday|", titles(screen));
		assertEquals("21|2|(Thin)|\n11|4|(Fat)|\n", rows(screen));
		swipe(flow(screen), 0.9f, 0.1f);
		assertEquals("30|5|(Overfat)|\n", rows(screen));
		swipe(flow(screen), 0.9f, 0.1f);
		assertEquals("Yesterday|Two days ago|Last week|", titles(screen));
		// The "Two days ago" page has no rows and shows the no-evaluations text instead.
		assertEquals("", rows(screen));
		assertTrue(texts(flow(screen).getSelectedView()).contains(app.getString(R.string.no_evaluations)));
		swipe(flow(screen), 0.1f, 0.9f);
		// A swipe of 0.05 widths is under a quarter, so the flow springs back and stays on
		// Yesterday.
		swipe(flow(screen), 0.5f, 0.45f);
		assertEquals("Today|Yesterday|Two days ago|", titles(screen));

		swipe(flow(screen), 0.1f, 0.9f);
		// On the Today page both 21 and 11 contain "1", so both stay after the search.
		search(screen, "1");
		assertEquals("21|2|(Thin)|\n11|4|(Fat)|\n", rows(screen));
	}

	@Test
	public void byDatePagesAndBack() {
		// 10 × 24 × 3600 × 1000 = 864,000,000 ms plus one minute back, so pig 40 is labelled "10
		// days ago" and is the one Emaciated score.
		DataBaseService.insertEvaluation(main, new Evaluation(0, 40, Bcs.createBcs(main, 1),
				new Date(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L - 60000), "pig 40"));
		EvaluationsBcsActivity byBcs = openByBcs();
		selectOrder(byBcs, 1);
		EvaluationsDateActivity byDate = follow(byBcs, EvaluationsDateActivity.class);
		// The date order has six pages: All, then one for each BCS class, starting with Emaciated.
		assertEquals(6, flow(byDate).getChildCount());
		assertEquals("|All|Emaciated|", titles(byDate));
		String rows = rows(byDate);
		// 11 and 21 share today's date, so the pattern accepts them in either order.
		assertTrue(rows, rows.matches("(11|21)\\|DATE\\|\\(Today\\)\\|\n(11|21)\\|DATE\\|\\(Today\\)\\|\n30\\|DATE\\|\\(Yesterday\\)\\|\n40\\|DATE\\|\\(10 days ago\\)\\|\n"));
		swipe(flow(byDate), 0.9f, 0.1f);
		// Two forward swipes go past Emaciated to Thin, where only pig 21 (score 2) is listed.
		swipe(flow(byDate), 0.9f, 0.1f);
		assertEquals("Emaciated|Thin|Ideal|", titles(byDate));
		assertEquals("21|DATE|(Today)|\n", rows(byDate));

		selectOrder(byDate, 0);
		follow(byDate, EvaluationsBcsActivity.class);

		// Back on the date screen starts MainActivity. Only the CLEAR_TOP bit is masked out and
		// compared, so other flags may be set as well.
		byDate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(byDate).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		up(byBcs);
		assertTrue(byBcs.isFinishing());
	}

	@Test
	public void rowDetailsValuateAndDelete() {
		EvaluationsBcsActivity screen = openByBcs();
		// On the Today page, row 1 is pig 11, because 21 comes first by score; tapping it opens
		// the details dialog.
		swipe(flow(screen), 0.9f, 0.1f);
		tapRow(list(screen), 1);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Pig 11|"));
		dialog().dismiss();

		contextMenu(list(screen), 1, R.id.menu_valuate);
		ValuateActivity valuate = follow(screen, ValuateActivity.class);
		assertEquals("11", ((TextView) valuate.findViewById(R.id.txt_chooseAnimal)).getText().toString());
		assertTrue(valuate.findViewById(R.id.btn_save).isEnabled());

		// Row 0 is pig 21. After the confirmation, Today keeps pig 11 and All keeps 11 and 30,
		// leaving two evaluations stored.
		contextMenu(list(screen), 0, R.id.menu_delete);
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("11|4|(Fat)|\n", rows(screen));
		swipe(flow(screen), 0.1f, 0.9f);
		assertEquals("11|4|(Fat)|\n30|5|(Overfat)|\n", rows(screen));
		assertEquals(2, DataBaseService.getEvaluations(main, DataBaseService.FILTER_ALL, 0, "").size());
	}

	@Test
	public void exportWritesThePageAsPdfOnceGranted() throws Exception {
		EvaluationsBcsActivity screen = openByBcs();
		swipe(flow(screen), 0.9f, 0.1f);
		// The write permission is granted before picking item 1, so the export runs without a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		pick(screen, 1);

		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File pdf = new File(files.get(0).getPath());
		assertTrue(pdf.getName().startsWith("evaluations_"));
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		// The export ran on the Today page, so the PDF holds today's notes and not pig 30's note
		// from yesterday.
		assertTrue(text, text.contains("pig 21") && text.contains("pig 11") && !text.contains("pig 30"));
		assertTrue(text, text.contains("Page 1"));
	}

	@Test
	public void exportOfAnEmptyPageSaysNoData() {
		EvaluationsBcsActivity screen = openByBcs();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// No pig matches "99", so the page is empty. The export shows the no-data message and
		// starts no share.
		search(screen, "99");
		pick(screen, 1);
		assertEquals(app.getString(R.string.dialog_no_data_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void exportThatCannotWriteSharesNothing() throws Exception {
		EvaluationsBcsActivity screen = openByBcs();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A plain file where the export folder belongs: the PDF can't be written.
		new File(Environment.getExternalStorageDirectory(), app.getString(R.string.export_directory)).createNewFile();
		pick(screen, 1);
		// A failed write shows the same no-data message as an empty page, and nothing is shared.
		assertEquals(app.getString(R.string.dialog_no_data_msg), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void exportDeniedOffersTheSettings() {
		EvaluationsBcsActivity screen = openByBcs();
		// Without the grant, the export requests WRITE_EXTERNAL_STORAGE. The denial is fed back by
		// hand, and the Snackbar's action opens this app's details settings.
		pick(screen, 1);
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		settle();

		TextView snack = (TextView) screen.findViewById(android.support.design.R.id.snackbar_text);
		assertTrue(snack.getText().toString().startsWith("Export needs the permission"));
		click(screen.findViewById(android.support.design.R.id.snackbar_action));
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:at.selredor.pigevaluator"), settings.getData());
	}
}
