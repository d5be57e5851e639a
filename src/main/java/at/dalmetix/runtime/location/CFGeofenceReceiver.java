/*
 * Forwards broadcasts to the CFLocationFencer singleton. A change of location providers becomes
 * onLocationSettingsChanged, and a proximity alert becomes onGeofenceTransition with a list
 * holding one fence id.
 */
package at.dalmetix.runtime.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Receives the platform's proximity alerts and location settings changes for CFLocationFencer.
 */
public class CFGeofenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CFLocationFencer fencer = CFLocationFencer_.getInstance_(context);
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            fencer.onLocationSettingsChanged();
        } else if (intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING) && intent.getData() != null) {
            boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
            ArrayList<String> ids = new ArrayList<>();
            // The scheme-specific part of the geofence URI is the fence id that CFGeofenceManager
            // put there.
            ids.add(intent.getData().getSchemeSpecificPart());
            // Entering maps to 1 and leaving maps to 2.
            fencer.onGeofenceTransition(entering ? 1 : 2, ids);
        }
    }
}
