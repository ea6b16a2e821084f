/*
 * Lists pigs with their id on the left and their getAverageBcs value top right, highlighting every
 * occurrence of the search text in the id. The search text is fixed when the adapter is created,
 * so a new search needs a new adapter.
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
import at.selredor.pigevaluator.datastructure.Pig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is the adapter class for the listviews
 */
public class PigListAdapter extends BaseAdapter {
		
	// instance variables
	private ArrayList<Pig> pigs = new ArrayList<Pig>();
	private Context context;
	private int layoutResourceId;
	/**
	 * Text to highlight; it must not be null, since it is lowercased before the emptiness check.
	 */
	private String searchPattern;

	public PigListAdapter(Context context, ArrayList<Pig> pigs, String searchPattern) {
		this.context = context;
		this.pigs = pigs;
		this.searchPattern = searchPattern;

		layoutResourceId = R.layout.list_item;
	}

	@Override
	public int getCount() {
		return pigs.size();
	}

	@Override
	public Object getItem(int position) {
		return pigs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View v = inflater.inflate(layoutResourceId, parent,false);

		// initialize components on the layout
		TextView left  = (TextView)v.findViewById(R.id.tv_left);
		TextView top   = (TextView)v.findViewById(R.id.tv_right_top);
		// The lower right text is always hidden, so each row shows only the id and the average.
		TextView right = (TextView)v.findViewById(R.id.tv_right_bottom);

		// get the content according to the position
		Pig current = pigs.get(position);
		
		// set the content of the component
		left.setText(colourSearchPattern(String.valueOf(current.getId())));

		int bcs = current.getAverageBcs();
		// An average of 0 is shown as a dash instead of a number.
		if(bcs == 0){
			top.setText("-");
		}else{
			top.setText(String.valueOf(bcs));
		}

		right.setVisibility(View.GONE);
		return v;
	}
	
	
	private SpannableStringBuilder colourSearchPattern(String text){
 
        SpannableStringBuilder sb = new SpannableStringBuilder(text);

		// Matching ignores case using German locale rules; an empty pattern highlights nothing,
		// and a pattern absent from the text skips the loop.
		if(text.toLowerCase(Locale.GERMANY).contains(searchPattern.toLowerCase(Locale.GERMANY)) && !searchPattern.equals("")){

			int index = -1;

			// Each search starts one character after the last match, so overlapping matches are
			// all found: pattern 11 in the text 111 matches at 0 and 1, giving spans 0 to 2 and 1
			// to 3.
			while((index = text.toLowerCase(Locale.GERMANY).indexOf(searchPattern.toLowerCase(Locale.GERMANY), index+1)) != -1){
				// A new span object is made for each match, since setting an already attached span
				// again would move it instead of adding a second one.
				final ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.rgb(88, 246, 0));
				sb.setSpan(greenSpan, index, index + searchPattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}

        return sb;
    }
}
