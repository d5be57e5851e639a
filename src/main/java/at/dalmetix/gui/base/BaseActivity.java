/*
 * Shows and hides one indeterminate progress dialog for the activity; the dialog is created on
 * first use and reused afterwards.
 */
package at.dalmetix.gui.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: shows a waiting indicator while content loads.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mWaitingDialog;

    public void startWaitingAnimation() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setIndeterminate(true);
        }
        mWaitingDialog.show();
    }

    public void stopWaitingAnimation() {
        // Stopping before any start has nothing to dismiss and does nothing.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }
}
