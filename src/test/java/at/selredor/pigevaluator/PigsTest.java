/*
 * Robolectric tests for the valuate form, the pig chooser with its search and add dialog, and pig
 * details and deletion. Data is written directly with DataBaseService, using a started
 * MainActivity as the Context. The chooser runs as its own activity. choose passes its result code
 * and intent back to the form by hand and then checks the form.
 */
package at.selredor.pigevaluator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.Consumer;

import at.selredor.pigevaluator.activities.ChooseAnimalActivity;
import at.selredor.pigevaluator.activities.MainActivity;
import at.selredor.pigevaluator.activities.ValuateActivity;
import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;

import static at.selredor.pigevaluator.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 4: valuate a pig, choose or add a pig, pig details and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PigsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Any started activity serves as the Context for DataBaseService calls.
	 */
	private Activity db() {
		return start(MainActivity.class);
	}

	/**
	 * Inserts the pig, then one evaluation per score with note "n" plus the score. With no scores
	 * the pig has no evaluations, and its row shows "-".
	 */
	private void evaluate(Activity db, int pigId, int... scores) {
		DataBaseService.insertPig(db, new Pig(pigId));
		for (int score : scores) {
			DataBaseService.insertEvaluation(db, new Evaluation(0, pigId, Bcs.createBcs(db, score), new Date(), "n" + score));
		}
	}

	/**
	 * These arguments fetch every stored evaluation for the count and content checks.
	 */
	private ArrayList<Evaluation> evaluations(Activity db) {
		return DataBaseService.getEvaluations(db, DataBaseService.FILTER_ALL, 0, "");
	}

	private ValuateActivity openValuate() {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.valuateButton));
		return follow(main, ValuateActivity.class);
	}

	/**
	 * Opens the chooser from the form, lets pick act on it, and hands its result back.
	 */
	private ChooseAnimalActivity choose(ValuateActivity valuate, Consumer<ChooseAnimalActivity> pick) {
		click(valuate.findViewById(R.id.btn_chooseAnimal));
		ShadowActivity.IntentForResult request = shadowOf(valuate).getNextStartedActivityForResult();
		ChooseAnimalActivity chooser = start(ChooseAnimalActivity.class, request.intent);
		pick.accept(chooser);
		// Whatever pick does, the chooser must have finished before its result is delivered;
		// Activity::finish delivers no pick.
		assertTrue(chooser.isFinishing());
		shadowOf(valuate).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();
		return chooser;
	}

	@Test
	public void valuateSavesContinuesAndCancels() {
		Activity db = db();
		evaluate(db, 17);
		ValuateActivity valuate = openValuate();
		Button save = (Button) valuate.findViewById(R.id.btn_save);
		Button cont = (Button) valuate.findViewById(R.id.btn_continue);
		// Both save buttons stay disabled until a pig is chosen.
		assertFalse(save.isEnabled());
		assertFalse(cont.isEnabled());

		choose(valuate, chooser -> tapRow((ListView) chooser.findViewById(R.id.list_pigs), 0));
		assertEquals("17", ((TextView) valuate.findViewById(R.id.txt_chooseAnimal)).getText().toString());
		assertTrue(save.isEnabled());

		Gallery gallery = (Gallery) valuate.findViewById(R.id.picGallery);
		// Gallery position 2 is saved as BCS 3 and position 4 as BCS 5, one above the position.
		gallery.setSelection(2);
		((EditText) valuate.findViewById(R.id.et_note)).setText("limps");
		// Continue saves and stays open. The form is then reset: empty note, gallery at 0, default
		// pig text and save disabled.
		click(cont);
		assertEquals(1, evaluations(db).size());
		assertEquals(3, evaluations(db).get(0).getBcs().getNumber());
		assertEquals("limps", evaluations(db).get(0).getNote());
		assertFalse(valuate.isFinishing());
		assertFalse(save.isEnabled());
		assertEquals("", ((EditText) valuate.findViewById(R.id.et_note)).getText().toString());
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(app.getString(R.string.button_chooseAnimal_default), ((TextView) valuate.findViewById(R.id.txt_chooseAnimal)).getText().toString());

		choose(valuate, chooser -> tapRow((ListView) chooser.findViewById(R.id.list_pigs), 0));
		gallery.setSelection(4);
		// Save with an untouched note stores "" and finishes the form; the date is taken within a
		// minute of now.
		click(save);
		assertTrue(valuate.isFinishing());
		Evaluation saved = evaluations(db).get(1);
		assertEquals(17, saved.getPigId());
		assertEquals(5, saved.getBcs().getNumber());
		assertEquals("", saved.getNote());
		assertTrue(System.currentTimeMillis() - saved.getDate().getTime() < 60000);

		ValuateActivity cancelled = openValuate();
		// Cancel finishes without writing, so the count stays 2.
		click(cancelled.findViewById(R.id.btn_cancel));
		assertTrue(cancelled.isFinishing());
		assertEquals(2, evaluations(db).size());
	}

	@Test
	public void valuateKeepsTheFormWhenTurned() {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.valuateButton));
		// setup creates, starts and resumes the form. recreate rebuilds it from saved instance
		// state, which must keep the gallery position and the note.
		ActivityController<ValuateActivity> form = Robolectric.buildActivity(ValuateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		((Gallery) form.get().findViewById(R.id.picGallery)).setSelection(3);
		((EditText) form.get().findViewById(R.id.et_note)).setText("limps");
		form.recreate();
		settle();
		assertEquals(3, ((Gallery) form.get().findViewById(R.id.picGallery)).getSelectedItemPosition());
		assertEquals("limps", ((EditText) form.get().findViewById(R.id.et_note)).getText().toString());
	}

	@Test
	public void chooserListsSearchesAndAddsPigs() {
		Activity db = db();
		evaluate(db, 5, 3, 4, 4);
		evaluate(db, 12);
		ValuateActivity valuate = openValuate();

		choose(valuate, chooser -> {
			ListView list = (ListView) chooser.findViewById(R.id.list_pigs);
			assertEquals("5|3|", texts(row(list, 0)));
			// Pig 12 has no evaluations, so its second column shows "-".
			assertEquals("12|-|", texts(row(list, 1)));

			SearchView search = (SearchView) menu(chooser).findItem(R.id.menu_search).getActionView();
			search.setQuery("1", false);
			settle();
			assertEquals(1, list.getCount());
			Spanned id = (Spanned) ((TextView) row(list, 0).findViewById(R.id.tv_left)).getText();
			// Only pig 12 contains "1". The coloured span starts at index 0, where the match
			// begins.
			assertEquals(0, id.getSpanStart(id.getSpans(0, id.length(), ForegroundColorSpan.class)[0]));

			pick(chooser, ChooseAnimalActivity.MENU_ADD_PIG);
			AlertDialog add = dialog();
			EditText etId = (EditText) all(add.getWindow().getDecorView()).stream().filter(v -> v instanceof EditText).findFirst().get();
			Button save = add.getButton(AlertDialog.BUTTON_POSITIVE);
			// The add dialog's Save is disabled while the id is empty and enabled for any entry.
			// Clearing the id shows error_no_id again.
			assertFalse(save.isEnabled());
			etId.setText("4");
			assertTrue(save.isEnabled());
			etId.setText("");
			assertEquals(app.getString(R.string.error_no_id), etId.getError().toString());
			assertFalse(save.isEnabled());
			etId.setText("42");
			answer(add, AlertDialog.BUTTON_POSITIVE);
		});
		// Saving id 42 picks the new pig for the form and makes three pigs in total.
		assertEquals("42", ((TextView) valuate.findViewById(R.id.txt_chooseAnimal)).getText().toString());
		assertEquals(3, DataBaseService.getPigs(db, "").size());

		// Leaving the chooser without a pick clears the choice.
		choose(valuate, Activity::finish);
		assertEquals(app.getString(R.string.button_chooseAnimal_default), ((TextView) valuate.findViewById(R.id.txt_chooseAnimal)).getText().toString());
		assertFalse(valuate.findViewById(R.id.btn_save).isEnabled());
	}

	@Test
	public void pigDetailsAndDelete() {
		Activity db = db();
		// Pig 5 has score 2, pig 6 none and pig 7 score 4, listed in that order.
		evaluate(db, 5, 2);
		evaluate(db, 6);
		evaluate(db, 7, 4);
		ChooseAnimalActivity chooser = start(ChooseAnimalActivity.class);
		ListView list = (ListView) chooser.findViewById(R.id.list_pigs);

		contextMenu(list, 0, R.id.menu_details);
		AlertDialog details = dialog();
		assertTrue(texts(details.getWindow().getDecorView()).contains("Pig 5|"));
		// The details list each evaluation with its BCS and its note, here "n2".
		assertTrue(texts(details.getWindow().getDecorView()).contains(", BCS 2|n2|"));
		answer(details, AlertDialog.BUTTON_POSITIVE);
		contextMenu(list, 1, R.id.menu_details);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(app.getString(R.string.no_evaluations)));
		dialog().dismiss();

		contextMenu(list, 0, R.id.menu_delete);
		AlertDialog ask = dialog();
		((CheckBox) ask.findViewById(R.id.cb_showAgain)).setChecked(true);
		answer(ask, AlertDialog.BUTTON_POSITIVE);
		// Deleting pig 5 also removes its evaluation, leaving only pig 7's.
		assertEquals("6|-|", texts(row(list, 0)));
		assertEquals(2, list.getCount());
		assertEquals(1, evaluations(db).size());
		assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("showAgain", true));

		// Not asked again.
		contextMenu(list, 1, R.id.menu_delete);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, list.getCount());
		assertEquals(0, evaluations(db).size());
	}
}
