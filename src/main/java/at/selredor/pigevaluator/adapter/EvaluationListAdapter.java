/*
 * Sorts a list of evaluations and renders each one as a row with the pig id on the left and either
 * the BCS number and text or the date and a days-ago label on the right. The type passed in picks
 * both the sort order and the right-hand columns. Every occurrence of the search pattern in the
 * pig id is tinted green, so the caller must pass a non-null pattern.
 */
package at.selredor.pigevaluator.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.comparator.EvaluationComparator;
import at.selredor.pigevaluator.datastructure.Evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EvaluationListAdapter extends BaseAdapter
{
	private Context context;
	private int layoutResourceId;
	/**
	 * Holds the caller's list itself, which the constructor sorts in place, so the caller's list
	 * order changes too.
	 */
	private ArrayList<Evaluation> evaluations = new ArrayList<Evaluation>();
	private String searchPattern;
	/**
	 * Either TYPE_BCS or TYPE_DATE; any other value leaves the right-hand text views unfilled.
	 */
	private int type;
	
	// Modes for evaluation list
	public static final int TYPE_BCS = 0;
	public static final int TYPE_DATE = 1;
	
	public EvaluationListAdapter(final Context context, ArrayList<Evaluation> evaluations, int type, final String searchPattern) 
	{
		this.context = context;
		this.evaluations = evaluations;
		this.type = type;
		this.searchPattern = searchPattern;
		this.layoutResourceId = R.layout.list_item;
		
		// The comparator gets the same type, so rows are ordered to match the columns shown.
		EvaluationComparator comp = new EvaluationComparator(type);
		Collections.sort(evaluations, comp);
	}
	
	@Override
	public int getCount() 
	{
		return evaluations.size();
	}
	
	@Override
	public long getItemId(int position) 
	{
		// The id is just the index, so it is only stable while the sorted list is unchanged.
		return position;
	}

	@Override
	public Evaluation getItem(int position) 
	{
		return evaluations.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    // A new row is inflated on every call and the recycled convertView is ignored.
	    convertView = inflater.inflate(layoutResourceId, parent, false);
	    
	    // Retrieve the View elements
	    TextView tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
	    TextView tvRightTop = (TextView) convertView.findViewById(R.id.tv_right_top);
	    TextView tvRightBottom = (TextView) convertView.findViewById(R.id.tv_right_bottom);
	    
	    // Retrieve the specific Evaluation
	    Evaluation e = evaluations.get(position);
	    
	    //Fill the view elements
	    tvLeft.setText(colourSearchPattern(String.valueOf(e.getPigId())));
	    
	    // TYPE_BCS shows the score number on top and its text in brackets below, for example "3"
	    // over "(text)".
	    if (type == TYPE_BCS) 
	    {
		    tvRightTop.setText(String.valueOf(e.getBcs().getNumber()));
		    tvRightBottom.setText("(" + e.getBcs().getText() + ")");
		    
	    } 
	    else if (type == TYPE_DATE) 
	    {
	    	tvRightTop.setText(e.getDateString());
	    	tvRightBottom.setText(getDaysAgoString(e.getDate()));
	    }
	    
	    return convertView;
	}
	    
	// Return all evaluation of the adapter
	public ArrayList<Evaluation> getEvaluations() 
	{
		return evaluations;
	}
	
	private SpannableStringBuilder colourSearchPattern(String text) 
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		
		// Check if text contains searchString
		if (!text.toLowerCase(Locale.GERMANY).contains(searchPattern.toLowerCase(Locale.GERMANY)) || searchPattern.equals("")) 
		{
			return spannable;
		} 
		else 
		{
			int currentFromIndex = -1;
			// The search restarts one character after the previous hit, so overlapping matches are
			// all coloured: pattern "11" in "1112" gets spans at 0 to 2 and 1 to 3.
			while ((currentFromIndex = text.toLowerCase(Locale.GERMANY).indexOf(searchPattern.toLowerCase(Locale.GERMANY), currentFromIndex + 1)) != -1) 
			{
				ForegroundColorSpan colourSpan = new ForegroundColorSpan(Color.rgb(88, 246, 0));
				spannable.setSpan(colourSpan, currentFromIndex, currentFromIndex + searchPattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spannable;
		}
	}
	
	private String getDaysAgoString(Date date) 
	{
		Date today = new Date();
		int daysAgo = daysBetween(date, today);
		
		String result;
		// A difference of 0 or 1 gives a bracketed "today" or "yesterday" label. Every other
		// count, including a negative one for a date after now, goes through the days_ago format
		// string.
		switch (daysAgo) 
		{
		case 0:
			result = "(" + context.getString(R.string.title_today) + ")";
			break;
		case 1:
			result = "(" + context.getString(R.string.title_yesterday) + ")";
			break;
		default:
			result = context.getString(R.string.days_ago, daysAgo);
			break;
		}
		return result;
	}

	private int daysBetween(Date d1, Date d2){
	    // Counts calendar days: each time is shifted by the local offset, so that the division by
	    // one day (86,400,000 ms) steps at local midnight.
	    TimeZone zone = TimeZone.getDefault();
	    long day = 1000 * 60 * 60 * 24;
	    // With a UTC+1 offset, 23:30 local and 00:30 local the next day are only one hour apart,
	    // yet their shifted times fall on different day numbers, so the result is 1.
	    return (int)((d2.getTime() + zone.getOffset(d2.getTime())) / day - (d1.getTime() + zone.getOffset(d1.getTime())) / day);
	}
}
