package at.selredor.pigevaluator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the real screens of the tests: starts activities, picks action-bar and menu items,
 * answers dialogs.
 */
public final class Screens {

	private Screens() {
	}

	/**
	 * Runs what the main looper has queued, with the next frames, so that views are laid out.
	 */
	public static void settle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Moves to a time zone where it is now about 14:00, so that today, yesterday and the days ago
	 * don't depend on when the tests run.
	 */
	public static void afternoon() {
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - hour)));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(Intent.ACTION_MAIN));
	}

	/**
	 * Starts the activity that the activity started last, with that intent.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + ", but " + next);
		}
		return start(type, next);
	}

	public static Toolbar actionBar(Activity activity) {
		return (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
	}

	public static Menu menu(Activity activity) {
		settle();
		return actionBar(activity).getMenu();
	}

	/**
	 * Picks the item of the action bar's menu, as a tap on it does.
	 */
	public static void pick(Activity activity, int itemId) {
		if (!menu(activity).performIdentifierAction(itemId, 0)) {
			throw new AssertionError("no menu item " + itemId);
		}
		settle();
	}

	public static void up(Activity activity) {
		for (View view : all(actionBar(activity))) {
			if (view instanceof ImageButton) {
				view.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no up button");
	}

	public static AlertDialog dialog() {
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog shown");
		}
		return dialog;
	}

	public static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
	}

	public static void click(View view) {
		view.performClick();
		settle();
	}

	public static ArrayList<View> all(View root) {
		ArrayList<View> views = new ArrayList<>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(all(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}

	/**
	 * The texts of the shown text views below root, in layout order.
	 */
	public static String texts(View root) {
		StringBuilder texts = new StringBuilder();
		for (View view : all(root)) {
			if (view instanceof TextView && view.isShown()) {
				texts.append(((TextView) view).getText()).append('|');
			}
		}
		return texts.toString();
	}

	/**
	 * Scrolls the row into view, as a user does, and returns it.
	 */
	public static View row(ListView list, int position) {
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
		settle();
	}

	/**
	 * Long-presses the row and picks the context menu item.
	 */
	public static void contextMenu(ListView list, int position, int itemId) {
		row(list, position).performLongClick();
		settle();
		AlertDialog menu = dialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (((android.view.MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
				items.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no context item " + itemId);
	}
}
