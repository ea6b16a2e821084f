package at.selredor.pigevaluator.textwatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import at.selredor.pigevaluator.R;

/**
 * TextWatcher on PigID EditText.
 * If Text is empty, shows an error and disables the positive button.
 */

public class TextWatcherAddAnimal implements TextWatcher {

    private Activity activity;
    private EditText et;
    private AlertDialog dialog;

    public TextWatcherAddAnimal(Activity activity, EditText et, AlertDialog dialog) {
        this.activity = activity;
        this.et = et;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {    // we need this but dont need any code

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only an empty field counts as missing, so text made only of spaces enables the button. The
     * dialog must already be shown, because its buttons exist only after show().
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et.getText().toString().equals("")) {
            et.setError(activity.getString(R.string.error_no_id));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else {
            et.setError(null);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
