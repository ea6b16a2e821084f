/*
 * Lets the user pick a pig from a searchable list, or create a new one, and returns it to the
 * caller with RESULT_OK. refreshListTask reloads pigs from DataBaseService using the current
 * searchPattern and puts a new adapter on the list. It runs on create, on every change to the
 * search text and after a save. It is also passed to the delete dialog. The add dialog is built
 * once in onCreate. Its EditText etId is state shared by the save button and TextWatcherAddAnimal.
 */
package at.selredor.pigevaluator.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.adapter.PigListAdapter;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.services.DataBaseService;
import at.selredor.pigevaluator.services.DialogService;
import at.selredor.pigevaluator.textwatcher.TextWatcherAddAnimal;
import at.selredor.pigevaluator.util.BannerViewManager;

import java.util.ArrayList;

public class ChooseAnimalActivity extends EvaluatorActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener{
	/**
	 * Key under which the chosen or newly saved Pig is put in the result intent, both on a list
	 * click and on save.
	 */
	public static final String EXTRA_PIG = "pig";

	/**
	 * Id für das Option Menu "Schwein Anlegen"
	 */
	public static final int MENU_ADD_PIG = 0;

	/**
	 * Starts empty, so the first refresh passes "" to getPigs. It is replaced on every search
	 * change and also given to the adapter.
	 */
	private String searchPattern = "";
	/**
	 * Last loaded list. Positions from onItemClick and from the details context item index into
	 * it, so it must match the adapter set in the same refresh.
	 */
	private ArrayList<Pig> pigs;
	private ListView list;

	private AlertDialog addPigDialog;
    private EditText etId;

	private BannerViewManager adManager;

	@SuppressLint("InlinedApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_animal);

		// The dialog is built once and reused, and so is its one watcher on etId.
		this.addPigDialog = this.createAddPigDialog();
		// etId is only assigned inside createAddPigDialog, so this line has to follow it.
		etId.addTextChangedListener(new TextWatcherAddAnimal(ChooseAnimalActivity.this, etId, addPigDialog));

		// Column captions for the list header: the id on the left and the caption_bcs text at top
		// right. The bottom-right caption is hidden.
		TextView left = (TextView) findViewById(R.id.tv_left);
		left.setText(getString(R.string.caption_id));
		left.setTypeface(null, Typeface.BOLD);

		TextView rightTop = (TextView) findViewById(R.id.tv_right_top);
		rightTop.setText(getString(R.string.caption_bcs));
		rightTop.setTypeface(null, Typeface.BOLD);

		TextView rightBottom = (TextView) findViewById(R.id.tv_right_bottom);
		rightBottom.setVisibility(View.GONE);

        list = (ListView) findViewById(R.id.list_pigs);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(list);

		// Called on the UI thread, runOnUiThread runs the task at once, so the list is filled
		// before onCreate returns.
		runOnUiThread(refreshListTask);

		this.initCaption();


		// The banner needs onResume and onPause forwarded, as done at the end of this class.
		adManager = new BannerViewManager((LinearLayout) findViewById(R.id.bannerLayout), this);

	}

    @Override
    protected void initActionBar(){
        super.initActionBar();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // position indexes the pigs list from the last refresh, which backs the current adapter.
        Pig pig = pigs.get(position);

		Intent in = new Intent();
        // putExtra compiles with a Pig only because Pig is Serializable or Parcelable.
        in.putExtra(EXTRA_PIG, pig);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.search, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Only digits can be typed, as animal ids are numeric.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);

        searchView.setOnQueryTextListener(this);

        // The add item is a submenu with id MENU_ADD_PIG, an empty title and only an icon, always
        // shown in the action bar.
        SubMenu sub = menu.addSubMenu(Menu.NONE,MENU_ADD_PIG, 1, "").setIcon(
				R.drawable.menu_add );

		MenuItemCompat.setShowAsAction(sub.getItem(),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case MENU_ADD_PIG:
				// Handle the added action Item
				this.addPigDialog.show();
                // The save button is disabled each time the dialog opens. getButton only returns
                // the button once the dialog has been shown, so this must follow show().
                addPigDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				break;
			default:
				// default action for the actionbar
				super.onOptionsItemSelected(item);

		}
		// Every item is reported as handled, including those passed to super.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getMenuInflater().inflate(R.menu.context, menu);
		menu.setHeaderTitle(getString(R.string.text_please_choose));
		// The shared context menu's valuate entry is hidden on this screen.
		menu.findItem(R.id.menu_valuate).setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch(item.getItemId()){
			case R.id.menu_details:
				// Details reads from pigs while delete reads from the adapter. Both come from the
				// same refresh, so the same info.position selects the same pig.
				DialogService.showDetailDialog(this, pigs.get(info.position));
				break;
			case R.id.menu_delete:
                Pig pig = (Pig) list.getAdapter().getItem(info.position);
                // refreshListTask goes to the delete dialog; the list is not reloaded here.
                DialogService.showDeletePigDialog(ChooseAnimalActivity.this, pig, refreshListTask);
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Erzeugt den Dialog zum Anlegen eines neuen Schweins
	 */
	private AlertDialog createAddPigDialog(){

		// Create the EditText
		etId = new EditText(this);
		// Numeric, single-line field whose digits are shown masked by the password transformation.
		etId.setHint(getString(R.string.dialog_new_pig_hint));
		etId.setInputType(InputType.TYPE_CLASS_NUMBER);
		etId.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		etId.setSingleLine();

		// Create the builder, assign the edit text as the view and add an OK / Cancel button
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_new_pig_title))
				.setView(etId)
				.setPositiveButton(getString(R.string.button_save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// when OK is clicked, the id will be saved to the pig table
						int id = Integer.parseInt(etId.getText().toString());
						Pig pig = new Pig(id);
						DataBaseService.insertPig(ChooseAnimalActivity.this, pig);
						// The refresh runs at once on the UI thread, before the activity finishes.
						runOnUiThread(refreshListTask);

						// reset the texfield
						etId.setText("");
						etId.setError(null);

						// finish the Activity
						Intent in = new Intent();
						in.putExtra(EXTRA_PIG, pig);
						setResult(RESULT_OK, in);
						finish();
					}
				})
				.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// returning the dialog
		AlertDialog dialog = builder.create();
		Window w = dialog.getWindow();
		if(w != null) {
			// Keeps the soft keyboard open whenever the dialog window is shown.
			w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		return dialog;
	}

	/**
	 * Runnable to refresh the list view
	 */
	public Runnable refreshListTask = new Runnable() {

		@Override
		public void run() {

			// get the list of all pigs
			pigs = DataBaseService.getPigs(ChooseAnimalActivity.this, searchPattern);
            TextView noPigs = (TextView) findViewById(R.id.tv_noPigs);

			// An empty result, whether from no pigs or from a pattern matching none, shows the
			// tv_noPigs label instead.
			if(pigs.size() == 0){
				noPigs.setVisibility(View.VISIBLE);
			}
			else{
				noPigs.setVisibility(View.GONE);
			}

			// create an adapter for the list
			PigListAdapter adapter = new PigListAdapter(ChooseAnimalActivity.this, pigs, searchPattern);
			list.setAdapter(adapter);
			
			// register a listener to handle clicks on the list items
			list.setOnItemClickListener(ChooseAnimalActivity.this);
		}
	};
	
	private void initCaption(){
		ImageView img = (ImageView) findViewById(R.id.iv_animal);
		// The caption image iv_animal is hidden on this screen.
		img.setVisibility(View.GONE);
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to SearchView's default handling; filtering already
		// happens on each change.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		searchPattern = newText;
		// Each keystroke queries the database again with the new pattern.
		runOnUiThread(refreshListTask);
		
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adManager.onPause();
	}

}
