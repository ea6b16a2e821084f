package at.selredor.pigevaluator.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.UpdateService;
import at.selredor.pigevaluator.util.BannerViewManager;

/**
 * Start screen that opens a new evaluation or the list of evaluations, and checks for updates when
 * it is created.
 */
public class MainActivity extends EvaluatorActivity implements OnClickListener {
			
	private BannerViewManager adManager;
	
	@SuppressLint("InlinedApi")
	@Override
	/**
	 * Start up the main screen:
	 * <ul>
	 * <ui>Disable the home button of the action bar</ui>
	 * <ui>Set the click listeners of the valuate button and the show evaluations button</ui>
	 * <ui>Create a banner view manager for the banner layout</ui>
	 * <ui>Call the look for updates of the UpdateService</ui>
	 * </ul>
	 * 
	 * @param savedInstanceState - the savedInstance bundle. Pass through to the onCreate method call
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This is the root screen, so unlike the explanation and valuate screens it offers no up
		// navigation.
		getSupportActionBar().setHomeButtonEnabled(false);
		LinearLayout valuateButton = (LinearLayout) findViewById(R.id.valuateButton);
		valuateButton.setOnClickListener(this);
		LinearLayout showEvaluationsButton = (LinearLayout) findViewById(R.id.showEvaluationsButton);
		showEvaluationsButton.setOnClickListener(this);		
		adManager = new BannerViewManager((LinearLayout) this.findViewById(R.id.bannerLayout), this);
        // Runs on every onCreate, including when the activity is recreated, for example after a
        // configuration change.
        UpdateService.lookForUpdateChanges(this);
	}
	
	@Override
	/**
	 * Determine if the user click on the add evaluation button or on the show all evaluations button:
	 * <ul>
	 * <li>If the user click on the add evaluation button: create an activity 
	 * 		for valuation the bcs of a pig and start it.</li>
	 * <li>If the user click on the show all evaluations button: create an activity
	 * 		for show all evaluations and start it.
	 * </ul>
	 * 
	 * @param view - the view object of the user clicked
	 */ 
	public void onClick(View view) 
	{
		// Both buttons share this listener, so the view id picks the action and other views are
		// ignored.
		if (view.getId() == R.id.valuateButton) 
		{
	        Intent in = new Intent(this, ValuateActivity.class);
	        // Id -1 means no pig is chosen yet. ValuateActivity then shows the default caption and
	        // keeps save and continue disabled.
	        in.putExtra(ValuateActivity.EXTRA_PIG, new Pig(-1));
	        startActivity(in);
		} 
		else if (view.getId() == R.id.showEvaluationsButton) 
		{
			Intent in = new Intent(this, EvaluationsBcsActivity.class);
			startActivity(in);
		} 
	}
	
	@Override
	/**
	 * Called after the activity return from an sleep state:
	 * <ul>
	 * <li>Call the super method</li>
	 * <li>Call the onResume method of the ad manager to resume the advertisement</li>
	 * </ul>
	 */
	protected void onResume()
	{
		super.onResume();
		// adManager is created in onCreate, which always runs before onResume.
		adManager.onResume();
	}
	
	@Override
	/**
	 * Called after the activity go to sleep:
	 * <ul>
	 * <li>Call the super onPause method</li>
	 * <li>Call the onPause method for the ad manager</li>
	 * </ul>
	 */
	protected void onPause()
	{
		super.onPause();
		adManager.onPause();
	}
}
