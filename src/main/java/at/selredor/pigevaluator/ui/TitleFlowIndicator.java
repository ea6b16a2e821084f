/*
 * Builds three equal-width labels in a row and refreshes them whenever the ViewFlow it is attached
 * to switches page. ViewFlow.setFlowIndicator calls setViewFlow and then onSwitched at once, and
 * onSwitched reads the TitleProvider without checking it. So setTitleProvider has to run before
 * the indicator is handed to the ViewFlow. The provider supplies every title, and the ViewFlow's
 * child count bounds the right-hand title.
 */
package at.selredor.pigevaluator.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the title of the page shown in its ViewFlow, with the neighbouring pages' titles at its
 * sides.
 */
public class TitleFlowIndicator extends LinearLayout implements FlowIndicator {

	private final TextView previousTitle;
	private final TextView currentTitle;
	private final TextView nextTitle;
	private TitleProvider titleProvider;
	private ViewFlow viewFlow;

	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Eight density-independent pixels in pixels, truncated by the cast; at density 2.0 this
		// is 16.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		previousTitle = addTitle(context, Gravity.LEFT, Typeface.NORMAL);
		currentTitle = addTitle(context, Gravity.CENTER_HORIZONTAL, Typeface.BOLD);
		nextTitle = addTitle(context, Gravity.RIGHT, Typeface.NORMAL);
	}

	/**
	 * Width 0 with weight 1 gives the three labels equal shares of the row, and the call order
	 * fixes them as left, centre and right. Only the NORMAL side labels turn grey; the bold centre
	 * keeps the default colour.
	 */
	private TextView addTitle(Context context, int gravity, int style) {
		TextView title = new TextView(context);
		title.setGravity(gravity);
		title.setTypeface(null, style);
		if (style == Typeface.NORMAL) {
			title.setTextColor(Color.GRAY);
		}
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return title;
	}

	public void setTitleProvider(TitleProvider provider) {
		titleProvider = provider;
		titleProvider.setIndicator(this);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
	}

	@Override
	public void onSwitched(View view, int position) {
		// The left label is blank at position 0 and the right label is blank on the last page.
		// With 5 pages at position 4, the labels show the titles of pages 3 and 4, then "".
		currentTitle.setText(titleProvider.getTitle(position));
		previousTitle.setText(position > 0 ? titleProvider.getTitle(position - 1) : "");
		nextTitle.setText(position < viewFlow.getChildCount() - 1 ? titleProvider.getTitle(position + 1) : "");
	}

	/**
	 * The titles follow the switches only, not every scrolled pixel.
	 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}
}
