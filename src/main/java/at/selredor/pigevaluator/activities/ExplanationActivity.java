package at.selredor.pigevaluator.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.adapter.FlowMenuAdapterExplanation;
import at.selredor.pigevaluator.ui.TitleFlowIndicator;
import at.selredor.pigevaluator.ui.ViewFlow;
import at.selredor.pigevaluator.util.BannerViewManager;

/**
 * Screen that pages through explanation content in a swipeable flow with a title indicator, plus
 * an ad banner.
 */
public class ExplanationActivity extends EvaluatorActivity {

	private BannerViewManager adManager;
	protected FlowMenuAdapterExplanation flowMenuAdapter;

	@SuppressLint("InlinedApi")
	@Override
	/**
	 * Start up the explanation screen:
	 * <ul>
	 * <ui>Create a FlowMenuAdapterExplanation</ui>
	 * <ui>Set the adapter as title provider of the title flow indicator</ui>
	 * <ui>Set the adapter and the indicator on the view flow</ui>
	 * <ui>Create a banner view manager for the banner layout</ui>
	 * </ul>
	 * 
	 * @param savedInstanceState - the savedInstance bundle. Pass through to the onCreate method call
	 */ 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explanation);
		// One adapter serves as both the page source of the flow and the title provider of the
		// indicator, so pages and titles share the same count and order.
		flowMenuAdapter = new FlowMenuAdapterExplanation(this);
		TitleFlowIndicator indicator = (TitleFlowIndicator) findViewById(R.id.explanation_viewflowindic);
		indicator.setTitleProvider(flowMenuAdapter);
		ViewFlow flow = (ViewFlow) findViewById(R.id.explanation_viewflow);
		flow.setAdapter(flowMenuAdapter);
		flow.setFlowIndicator(indicator);
		adManager = new BannerViewManager((LinearLayout) this.findViewById(R.id.bannerLayout), this);
	}
	
	@Override
	/**
	 * Inits the action bar:
	 * <ul>
	 * <li>Calls the super implementation</li>
	 * <li>Get the support action bar and set the display home button to enable (return to parent).</li>
	 * </ul>
	 */ 
	protected void initActionBar() 
	{
		super.initActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
		// adManager is created in onCreate, which always runs before onResume, so it is set here.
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
