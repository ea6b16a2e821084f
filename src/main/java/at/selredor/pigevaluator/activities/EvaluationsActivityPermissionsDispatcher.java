/*
 * Runs the PDF export behind a runtime check of WRITE_EXTERNAL_STORAGE. exportToPdfWithCheck
 * exports at once if it is granted, or requests it with code 0. onRequestPermissionsResult later
 * calls exportToPdf or showPermissionDeniedSnack on the same activity.
 */
package at.selredor.pigevaluator.activities;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

// A helper class generated for EvaluationsActivity

final class EvaluationsActivityPermissionsDispatcher {
    /**
     * The request code sent with the request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_EXPORTTOPDF = 0;

    private static final String[] PERMISSION_EXPORTTOPDF = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private EvaluationsActivityPermissionsDispatcher() {
    }

    static void exportToPdfWithCheck(EvaluationsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_EXPORTTOPDF)) {
            target.exportToPdf();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_EXPORTTOPDF, REQUEST_EXPORTTOPDF);
        }
    }

    static void onRequestPermissionsResult(EvaluationsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXPORTTOPDF:
                // For a target SDK below 23, the real permission state decides. A missing
                // permission means denied whatever grantResults holds. From 23 up, grantResults
                // decides, and every entry must be granted.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(
                        target, PERMISSION_EXPORTTOPDF)) {
                    target.showPermissionDeniedSnack();
                    break;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.exportToPdf();
                } else {
                    target.showPermissionDeniedSnack();
                }
                break;
            default:
                break;
        }
    }
}
