/*
 * Sets up app-wide services when the process starts. It turns on crash reporting through ACRA,
 * configured by the annotation on the class, and hands the application context to the com.lowagie
 * Config class.
 */
package at.selredor.pigevaluator;

import android.app.Application;

import com.lowagie.Config;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reports crashes first as a notification, then as a dialog built from these string and icon
 * resources. A report carries only the listed fields, including the user's comment.
 */
@ReportsCrashes(mode = ReportingInteractionMode.NOTIFICATION,
		mailTo = "support@crashmail.example",
		customReportContent = {ReportField.PACKAGE_NAME, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
				ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.THREAD_DETAILS,
				ReportField.STACK_TRACE, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE,
				ReportField.USER_COMMENT},
		resDialogText = R.string.crash_dialog_text,
		resDialogTitle = R.string.crash_dialog_title,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogOkToast = R.string.crash_dialog_ok_toast,
		resNotifTickerText = R.string.crash_notif_ticker_text,
		resNotifTitle = R.string.crash_notif_title,
		resNotifText = R.string.crash_notif_text,
		resNotifIcon = android.R.drawable.stat_notify_error
)
public class PigEvaluatorApplication extends Application{
	
    @Override
    public void onCreate() {
        super.onCreate();
        // ACRA.init reads the @ReportsCrashes annotation on this class, so it must be given this
        // Application. It runs before the library context is set, so a crash in that call is
        // reported as well.
        ACRA.init(this);
        Config.setLibraryContext(this);
    }	
	
	
}
