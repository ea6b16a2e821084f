/*
 * Supplies five pages for a flow menu, titled all, today, yesterday, two days ago and last week,
 * each listing evaluations in BCS mode. getView builds the page for a position through the base
 * class's getLayout and keeps it in that position's field. refresh later runs one task per page on
 * the UI thread. Each task re-queries DataBaseService with the page's time filter and the current
 * search pattern, then installs a fresh EvaluationListAdapter. A page must be built by getView
 * before its task runs.
 */
package at.selredor.pigevaluator.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.services.DataBaseService;

import java.util.ArrayList;

public class FlowMenuAdapterBCS extends FlowMenuAdapter
{
	private LinearLayout allView = null;
	private LinearLayout todayView = null;
	private LinearLayout yesterdayView = null;
	private LinearLayout twoDaysAgoView = null;
	private LinearLayout lastWeekView = null;
	
	public FlowMenuAdapterBCS(Activity activity) 
	{
		super(activity);
		// The array length fixes getCount at five pages, matching positions 0 to 4 in getView.
		this.names = new String[5];
		this.names[0] = activity.getString(R.string.title_all);
		this.names[1] = activity.getString(R.string.title_today);
		this.names[2] = activity.getString(R.string.title_yesterday);
		this.names[3] = activity.getString(R.string.title_two_days_ago);
		this.names[4] = activity.getString(R.string.title_last_week);	
	}
	
	/**
	 * @see at.selredor.pigevaluator.adapter.FlowMenuAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * @see FlowMenuAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout ll;

        // Each call builds a new layout and overwrites the field, so a refresh always targets the
        // page built most recently for that position.
        if (position == 0) 
        {
        	this.allView = super.getLayout(R.id.llDateAll, R.id.listViewDateAll, 
        			R.id.tvDateAll);	
  	
            ll = this.allView;
        }
        else if (position == 1) 
        {
        	this.todayView = super.getLayout(R.id.llDateToday, R.id.listViewDateToday, 
        			R.id.tvDateToday);	
  	
            ll = this.todayView;
        }
        else if (position == 2) 
        {
        	this.yesterdayView = super.getLayout(R.id.llDateYesterday, R.id.listViewDateYesterday, 
        			R.id.tvDateYesterday);	
  	
            ll = this.yesterdayView;
        }
        else if (position == 3) 
        {
        	this.twoDaysAgoView = super.getLayout(R.id.llDateTwoDaysAgo, R.id.listViewDateTwoDaysAgo, 
        			R.id.tvDateTwoDaysAgo);	
  	
            ll = this.twoDaysAgoView;
        }
        else if (position == 4) 
        {
        	this.lastWeekView = super.getLayout(R.id.llDateLastWeek, R.id.listViewDateLastWeek, 
        			R.id.tvDateLastWeek);	
  	
            ll = this.lastWeekView;
        }
        else 
        {
            // Unknown position: return an empty layout
            ll = new LinearLayout(this.activity);
        }
        
        return ll;
	}
	
	/**
	 * Init with the data filtered by <code>filter</code>
	 * 
	 * @param ll
	 * 			- the linear layout
	 * @param filter
	 * 			- the filter (
	 * <ul>
	 * <li>0 --> all</li>
	 * <li>6 --> last week</li>
	 * <li>7 --> two days ago</li>
	 * <li>8 --> yesterday</li>
	 * <li>9 --> today</li>
	 * </ul>) 
	 */
	@Override
	protected void refreshList(LinearLayout ll, int filter)
	{
		// The caption is re-labelled on each refresh as an id and BCS header, hiding the image and
		// the lower right text.
		initCaption(ll);
		// These indices depend on the order in getLayout: caption at 0, divider at 1, the
		// no-evaluations hint at 2 and the list view at 3.
		ListView listView = (ListView) ll.getChildAt(3);
		TextView noEvaluations = (TextView) ll.getChildAt(2);
		
		ArrayList<Evaluation> evaluations = DataBaseService.getEvaluations(activity, filter, EvaluationListAdapter.TYPE_BCS, searchPattern);
		
		// An empty result shows the hint but still installs an empty adapter, so old rows are
		// cleared.
		if (evaluations.size() == 0) 
		{
			noEvaluations.setVisibility(View.VISIBLE);
		} 
		else 
		{
			noEvaluations.setVisibility(View.GONE);
		}
		
		// The adapter sorts the fetched list by BCS and colours the same search pattern that
		// filtered the query.
		EvaluationListAdapter adapter = new EvaluationListAdapter(activity, evaluations, EvaluationListAdapter.TYPE_BCS, this.searchPattern);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initCaption(View view)
	{
		// Views are looked up across the whole page; the caption is child 0, so its views come
		// ahead of those in the list rows.
		ImageView img = (ImageView) view.findViewById(R.id.iv_animal);	
		img.setVisibility(View.GONE);	
		
		TextView left = (TextView) view.findViewById(R.id.tv_left);
		left.setText(this.activity.getString(R.string.caption_id));
		left.setTypeface(null, Typeface.BOLD);
		
		TextView rightTop = (TextView) view.findViewById(R.id.tv_right_top);
		rightTop.setText(this.activity.getString(R.string.caption_bcs));
    	rightTop.setTypeface(null, Typeface.BOLD);
    	
    	TextView rightBottom = (TextView) view.findViewById(R.id.tv_right_bottom);
    	rightBottom.setVisibility(View.GONE);
	}
	
	@Override
	public void refresh() {
		// runOnUiThread runs a task at once when called on the UI thread and otherwise queues it,
		// so the five pages refresh in this order.
		this.activity.runOnUiThread(this.refreshAllViewTask);
		this.activity.runOnUiThread(this.refreshTodayViewTask);
		this.activity.runOnUiThread(this.refreshYesterdayViewTask);
		this.activity.runOnUiThread(this.refreshTwoDaysAgoViewTask);
		this.activity.runOnUiThread(this.refreshLastWeekViewTask);
	}
	
	/**
	 * Each task refreshes one page with the filter that matches its title. The page field must
	 * already have been built by getView, or the lookup in initCaption fails on null.
	 */
	public Runnable refreshAllViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			refreshList(allView, DataBaseService.FILTER_ALL);
		}
	};
	
	public Runnable refreshTodayViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			// The today page uses FILTER_TIME_TODAY, matching names[1].
			refreshList(todayView, DataBaseService.FILTER_TIME_TODAY);
		}
	};
	
	public Runnable refreshYesterdayViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			// The yesterday page uses FILTER_TIME_YESTERDAY, matching names[2].
			refreshList(yesterdayView, DataBaseService.FILTER_TIME_YESTERDAY);
		}
	};
	
	public Runnable refreshTwoDaysAgoViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			// The two-days-ago page uses FILTER_TIME_TWO_DAYS_AGO, matching names[3].
			refreshList(twoDaysAgoView, DataBaseService.FILTER_TIME_TWO_DAYS_AGO);
		}
	};
	
	public Runnable refreshLastWeekViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			// The last-week page uses FILTER_TIME_LAST_WEEK, matching names[4].
			refreshList(lastWeekView, DataBaseService.FILTER_TIME_LAST_WEEK);
		}
	};
}
