/*
 * Registers and removes platform proximity alerts for geofences through the LocationManager of the
 * root context. Each fence gets a broadcast PendingIntent aimed at CFGeofenceReceiver, with the
 * fence id carried in the intent's data URI. Alerts from different fences therefore arrive as
 * distinct intents, and the receiver can read the id back. Stopping builds the same intent again,
 * which matches the registered PendingIntent so that the platform can remove it.
 */
package at.dalmetix.runtime.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Registers geofences as platform proximity alerts, which the platform reports to
 * CFGeofenceReceiver.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CFGeofenceManager {

    /** scheme of the intent data that carries the fence id */
    static final String FENCE_SCHEME = "geofence";

    @RootContext
    Context mContext;

    @SuppressLint("MissingPermission")
    public void startMonitoringForRegion(CFGeofence geofence) {
        try {
            // An expiration of -1 keeps the alert until it is removed. A missing location
            // permission is only logged, and the fence then stays unregistered.
            getLocationManager().addProximityAlert(geofence.getLatitude(), geofence.getLongitude(),
                    geofence.getRadius(), -1, createPendingIntent(geofence));
        } catch (SecurityException e) {
            Log.e(getClass().getName(), "No location permission to observe " + geofence.getId(), e);
        }
    }

    public void stopMonitoringForRegion(CFGeofence geofence) {
        getLocationManager().removeProximityAlert(createPendingIntent(geofence));
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * One intent per fence id: the id is the intent's data. Mutable, as the platform adds the
     * entering flag.
     */
    private PendingIntent createPendingIntent(CFGeofence geofence) {
        // Intents that differ only in their data are distinct PendingIntents, so every fence can
        // share request code 0. FLAG_UPDATE_CURRENT reuses the existing PendingIntent when the
        // same id is registered again.
        Intent intent = new Intent(mContext, CFGeofenceReceiver.class)
                .setData(Uri.fromParts(FENCE_SCHEME, geofence.getId(), null));
        return PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}
