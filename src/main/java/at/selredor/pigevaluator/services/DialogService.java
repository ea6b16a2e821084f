/*
 * Builds the app's alert dialogs: pig details, static text pages, delete confirmations and a
 * rating prompt. Delete dialogs call DataBaseService to remove the data and then post the caller's
 * refresh Runnable on the UI thread. A "show again" flag in a private preferences file decides
 * whether the confirmation appears or the deletion happens at once. The rating dialog records the
 * user's choice under "ratingStatus" in the preferences it is given and then hands control back to
 * the activity.
 */
package at.selredor.pigevaluator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.activities.EvaluatorActivity;
import at.selredor.pigevaluator.adapter.PigInfoListAdapter;
import at.selredor.pigevaluator.datastructure.Evaluation;
import at.selredor.pigevaluator.datastructure.Pig;
import at.selredor.pigevaluator.util.RatingStatus;

public class DialogService {

	/**
	 * Preferences file read by getShowAgain and written by putShowAgain.
	 */
	private static final String SETTINGS_NAME = "settings";
	private static final String SETTINGS_SHOW_AGAIN = "showAgain";

    public static void showDetailDialog(Activity activity, Pig pig) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View pigInfoView = inflater.inflate(R.layout.pig_info, null);

        TextView noEvaluations = (TextView) pigInfoView.findViewById(R.id.tv_noEvaluationsForPig);
        ListView listView = (ListView)pigInfoView.findViewById(R.id.list_pig_info);
        // With no evaluations the list is hidden and a message is shown; otherwise the adapter
        // gets the pig's live list.
        if (pig.getEvaluationsCount() == 0) {
            listView.setVisibility(View.GONE);
            noEvaluations.setVisibility(View.VISIBLE);            
        } else {
			listView.setVisibility(View.VISIBLE);
        	noEvaluations.setVisibility(View.GONE);

        	PigInfoListAdapter adapter = new PigInfoListAdapter(activity, pig.getEvaluations());
        	listView.setAdapter(adapter);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The pig id fills the format argument of the title string.
        builder.setTitle(activity.getString(R.string.dialog_pig_info_animal, pig.getId()));
        builder.setView(pigInfoView);

        // The empty listener still gives the dialog a close button, and pressing it dismisses the
        // dialog.
        builder.setPositiveButton(activity.getString(R.string.button_close), new DialogInterface.OnClickListener() {

        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        	}
        });

        builder.show();
    }

	/**
	 * layout is a layout resource id inflated as the whole dialog body; the close button cancels
	 * the dialog.
	 */
	public static void showTextDialog(Activity activity, int layout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(layout, null);
        
        builder.setView(v);
        builder.setPositiveButton(activity.getString(R.string.button_close), new DialogInterface.OnClickListener() {

        	@Override
        	public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
        	}
        });

        builder.show();
    }
    
    public static void showDeletePigDialog(final Activity activity, final Pig pig, final Runnable refresh) {
    	String title = activity.getString(R.string.dialog_delete_title);
    	String message = activity.getString(R.string.dialog_delete_pig_msg);
    	// Defaults to true, so the first delete always asks.
    	Boolean showAgain = getShowAgain(activity);
    	
    	if(showAgain) {
    		View v = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
    		final CheckBox check = (CheckBox) v.findViewById(R.id.cb_showAgain);

    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    		builder.setTitle(title);
    		builder.setMessage(message);
    		builder.setView(v);

    		builder.setPositiveButton(activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// A ticked box stores false, which from then on skips the confirmation for
    				// both pig and evaluation deletes; cancel leaves the flag unchanged.
    				DialogService.putShowAgain(activity, !check.isChecked());

    				// Removes the pig's loaded evaluations and its row before the refresh runs.
    				DataBaseService.deletePig(activity, pig);
    				activity.runOnUiThread(refresh);
    			}
    		});
    		builder.setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {}
    		});

    		builder.show();
    	} else {
    		DataBaseService.deletePig(activity, pig);
    		// With confirmations turned off the pig is deleted at once, without any dialog.
    		activity.runOnUiThread(refresh);    	}
    }
    
    public static void showDeleteEvaluationDialog(final Activity activity, final Evaluation e, final Runnable refresh) {
    	String title = activity.getString(R.string.dialog_delete_title);
    	String message = activity.getString(R.string.dialog_delete_evaluation_msg);
    	// Uses the same flag as showDeletePigDialog, so turning it off in one dialog affects both.
    	Boolean showAgain = getShowAgain(activity);
    	
    	if(showAgain) {
    		View v = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
    		final CheckBox check = (CheckBox) v.findViewById(R.id.cb_showAgain);

    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    		builder.setTitle(title);
    		builder.setMessage(message);
    		builder.setView(v);

    		builder.setPositiveButton(activity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				DialogService.putShowAgain(activity, !check.isChecked());

    				DataBaseService.deleteEvaluation(activity, e);
    				activity.runOnUiThread(refresh);
    			}
    		});

    		builder.setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

    			@Override
    			public void onClick(DialogInterface dialog, int which) {}
    		});

    		builder.show();
    	} else {
    		DataBaseService.deleteEvaluation(activity, e);
    		activity.runOnUiThread(refresh);
    	}
    }

    /**
     * Three outcomes: rate stores RATED and opens the store listing, no stores nothing, and never
     * stores WILL_NEVER_RATE; the last two call activity.imprint() after dismissing.
     */
    public static void showRatingDialog(final EvaluatorActivity activity, final SharedPreferences settings) {
    	final Editor editor = settings.edit();
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	
    	builder.setTitle(R.string.dialog_rating_title);
    	builder.setMessage(R.string.dialog_rating_message);
    	builder.setPositiveButton(R.string.dialog_rating_yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the status is saved before the activity
				// restarts.
				editor.putString("ratingStatus", RatingStatus.RATED.toString());
				editor.commit();
				
				dialog.dismiss();
				
				// Finishing and restarting with the same intent rebuilds the activity before the
				// store page opens on top of it.
				activity.finish();
				activity.startActivity(activity.getIntent());
				
				try {
					// Tries the market URI scheme first; if no app handles it,
					// ActivityNotFoundException leads to the store web page in a browser.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "at.selredor.pigevaluator")));
				} catch (ActivityNotFoundException anfe) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "at.selredor.pigevaluator")));
				}
			}
		});
        builder.setNegativeButton(R.string.dialog_rating_no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.imprint();
			}
		});
        builder.setNeutralButton(R.string.dialog_rating_never, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putString("ratingStatus", RatingStatus.WILL_NEVER_RATE.toString());
				editor.commit();
				
				dialog.dismiss();
				activity.imprint();
			}
		});
        
        builder.show();
	}
	
	/**
	 * Reads the confirmation flag, which is true when it was never stored.
	 */
	private static boolean getShowAgain(Activity activity) {
    	SharedPreferences settings = activity.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    	return settings.getBoolean(SETTINGS_SHOW_AGAIN, true);
	}
	
	/**
	 * commit returns only after writing, so the next delete dialog sees the new value.
	 */
	private static void putShowAgain(Activity activity, boolean showAgain) {
        SharedPreferences settings = activity.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        
        editor.putBoolean(SETTINGS_SHOW_AGAIN, showAgain);
        editor.commit();
	}
}
