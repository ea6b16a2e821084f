package at.selredor.pigevaluator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.ui.TitleFlowIndicator;
import at.selredor.pigevaluator.ui.TitleProvider;

import java.util.ArrayList;

/**
 * Base for swipeable pages of evaluation lists. Each page is a vertical layout built by getLayout,
 * and subclasses supply names and the refresh logic.
 */
public abstract class FlowMenuAdapter extends BaseAdapter implements TitleProvider 
{	
	protected LayoutInflater inflater;
	protected Activity activity;
	protected String[] names;
	
	protected String searchPattern = "";
	
	public FlowMenuAdapter(Activity activity)
	{
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}
	
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		// Subclasses must fill names in their constructor, because both the page count and the
		// titles come from it.
		return names.length;
	}
	
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}
	
	/**
	 * Get the evaluation of the layout and at the given position
	 * @param ll
	 * 			- The layout
	 * @param position
	 * 			- The position within the layout
	 * @return
	 * 			- The evaluation at the position
	 */
	public Evaluation getEvaluation(LinearLayout ll, int position) 
	{
		// Child 3 is the list view, given the order in which getLayout adds children: caption,
		// divider, hint, list.
		ListView listView = (ListView) ll.getChildAt(3);
		EvaluationListAdapter adapter = (EvaluationListAdapter) listView.getAdapter();
		// Valid only after refreshList has set an EvaluationListAdapter on the list.
		return adapter.getItem(position);
	}
	
	/**
	 * Get an list of all evaluation objects of the specific view
	 * @param ll
	 * 			- the layout
	 * @return
	 * 			- The array list of this view
	 */
	public ArrayList<Evaluation> getEvaluations(LinearLayout ll) 
	{
		ListView listView = (ListView) ll.getChildAt(3);
		EvaluationListAdapter adapter = (EvaluationListAdapter) listView.getAdapter();
		return adapter.getEvaluations();
	}
	
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Returns convertView unchanged; subclasses build the real pages.
		return convertView;
	}
	
	/**
	 * Initialize the views for this adapter: a caption, a divider, the hint text view and the list view
	 * @param layId
	 * 			- the layout id of the layout view
	 * @param listViewId
	 * 			- the list view id
	 * @param noEvaluationsId
	 * 			- the text view id of the hint, that no evaluations available 
	 * @return
	 * 			- the created layout
	 */
	public LinearLayout getLayout(int layId, int listViewId, int noEvaluationsId)
	{
		LinearLayout ll = new LinearLayout(activity);
        ll.setId(layId);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        // Add a caption to a LinearLayout
        View caption = inflater.inflate(R.layout.list_item, null);
        ll.addView(caption);
		
        View divider = inflater.inflate(R.layout.divider, null);
        ll.addView(divider);
        
        TextView noEvaluations = new TextView(activity);
        noEvaluations.setId(noEvaluationsId);
        initNoEvaluations(noEvaluations);
        // The add order fixes the child indexes used elsewhere: 0 caption, 1 divider, 2 hint, 3
        // list.
        ll.addView(noEvaluations);
        
		// Add a specific evaluation listview to the LinearLayout
		ListView listView = new ListView(activity);
		listView.setId(listViewId);
		// The activity must implement OnItemClickListener, or this cast fails.
		listView.setOnItemClickListener((OnItemClickListener) activity);

		ll.addView(listView);
		// Long-pressing a row opens the activity's context menu.
		activity.registerForContextMenu(listView);
		
		return ll;        
	}
	
	protected abstract void initCaption(View view);
	
	public abstract void refresh();
	
	protected abstract void refreshList(LinearLayout ll, int filter);
	
	/**
	 * @see at.selredor.pigevaluator.ui.TitleProvider#getTitle(int)
	 */
	@Override
	public String getTitle(int position)
	{
		return names[position];
	}
		
	/**
	 * @see at.selredor.pigevaluator.ui.TitleProvider#setIndicator(at.selredor.pigevaluator.ui.TitleFlowIndicator)
	 */
	@Override
	public void setIndicator(TitleFlowIndicator indicator)
	{ }
	
	public void setSearchPattern(String searchPattern) 
	{
		// Takes effect only on the next refresh.
		this.searchPattern = searchPattern;
	}
	
	private void initNoEvaluations(TextView noEvaluations) 
	{		
		// 10 dp is used as the margin on all four sides. At density 2.0 that is 20 px, and
		// fractions are truncated.
		int margin = dpToPx(activity, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, margin);
		noEvaluations.setLayoutParams(params);
		noEvaluations.setTextColor(activity.getResources().getColor(R.color.noObject));
		
		noEvaluations.setText(activity.getString(R.string.no_evaluations));
		// The size is in scaled pixels (sp).
		noEvaluations.setTextSize(22);
		
		// Stays hidden until refreshList finds no evaluations.
		noEvaluations.setVisibility(View.GONE);
	}
	
	private int dpToPx(Context context, int dp)
	{
	    float density = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * density);
	}
}
