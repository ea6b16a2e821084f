/*
 * Provides five explanation pages with titles for a titled flow view. Each page is built in code
 * as a scroll view around a padded vertical column of header, images and text. getView builds a
 * fresh page on every call from the position alone, and getTitle returns the matching entry of
 * names, so both rely on the order set in the constructor. Sizes are given in dip and turned into
 * pixels with the screen density.
 */
package at.selredor.pigevaluator.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.ui.TitleFlowIndicator;
import at.selredor.pigevaluator.ui.TitleProvider;

public class FlowMenuAdapterExplanation extends BaseAdapter implements TitleProvider{

	
	protected Activity activity;
	protected String[] names;
	
	@SuppressWarnings("deprecation")
	public FlowMenuAdapterExplanation(Activity activity){
		this.activity = activity;
		// Index i is the title of the page built for position i in getLayout; getCount follows the
		// length of this array.
		names = new String[5];
		names[0] = activity.getString(R.string.explanation_screen1_title);
		names[1] = activity.getString(R.string.explanation_screen2_title);
		names[2] = activity.getString(R.string.explanation_screen3_title);
		names[3] = activity.getString(R.string.explanation_screen4_title);
		names[4] = activity.getString(R.string.explanation_screen5_title);
	}
	
	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getLayout(position);
	}

	@Override
	public String getTitle(int pos) {
		// Positions outside 0 to 4 throw ArrayIndexOutOfBoundsException.
		return names[pos];
	}

	@Override
	public void setIndicator(TitleFlowIndicator indicator) {

	}
	
	@SuppressWarnings("deprecation")
	private ScrollView getLayout(int pos) {
		
		// With density 1.5, 10 dip becomes 15 px of padding on all four sides.
		int padding = dipToPx(activity, 10);

		ScrollView scroll = new ScrollView(activity);
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(padding, padding, padding, padding);

		// Page 0 is text only, pages 1 to 3 show one image above their text, and page 4 puts two
		// images in one row; any other position leaves the column empty.
		switch (pos) {
		case 0:
			addHeader(ll, activity.getString(R.string.explanation_screen1_header));
			addInfo(ll, activity.getString(R.string.explanation_screen1_info));
			break;
		case 1:
			addImage(ll, R.drawable.bcs_2);
			addInfo(ll, activity.getString(R.string.explanation_screen2_info));
			break;
		case 2:
			addImage(ll, R.drawable.bcs_3);
			addInfo(ll, activity.getString(R.string.explanation_screen3_info));
			break;
		case 3:
			addImage(ll, R.drawable.bcs_4);
			addInfo(ll, activity.getString(R.string.explanation_screen4_info));
			break;
		case 4:
			// The row layout keeps LinearLayout's default horizontal orientation, so the two
			// images sit side by side with the spacer between them.
			LinearLayout ll1 = getLinearLayout();
			addImage(ll1, R.drawable.bcs_1);
			addSeperatorView(ll1);
			addImage(ll1, R.drawable.bcs_5);
			ll.addView(ll1);
			addInfo(ll, activity.getString(R.string.explanation_screen5_info));
			break;
		}
		
		scroll.addView(ll);
		return scroll;
	}
	
	private void addHeader(LinearLayout ll, String text){
		TextView header = new TextView(activity);
		header.setText(text);
		header.setTypeface(null, Typeface.BOLD);
		ll.addView(header);
	}
	
	private void addInfo(LinearLayout ll, String text){
		TextView info = new TextView(activity);
		int padding = dipToPx(activity, 10);
		info.setText(text);
		info.setPadding(0, padding, 0, padding);
		ll.addView(info);
	}
	
	private void addImage(LinearLayout ll, int drawable){
		ImageView img = new ImageView(activity);
		int padding = dipToPx(activity, 10);
		// A fixed 140 dip square centred in the column, with the image drawable as a background
		// behind the padded picture.
		int width  = dipToPx(activity, 140);
		int height = dipToPx(activity, 140);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
		params.gravity = Gravity.CENTER;
		img.setImageResource(drawable);
		img.setLayoutParams(params);
		img.setBackgroundResource(R.drawable.image);
		img.setPadding(padding, padding, padding, padding);
		ll.addView(img);
	}
	
	private void addSeperatorView(LinearLayout ll){
		View v = new View(activity);
		int width = dipToPx(activity, 5);
		// A 5 dip wide gap as tall as the row; inside the horizontal row it separates the two
		// images.
		v.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.MATCH_PARENT));
		ll.addView(v);
	}
	
	private LinearLayout getLinearLayout(){
		LinearLayout ll = new LinearLayout(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		ll.setLayoutParams(params);
		return ll;
	}
	
	private int dipToPx(Context context, int dip){
		// Truncates toward zero: 5 dip at density 1.5 gives 7.5, stored as 7 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density);
	}

}
