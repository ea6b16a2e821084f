/*
 * Supplies six pages of evaluation lists: page 0 for all evaluations and pages 1 to 5 each for one
 * DataBaseService filter. Each page is built with the inherited getLayout and filled through
 * refreshList. getView keeps each page's layout in a field, and the matching Runnable reads that
 * field later, so a page can only be refreshed after getView has built it. refresh posts all six
 * Runnables to the UI thread. There each one queries the database with the current searchPattern
 * and installs a new TYPE_DATE EvaluationListAdapter.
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

public class FlowMenuAdapterDate extends FlowMenuAdapter {

	/**
	 * Layout of the page at position 0, set by getView and read by refreshViewAllTask; it stays
	 * null until that page has been built.
	 */
	private LinearLayout viewAll = null;

	/**
	 * view1 to view5 hold the layouts of positions 1 to 5 the same way, each paired with the
	 * refresh task of the same number.
	 */
	private LinearLayout view1 = null;

	private LinearLayout view2 = null;

	private LinearLayout view3 = null;

	private LinearLayout view4 = null;

	private LinearLayout view5 = null;

	/**
	 * Each task below ties one stored layout to one filter; refresh posts them to the UI thread
	 * because refreshList changes views.
	 */
	public Runnable refreshViewAllTask = new Runnable() {

		@Override
		public void run() {

			refreshList(viewAll, DataBaseService.FILTER_ALL);

		}
	};

	public Runnable refreshView1Task = new Runnable() {

		@Override
		public void run() {

			refreshList(view1, DataBaseService.FILTER_BCS_1);

		}
	};

	public Runnable refreshView2Task = new Runnable() {

		@Override
		public void run() {

			refreshList(view2, DataBaseService.FILTER_BCS_2);

		}
	};

	public Runnable refreshView3Task = new Runnable() {

		@Override
		public void run() {

			refreshList(view3, DataBaseService.FILTER_BCS_3);

		}
	};

	public Runnable refreshView4Task = new Runnable() {

		@Override
		public void run() {

			refreshList(view4, DataBaseService.FILTER_BCS_4);

		}
	};

	public Runnable refreshView5Task = new Runnable() {

		@Override
		public void run() {

			refreshList(view5, DataBaseService.FILTER_BCS_5);

		}
	};

	@SuppressWarnings("deprecation")
	public FlowMenuAdapterDate(Activity activity) {
		super(activity);
		// The title order must match the positions in getView and the filters in the refresh
		// tasks: index 0 is the unfiltered list, and indexes 1 to 5 follow FILTER_BCS_1 to
		// FILTER_BCS_5.
		names = new String[6];
		names[0] = activity.getString(R.string.title_all);
		names[1] = activity.getString(R.string.bcs_1);
		names[2] = activity.getString(R.string.bcs_2);
		names[3] = activity.getString(R.string.bcs_3);
		names[4] = activity.getString(R.string.bcs_4);
		names[5] = activity.getString(R.string.bcs_5);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout view;

		// Each branch stores the built layout in its field so that the refresh tasks can reach it
		// later.
		if (position == 0) {
			viewAll = getLayout(R.id.llBcsAll, R.id.listViewBcsAll, R.id.tvBcsAll);
			view = viewAll;
		} else if (position == 1) {
			view1 = getLayout(R.id.llBcs1, R.id.listViewBcs1, R.id.tvBcs1);
			view = view1;
		} else if (position == 2) {
			view2 = getLayout(R.id.llBcs2, R.id.listViewBcs2, R.id.tvBcs2);
			view = view2;
		} else if (position == 3) {
			view3 = getLayout(R.id.llBcs3, R.id.listViewBcs3, R.id.tvBcs3);
			view = view3;
		} else if (position == 4) {
			view4 = getLayout(R.id.llBcs4, R.id.listViewBcs4, R.id.tvBcs4);
			view = view4;
		} else if (position == 5) {
			view5 = getLayout(R.id.llBcs5, R.id.listViewBcs5, R.id.tvBcs5);
			view = view5;
		} else {
			// Positions beyond 5 get an empty layout that no refresh task touches.
			view = new LinearLayout(activity);
		}

		return view;

	}

	@Override
	protected void refreshList(LinearLayout view, int filter) {

		initCaption(view);

		// Relies on the page layout holding the empty-state text as its third child and the list
		// as its fourth.
		ListView evaluationList = (ListView) view.getChildAt(3);
		TextView noEvaluations = (TextView) view.getChildAt(2);

		// The same type goes to both the query and EvaluationListAdapter below.
		ArrayList<Evaluation> evaluations = DataBaseService.getEvaluations(activity, filter, EvaluationListAdapter.TYPE_DATE, searchPattern);

		// With no matching evaluation the empty-state text is shown; the list still gets a fresh,
		// empty adapter below.
		if (evaluations.size() == 0) {
			noEvaluations.setVisibility(View.VISIBLE);
		} else {
			noEvaluations.setVisibility(View.GONE);
		}

		EvaluationListAdapter adapter = new EvaluationListAdapter(activity, evaluations, EvaluationListAdapter.TYPE_DATE, searchPattern);
		evaluationList.setAdapter(adapter);

	}

	@Override
	protected void initCaption(View view) {

		// Reuses the shared header row as column captions: the image and the lower right text are
		// hidden, leaving the id caption on the left and the date caption top right, both bold.
		ImageView img = (ImageView) view.findViewById(R.id.iv_animal);
		img.setVisibility(View.GONE);

		TextView left = (TextView) view.findViewById(R.id.tv_left);
		left.setText(activity.getString(R.string.caption_id));
		left.setTypeface(null, Typeface.BOLD);

		TextView rightTop = (TextView) view.findViewById(R.id.tv_right_top);
		rightTop.setText(activity.getString(R.string.caption_date));
		rightTop.setTypeface(null, Typeface.BOLD);

		TextView rightBottom = (TextView) view.findViewById(R.id.tv_right_bottom);
		rightBottom.setVisibility(View.GONE);
	}

	@Override
	public void refresh() {
		// Each task reads its layout field when it runs on the UI thread, not when it is posted
		// here.
		activity.runOnUiThread(refreshViewAllTask);
		activity.runOnUiThread(refreshView1Task);
		activity.runOnUiThread(refreshView2Task);
		activity.runOnUiThread(refreshView3Task);
		activity.runOnUiThread(refreshView4Task);
		activity.runOnUiThread(refreshView5Task);

	}

}
