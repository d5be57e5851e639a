/*
 * Lazily creates a single shared fencer bound to the application context and wires its
 * preferences, network client and geofence manager before calling init. That order matters,
 * because init reads the preference and starts monitoring through the manager.
 * processNetworkRequestAsync is overridden to run the superclass body as a BackgroundExecutor
 * task.
 */
package at.dalmetix.runtime.location;

import android.content.Context;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFNetworkClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CFLocationFencer_ extends CFLocationFencer {
  private Context context_;
  private static CFLocationFencer_ instance_;

  private CFLocationFencer_(Context context) {
    context_ = context;
  }

  public static CFLocationFencer_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is cleared while the instance is built and restored afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new CFLocationFencer_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    mAppPreferences = new AppPreferences_(context_);
    mNetworkClient = CFNetworkClient_.getInstance_(context_);
    mGeofenceManager = CFGeofenceManager_.getInstance_(context_);
    mContext = context_;
    init();
  }

  @Override
  public void processNetworkRequestAsync(final CFHttpRequest request) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          CFLocationFencer_.super.processNetworkRequestAsync(request);
        } catch (Throwable e) {
          // Throwables from the task go to the default uncaught exception handler rather than
          // being dropped inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
