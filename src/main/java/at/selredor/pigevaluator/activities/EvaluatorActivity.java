package at.selredor.pigevaluator.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.services.DialogService;
import at.selredor.pigevaluator.util.RatingStatus;

/**
 * Base of every screen: sets up the action bar and offers the explanation and the imprint in the
 * options menu.
 */
public class EvaluatorActivity extends AppCompatActivity {

	private static final String SETTINGS_NAME = "settings";
	private static final String SETTINGS_RATING_STATUS = "ratingStatus";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	/**
	 * Subclasses call super, then set up the support action bar.
	 */
	protected void initActionBar() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.evaluator, menu);
		return true;
	}

	/**
	 * The home item leaves the screen. The imprint asks for a rating first while the rating status
	 * is unknown.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.menu_explanation:
				startActivity(new Intent(this, ExplanationActivity.class));
				return true;
			case R.id.menu_imprint:
				SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, MODE_PRIVATE);
				String status = settings.getString(SETTINGS_RATING_STATUS, RatingStatus.UNKNOWN.toString());
				if (RatingStatus.valueOf(status) == RatingStatus.UNKNOWN) {
					DialogService.showRatingDialog(this, settings);
				} else {
					imprint();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void imprint() {
		DialogService.showTextDialog(this, R.layout.imprint);
	}
}
