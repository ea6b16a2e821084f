/*
 * Shows a list of evaluations, one row each. The top line holds the date and the number of the
 * evaluation's Bcs, and the bottom line holds the note, if there is one. Rows come from the
 * pig_info_list_item layout.
 */
package at.selredor.pigevaluator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Evaluation;

import java.util.ArrayList;

public class PigInfoListAdapter extends BaseAdapter {
		
	// instance variables
	private ArrayList<Evaluation> evaluations = new ArrayList<Evaluation>();
	private Context context;
	private int layoutResourceId;

	public PigInfoListAdapter(Context context, ArrayList<Evaluation> evaluations) {
		this.context = context;
		this.evaluations = evaluations;

		layoutResourceId = R.layout.pig_info_list_item;
	}

	@Override
	public int getCount() {
		return evaluations.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The context passed to the constructor must be an Activity, or this cast fails.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		// A new row is inflated on every call, so hiding the bottom line below never carries over
		// into another row.
		View v = inflater.inflate(layoutResourceId, parent,false);

		// initialize components on the layout
		TextView top    = (TextView)v.findViewById(R.id.tv_top);
		TextView bottom = (TextView)v.findViewById(R.id.tv_bottom);

		// get the content according to the position
		Evaluation e = evaluations.get(position);
		
		// set the content of the component
		top.setText(context.getString(R.string.list_view_item_capital, e.getDateString(), e.getBcs().getNumber()));
		
		// getNote must not return null; an empty note hides the bottom line so the row shrinks to
		// one line.
		if(e.getNote().equals("")){
			bottom.setVisibility(View.GONE);
		}else{
			bottom.setText(context.getString(R.string.list_view_item_value, e.getNote()));	
		}

		return v;
	}
}
