package at.selredor.pigevaluator.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.adapter.GalleryAdapter;
import at.selredor.pigevaluator.datastructure.Bcs;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;
import at.selredor.pigevaluator.util.BannerViewManager;

import java.util.Date;

/**
 * Form for one BCS evaluation. The gallery picks the score, a pig must be chosen, and an optional
 * note is stored with the current date.
 */
public class ValuateActivity extends EvaluatorActivity implements OnClickListener 
{
	
	/**
	 * Key for both the launch extra and the saved state. onActivityResult reads the same literal
	 * "pig" from the ChooseAnimalActivity result.
	 */
	public static final String EXTRA_PIG = "pig";
	
	private BannerViewManager adManager;
	private Button btnSave;
	private Button btnContinue;
	private EditText etNote;
	private Pig selectedPig = null;
	/**
	 * Request code that links the ChooseAnimalActivity result back to onActivityResult.
	 */
	protected static final int RQ_SELECT_CHOOSE_ANIMAL = 1;
	
	private Gallery gallery;
	
	@SuppressLint("InlinedApi")
	@Override
	/**
	 * Start up the evaluation for a single body condition score:
	 * <ul>
	 * <ui>Find all needed resources in the xml file</ui>
	 * <ui>Create a gallery with an adapter</ui>
	 * <ui>Find the button for choose a animal ant set a on click listener</ui>
	 * <ui>Find the cancel button and set a on click listener</ui>
	 * <ui>Find the save button and set a on click listener</ui>
	 * <ui>Find the continue button and set a on click listener</ui>
	 * <ui>Find the banner layout for the advertisement and create a banner view 
	 * manager with the layout and the activity</ui>
	 * <ui>Get the pig from the saved state or from the parameter passed with this Activity</ui>
	 * <ui>Set the software input mode to keep the keyboard hidden</ui>
	 * </ul>
	 * 
	 * @param savedInstanceState - the savedInstance bundle. Pass through to the onCreate method call
	 */ 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valuate);
				
        // Setup the gallery to choose the bcs
		gallery = (Gallery) findViewById(R.id.picGallery);
        GalleryAdapter adapter = new GalleryAdapter(this);
        gallery.setAdapter(adapter);
		
		//Setup the button to choose a pig
		LinearLayout btnChooseAnimal = (LinearLayout) findViewById(R.id.btn_chooseAnimal);
		btnChooseAnimal.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		
		//setup the save button 
		btnSave = (Button) findViewById(R.id.btn_save);
		// btnSave and btnContinue must be assigned before getPigFromExtra runs below, because
		// setSelectedPig enables or disables them.
		btnSave.setOnClickListener(this);
		
		//setup the continue button
		btnContinue = (Button) findViewById(R.id.btn_continue);
		btnContinue.setOnClickListener(this);
		
		//setup the edittext for the note
		etNote = (EditText) findViewById(R.id.et_note);	
	
		// Setup the advertisement
		adManager = new BannerViewManager((LinearLayout) this.findViewById(R.id.bannerLayout), this);
		
		// Setup the passed extra parameter (pig)
		getPigFromExtra(savedInstanceState);
		
		// Keeps the keyboard from opening on entry, even though the form holds a note field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	/**
	 * Inits the action bar:
	 * <ul>
	 * <li>Calls the super implementation</li>
	 * <li>Get the support action bar and set the display home button to enable (return to parent).</li>
	 * </ul>
	 */ 
	protected void initActionBar() {
				
		super.initActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** 
	 * Check if in the bundle a extra param pig exists:
	 * <ul>
	 * <li>If no bundle exists: take the extras of the intent</li>
	 * <li>If the pig in the bundle is not null: set the selected pig to the pig</li>
	 * </ul> 
	 * 
	 * @param b - the bundle (can be null)
	 */ 
	public void getPigFromExtra(Bundle b) 
	{
		// A saved state takes precedence over the launch intent. On first launch the pig comes
		// from the intent extras.
		if (b == null) 
		{
			b = this.getIntent().getExtras();
		}
		// A missing or null pig leaves the form as laid out, because setSelectedPig is not called.
		if (b.getParcelable(EXTRA_PIG) != null) 
		{
			setSelectedPig((Pig) b.getParcelable(EXTRA_PIG));
			
		}
	}
	
	@Override
	/**
	 * Determine if the user click on one of the defined button. These buttons in this case are<br>
	 * <ul>
	 * <ul><li>save button</li></ul>
	 * <ul><li>cancel button</li></ul>
	 * <ul><li>continue button</li></ul>
	 * <ul><li>button for choose an animal</li></ul>
	 * </ul>
 	 * The different action of the button is: 
	 * <ul>
	 * <li>Save button. The action is to save the evaluation by inserting it into the data base.
	 * 		After that the activity will be closed via a call to finish()<br></li>
	 * <li>Cancel button, The action is: closing the activity via a call to finish()</li>
	 * <li>Continue button. The action is: insert the current form value into the database as evaluation,
	 * 		reset all forms and go back to start state</li>
	 * <li>Choose animal button. The action is to start a ChooseAnimalActivity for a result</li>
	 * </ul>
	 * 
	 * @param view - the view object of the user clicked
	 */ 
	public void onClick(View view) 
	{
		if (view.getId() == R.id.btn_chooseAnimal) 
		{
			Intent in = new Intent(this, ChooseAnimalActivity.class);
			startActivityForResult(in, RQ_SELECT_CHOOSE_ANIMAL);
		} 
		else if (view.getId() == R.id.btn_cancel) 
		{
			finish();
		} 
		else if (view.getId() == R.id.btn_save) 
		{
			// setSelectedPig enables save and continue only for a real pig, and the reset below
			// disables them, which keeps selectedPig set when getEvaluation runs.
			DataBaseService.insertEvaluation(this, getEvaluation());
			finish();
		} 
		else if (view.getId() == R.id.btn_continue) 
		{
			// Unlike save, continue stays on the screen and clears the form for the next
			// evaluation.
			DataBaseService.insertEvaluation(this, getEvaluation());
			
			// reset the form
			gallery.setSelection(0);
			TextView txtChooseAnimal = (TextView) findViewById(R.id.txt_chooseAnimal);
			txtChooseAnimal.setText(R.string.button_chooseAnimal_default);
			ImageView ivChooseAnimal = (ImageView) findViewById(R.id.iv_chooseAnimal);
			ivChooseAnimal.setImageResource(R.drawable.add_animal);
			selectedPig = null;
			etNote.setText("");
			btnSave.setEnabled(false);
			btnContinue.setEnabled(false);
		}
	}
	
	/**
	 * Get an evaluation object from the bcs value of the picture gallery, the note of
	 * the edit text box, the current date and the pig id of the selected pig see {@link ValuateActivity#selectedPig}
	 *
	 * @return - the created evaluation 
	 */
	private Evaluation getEvaluation() 
	{
		// Gallery positions start at 0 and scores start at 1, so position 0 gives score 1 and
		// position 4 gives score 5.
		Bcs bcs = Bcs.createBcs(this, gallery.getSelectedItemPosition() + 1);
		String note = etNote.getText().toString();
		// The evaluation is built with id 0 and the current date and time.
		return new Evaluation(0, selectedPig.getId(), bcs, new Date(), note);
	}
	
	@Override
	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */ 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RQ_SELECT_CHOOSE_ANIMAL && resultCode == Activity.RESULT_OK) 
		{
			setSelectedPig((Pig) data.getExtras().getParcelable("pig"));
		} 
		else if (requestCode == RQ_SELECT_CHOOSE_ANIMAL && resultCode == Activity.RESULT_CANCELED) 
		{
			// Cancelling the chooser clears any earlier selection instead of keeping it.
			setSelectedPig(new Pig(-1));
		}
	}
	
	// A pig with id -1 resets the selection and disables the save and continue buttons
	private void setSelectedPig(Pig pig) 
	{
		TextView tvChooseAnimal = (TextView) findViewById(R.id.txt_chooseAnimal);
		ImageView ivChooseAnimal = (ImageView) findViewById(R.id.iv_chooseAnimal);
		Boolean enable = false;
		
		if (pig.getId() == -1) 
		{
			selectedPig = null;
			tvChooseAnimal.setText(getString(R.string.button_chooseAnimal_default));
			ivChooseAnimal.setImageResource(R.drawable.add_animal);
		} 
		else 
		{
			selectedPig = pig;
			// The chosen pig is shown by its id.
			tvChooseAnimal.setText(String.valueOf(selectedPig.getId()));
			ivChooseAnimal.setImageResource(R.drawable.animal);
			enable = true;
		}
		
		btnSave.setEnabled(enable);
		btnContinue.setEnabled(enable);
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
		// adManager is created in onCreate, which always runs before onResume.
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
	
	@Override
	/**
	 * Called if the call state of the activity went to sleep:
	 * <ul>
	 * <li>Call the super method, which keeps the note and the gallery score</li>
	 * <li>Put the memorized pig object to the outState bundle</li>
	 * </ul> 
	 * 
	 * @param outState - the out state bundle
	 */
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// selectedPig may be null here. getPigFromExtra then finds no pig and leaves the form
		// unset.
		outState.putParcelable(EXTRA_PIG, selectedPig);
	}
}
