/*
 * Feeds a gallery with five Bcs entries, created for the numbers 1 to 5 when the adapter is built.
 * Each item is a new vertical layout showing the entry's image in a fixed-size, padded frame with
 * its text centred below it.
 */
package at.selredor.pigevaluator.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Bcs;

import java.util.ArrayList;

/**
 * This class is the adapter class for the Display BCS elements
 */
public class GalleryAdapter extends BaseAdapter {
	
	private ArrayList<Bcs> list = new ArrayList<>();
	private Context context;
	int defaultItemBackground;
	
	public GalleryAdapter(Context c) {
		this.context = c;	
		initList();

		// Reads the first attribute of the PicGallery styleable, falling back to 0 when it is not
		// set; recycle releases the TypedArray and must come after the read.
		TypedArray styleAttrs = context.obtainStyledAttributes(R.styleable.PicGallery);
		 
		defaultItemBackground = styleAttrs.getResourceId(0, 0);
		 
		styleAttrs.recycle();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Bcs stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {

		// At density 2.0 this gives 20 px of padding and a 300 by 300 px image frame; the casts
		// drop fractional pixels.
		int padding = dipToPx(context, PADDING);
		int width   = dipToPx(context, IMAGE_WIDTH);
		int height  = dipToPx(context, IMAGE_HEIGHT);

		// position must be 0 to 4, the range getCount reports for the five entries.
		Bcs bcs = list.get(position);
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(padding, padding, padding, padding);

		ImageView iv = new ImageView(context);
		iv.setImageBitmap(bcs.getImage(context));
		iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// FIT_CENTER scales the bitmap to fit inside the frame while keeping its proportions.
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setPadding(padding, padding, padding, padding);
		iv.setBackgroundResource(R.drawable.gallerycurrentitemselector);
		ll.addView(iv);

		TextView tv = new TextView(context);
		tv.setText(bcs.toString());
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		ll.addView(tv);
		
		return ll;
	}
	
	private int dipToPx(Context context, int dip){
		return (int) (dip * context.getResources().getDisplayMetrics().density);
	}

	private void initList(){
		list.add(Bcs.createBcs(context, 1));
		list.add(Bcs.createBcs(context, 2));
		list.add(Bcs.createBcs(context, 3));
		list.add(Bcs.createBcs(context, 4));
		list.add(Bcs.createBcs(context, 5));
	}
	
	private final static int PADDING      = 10;
	private final static int IMAGE_WIDTH  = 150;
	private final static int IMAGE_HEIGHT = 150;
}
