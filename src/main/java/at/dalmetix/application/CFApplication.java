/*
 * Registers itself in a static field when the process starts, then loads the bundled app
 * definition into the runtime singleton; a failed load is only logged, so startup goes on without
 * a definition.
 */
package at.dalmetix.application;

import android.app.Application;
import android.util.Log;

import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.exceptions.AppLoadException;

/**
 * Application that loads the bundled app definition at start and keeps itself reachable for
 * classes without a context.
 */
public class CFApplication extends Application {

    private static CFApplication sInstance;

    /**
     * Null before onCreate has run.
     */
    public static CFApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        try {
            CFRuntime_.getInstance_(this).initLocalApplication(getAssets());
        } catch (AppLoadException e) {
            Log.e(getClass().getName(), "The bundled app could not be loaded", e);
        }
    }
}
