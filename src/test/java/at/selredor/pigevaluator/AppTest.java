/*
 * Robolectric tests for the start screen, the explanation pages, the imprint and its rating
 * prompt, the crash report setup and the ad banners. The tests read the same "settings" preference
 * file that EvaluatorActivity keeps the rating status in. So every rating answer is checked by the
 * value it stores, and then by what the next menu pick shows.
 */
package at.selredor.pigevaluator;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.selredor.pigevaluator.activities.ChooseAnimalActivity;
import at.selredor.pigevaluator.activities.EvaluationsBcsActivity;
import at.selredor.pigevaluator.activities.ExplanationActivity;
import at.selredor.pigevaluator.activities.MainActivity;
import at.selredor.pigevaluator.activities.ValuateActivity;
import at.selredor.pigevaluator.ui.ViewFlow;

import static at.selredor.pigevaluator.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 10 to 14: start, explanation, imprint and rating, up navigation, crash reports,
 * banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Application context used to read string resources and the shared preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private SharedPreferences settings() {
		return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsTheStartScreenAndRecordsTheVersion() throws Exception {
		// Checks that the package's launcher intent targets MainActivity before starting the
		// screen with exactly that intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, launch);

		assertTrue(main.findViewById(R.id.valuateButton).isShown());
		assertTrue(main.findViewById(R.id.showEvaluationsButton).isShown());
		assertEquals("1.1", settings().getString("versionName", null));

		click(main.findViewById(R.id.valuateButton));
		// getNextStartedActivity takes the started intents off a queue in order, so each click is
		// checked right after it happens.
		assertEquals(ValuateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main.findViewById(R.id.showEvaluationsButton));
		assertEquals(EvaluationsBcsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void crashReportsAreSetUpFromTheAnnotation() throws Exception {
		// Reads the configuration ACRA was built with. It also confirms the crash dialog activity
		// is declared, since getActivityInfo throws NameNotFoundException for an unknown
		// component.
		assertSame(ReportingInteractionMode.NOTIFICATION, ACRA.getConfig().mode());
		assertEquals("support@crashmail.example", ACRA.getConfig().mailTo());
		assertEquals(app.getString(R.string.crash_notif_title), app.getString(ACRA.getConfig().resNotifTitle()));
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, CrashReportDialog.class), 0));
	}

	@Test
	public void everyScreenGetsABannerThatHidesWithoutAnAd() {
		// These four screens start without extras. Each banner must hold exactly one AdView, left
		// GONE because no ad loads here.
		for (Class<? extends android.app.Activity> screen : new Class[]{MainActivity.class, ChooseAnimalActivity.class,
				EvaluationsBcsActivity.class, ExplanationActivity.class}) {
			LinearLayout banner = (LinearLayout) start(screen).findViewById(R.id.bannerLayout);
			assertEquals(screen.getSimpleName(), 1, banner.getChildCount());
			assertTrue(banner.getChildAt(0) instanceof AdView);
			assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
		}
		// ValuateActivity needs a pig in its extras, so it is started on its own with pig -1, and
		// only its banner's child count is checked.
		Intent valuate = new Intent().putExtra(ValuateActivity.EXTRA_PIG, new at.selredor.pigevaluator.datastructure.Pig(-1));
		assertEquals(1, ((LinearLayout) start(ValuateActivity.class, valuate).findViewById(R.id.bannerLayout)).getChildCount());
	}

	@Test
	public void explanationShowsFivePagesWithTitlesAndUpLeavesIt() {
		MainActivity main = start(MainActivity.class);
		pick(main, R.id.menu_explanation);
		ExplanationActivity explanation = follow(main, ExplanationActivity.class);

		ViewFlow flow = (ViewFlow) explanation.findViewById(R.id.explanation_viewflow);
		// Five pages; the first page's texts are its header and info joined by "|", and the fifth
		// page is wrapped in a ScrollView.
		assertEquals(5, flow.getChildCount());
		assertEquals(app.getString(R.string.explanation_screen1_header) + "|" + app.getString(R.string.explanation_screen1_info) + "|",
				texts(flow.getSelectedView()));
		assertTrue(flow.getChildAt(4) instanceof ScrollView);
		// The indicator text starts with "|" because the left title is blank at position 0; the
		// titles of pages one and two follow.
		assertTrue(texts(explanation.findViewById(R.id.explanation_viewflowindic)).startsWith(
				"|" + app.getString(R.string.explanation_screen1_title) + "|" + app.getString(R.string.explanation_screen2_title)));

		up(explanation);
		assertTrue(explanation.isFinishing());
	}

	@Test
	public void imprintAsksForARatingWhileUnrated() {
		MainActivity main = start(MainActivity.class);
		pick(main, R.id.menu_imprint);
		// No rating status is stored yet, so the imprint item shows the rating dialog first. A
		// negative answer opens the imprint but stores nothing, so the next pick asks again.
		AlertDialog rating = dialog();
		assertEquals(app.getString(R.string.dialog_rating_message), ((TextView) rating.findViewById(android.R.id.message)).getText().toString());
		answer(rating, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Records body condition scores"));
		assertNull(settings().getString("ratingStatus", null));

		pick(main, R.id.menu_imprint);
		// The neutral answer stores WILL_NEVER_RATE. From then on the stored status is no longer
		// UNKNOWN, and the imprint opens directly.
		answer(dialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals("WILL_NEVER_RATE", settings().getString("ratingStatus", null));
		dialog().cancel();

		// Once answered, the imprint comes at once.
		pick(main, R.id.menu_imprint);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Records body condition scores"));
	}

	@Test
	public void ratingYesStoresRatedAndOpensTheStore() {
		MainActivity main = start(MainActivity.class);
		pick(main, R.id.menu_imprint);
		// A positive answer stores RATED, finishes the start screen and opens the store page. The
		// next started intent matches the screen's own intent under filterEquals, which compares
		// action, data, type, component and categories but not extras.
		answer(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("RATED", settings().getString("ratingStatus", null));
		assertTrue(main.isFinishing());
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=at.selredor.pigevaluator"), store.getData());
		assertTrue(main.getIntent().filterEquals(shadowOf(main).getNextStartedActivity()));
	}
}
