/*
 * Launcher with no screen of its own: it starts NavigationActivity with the runtime's root page
 * and then finishes, so back does not return to it.
 */
package at.dalmetix.gui.navigation;

import android.app.Activity;
import android.os.Bundle;

import at.dalmetix.runtime.CFRuntime_;

/**
 * Launcher without a UI: shows the runtime's root page, then finishes.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationActivity_.intent(this).mPage(CFRuntime_.getInstance_(this).getRootPage()).start();
        finish();
    }
}
