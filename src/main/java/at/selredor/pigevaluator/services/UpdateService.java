/*
 * Shows a dialog of change notes once after the app has been updated. lookForUpdateChanges
 * compares the installed package's versionName with the name stored in the "settings" preferences,
 * saves the new name, and opens the dialog only when the installed version is strictly newer. The
 * dialog content is built from the versions XML resource: every version entry newer than the
 * previously stored name adds a bold caption and one line per change. compareVersions performs the
 * numeric, dot-separated comparison for both steps. On the first run the name is only stored and
 * no dialog appears.
 */
package at.selredor.pigevaluator.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.selredor.pigevaluator.R;
import at.selredor.pigevaluator.datastructure.Version;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class UpdateService {

    private static final String SETTINGS_FILE = "settings";
    private static final String VERSION_NAME = "versionName";

    public static void lookForUpdateChanges(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        try {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // A null result means no name has been stored yet, so this is treated as the first
            // run.
            String nameOfLastRun = settings.getString(VERSION_NAME, null);

            if (nameOfLastRun != null) {
                // An equal or older installed version leaves the stored name untouched. The name
                // is committed before the dialog is built, so a failure while showing it is not
                // retried on the next run.
                if (compareVersions(versionName, nameOfLastRun) == 1) {
                    editor.putString(VERSION_NAME, versionName);
                    editor.commit();

                    showUpdateChanges(activity, versionName, nameOfLastRun);
                }
            } else {
                editor.putString(VERSION_NAME, versionName);
                editor.commit();
            }

        } catch (Exception e) {
            // Any exception ends up here and is only logged, for example a NumberFormatException
            // from a non-numeric version part.
            Log.e("<<<<<<>>>>>>", e.getMessage());
        }
    }

    private static void showUpdateChanges(Activity activity, String versionName, String versionNameOld) throws Exception {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View view = getUpdateChanges(activity, versionName, versionNameOld);
        if (view != null) {
            dialog.setView(view);
            dialog.setTitle(R.string.dialog_updates_title);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Because the dialog cannot be cancelled, only the OK button closes it; its listener
            // adds nothing beyond the default dismissal.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private static View getUpdateChanges(Activity activity, String versionName, String versionNameOld) throws Exception {
        View view = activity.getLayoutInflater().inflate(R.layout.new_functions_dialog, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_new_functions);

        for (Version version : getVersions(activity)) {
            // Entries are compared against the old name, not the installed one. With old 1.2 and
            // entries 1.2, 1.3 and 1.4, only 1.3 and 1.4 are listed.
            if (compareVersions(version.getCode(), versionNameOld) == 1) {
                TextView captionTextView = getCaptionTextView(activity, version.getCode());
                linearLayout.addView(captionTextView);
                for (String change : version.getChanges()) {
                    TextView valueTextView = getValueTextView(activity, change);
                    linearLayout.addView(valueTextView);
                }
            }
        }
        // No added views means no newer entries, and the null return makes showUpdateChanges skip
        // the dialog.
        if (linearLayout.getChildCount() == 0) {
            view = null;
        }
        return view;
    }

    private static ArrayList<Version> getVersions(Activity activity) throws Exception {
        XmlResourceParser parser = activity.getResources().getXml(R.xml.versions);
        ArrayList<Version> versionList = new ArrayList<Version>();
        Version version = null;

        // Moves past the start-of-document event before the loop begins reading tags.
        parser.next();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("version")) {
                // The first attribute is used as the version code, whatever its name. Each later
                // TEXT event is appended to the most recently opened version.
                version = new Version(parser.getAttributeValue(0));

            }
            if (eventType == XmlPullParser.TEXT) {
                version.addChange(parser.getText());

            }

            if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equalsIgnoreCase("version")) {
                // A version is added only at its closing tag, so the list keeps document order.
                versionList.add(version);
            }

            eventType = parser.next();
        }
        parser.close();
        return versionList;

    }

    private static TextView getCaptionTextView(Activity activity, String caption) {
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int topPadding = convertToPixels(15);
        int bottomPadding = convertToPixels(2);
        tv.setLayoutParams(lparams);
        tv.setPadding(0, topPadding, 0, bottomPadding);
        tv.setText(caption);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(null, Typeface.BOLD);
        return tv;
    }

    private static TextView getValueTextView(Activity activity, String changeItem) {
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lparams);
        tv.setText(" - " + changeItem);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return tv;
    }

    // ver1 > ver2 : 1
    // ver1 < ver2 : -1
    // ver1 == ver2 : 0
    private static int compareVersions(String versionName1, String versionName2) {
        // Parts are compared as integers: "1.10" against "1.9" gives 10 > 9, so the result is 1.
        // When the shared parts are equal, the longer name wins, so "1.2.0" against "1.2" also
        // gives 1.
        int result = -1;

        String[] version1 = versionName1.split("\\.");
        String[] version2 = versionName2.split("\\.");

        String[] shortVersion;

        if (version1.length <= version2.length) {
            shortVersion = version1;
        } else {
            shortVersion = version2;
        }

        for (int i = 0; i < shortVersion.length; i++) {
            int ver1 = Integer.parseInt(version1[i]);
            int ver2 = Integer.parseInt(version2[i]);

            if (ver1 < ver2) {
                return -1;
            } else if (ver1 > ver2) {
                return 1;
            }
        }

        if (version1.length > version2.length) {
            result = 1;
        } else if (version1.length < version2.length) {
            result = -1;
        } else if (version1.length == version2.length) {
            result = 0;
        }

        return result;
    }

    /**
     * Converts dp to pixels using the system display metrics, truncating the result; at density
     * 2.0, 15 dp becomes 30 px.
     */
    private static int convertToPixels(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }
}
