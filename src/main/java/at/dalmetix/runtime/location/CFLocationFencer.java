/*
 * Keeps the set of monitored geofence regions, restoring them from a JSON preference when the
 * singleton is injected and restarting monitoring for each. Adding or removing a region updates
 * the geofence manager, then the in-memory map keyed by region id, then the stored JSON, so the
 * preference mirrors the map after each change. Transition events are matched back to stored
 * regions by id, passed to an optional callback and, when a fencing URL is configured, posted to a
 * server on a background thread.
 */
package at.dalmetix.runtime.location;

import android.content.Context;
import android.util.Log;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFHttpResult;
import at.dalmetix.runtime.network.CFNetworkClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class CFLocationFencer {

    @Bean
    CFGeofenceManager mGeofenceManager;

    @Bean
    CFNetworkClient mNetworkClient;

    @Pref
    AppPreferences_ mAppPreferences;

    @RootContext
    Context mContext;

    /**
     * Keyed by geofence id and created in init, so the other methods rely on init having run
     * first; adding a region whose id is already present replaces the earlier entry.
     */
    private Map<String, CFGeofence> mRegions;

    @AfterInject
    void init() {
        String regions = mAppPreferences.monitoredRegions().get();

        mRegions = new HashMap<>();

        // An absent or empty preference leaves the map empty, so the loop below starts no
        // monitoring.
        if (regions != null && !regions.isEmpty()) {
            List<CFGeofence> list = CFLocationCoder.getCFGefonecesFromJSON(regions);

            for (CFGeofence geofence : list) {
                mRegions.put(geofence.getId(), geofence);
            }
        }

        for (CFGeofence geofence : mRegions.values()) {
            mGeofenceManager.startMonitoringForRegion(geofence);
        }
    }

    private CFLocationFencerCallback mLocationFencerCallback;

    public void setLocationFencerCallback(CFLocationFencerCallback locationFencerCallback) {
        mLocationFencerCallback = locationFencerCallback;
    }

    public void addObservedRegion(CFGeofence origin) {
        // update location manager
        mGeofenceManager.startMonitoringForRegion(origin);

        // update internal stuff
        // region id is key for internal map
        mRegions.put(origin.getId(), origin);
        // update apref stuff
        updateSharedPreferences();
    }

    /**
     * The preference is rewritten even when no region matched the name, in which case it is
     * rebuilt from the unchanged map.
     */
    public void removeObservedRegion(String name) {
        CFGeofence geofence = mRegions.get(name);

        // only operate, if the region exists
        if (geofence != null) {
            mGeofenceManager.stopMonitoringForRegion(geofence);
            mRegions.remove(name);
        }

        // update preferences
        updateSharedPreferences();
    }

    private void updateSharedPreferences() {
        String geofencesString = CFLocationCoder.fromCFGeofences(mRegions.values()).toString();

        mAppPreferences.edit().monitoredRegions().put(geofencesString).apply();
    }

    /**
     * HashMap.values() is a live view, so later add and remove calls show through it, and its
     * order is not fixed.
     */
    public Collection<CFGeofence> getMonitoredRegions() {
        return mRegions.values();
    }

    private CFGeofence getRegion(String name) {
        return mRegions.get(name);
    }

    public interface CFLocationFencerCallback {

        void onFenceEntered(CFGeofence origin);

        void onFenceExited(CFGeofence origin);
    }

    /**
     * Ids with no stored region are skipped, and transition codes other than 1 and 2 produce
     * neither a callback nor a server event.
     */
    public void onGeofenceTransition(int geofenceTransition, ArrayList<String> triggeringGeofencesIdsList) {
        // loop over triggered fences
        for(String id : triggeringGeofencesIdsList) {

            CFGeofence geofence = getRegion(id);

            if(geofence != null) {
                // 1 = enter transition
                if(geofenceTransition == 1) {
                    if (mLocationFencerCallback != null) {
                        mLocationFencerCallback.onFenceEntered(geofence);
                    }

                    // send event to server if we have an url
                    sendEventToServer("enter", geofence);
                // 2 = exit transition
                } else if (geofenceTransition == 2) {
                    if (mLocationFencerCallback != null) {
                        mLocationFencerCallback.onFenceExited(geofence);
                    }

                    // send event to server if we have an url
                    sendEventToServer("exit", geofence);
                }
            }
        }
    }

    /**
     * Re-registers every stored region with the geofence manager without changing the map or the
     * preference.
     */
    public void onLocationSettingsChanged() {
        for (CFGeofence geofence : mRegions.values()) {
            mGeofenceManager.startMonitoringForRegion(geofence);
        }
    }

    private void sendEventToServer(String eventType, CFGeofence geofence) {
        String fenceUrl = mAppPreferences.fencingUrl().get();

        // A null or empty URL means no request at all; by this point the callback has already been
        // notified.
        if(fenceUrl != null && !fenceUrl.isEmpty()) {
            CFHttpRequest request = new CFHttpRequest();
            request.setUrl(fenceUrl);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            request.setHeaders(headers);
            request.setMethod("POST");

            // The body is the JSON encoding of the event type ("enter" or "exit") together with
            // the geofence.
            request.setBody(CFLocationCoder.toJSON(new CFGeofenceData(eventType, geofence)).toString());

            Log.d(getClass().getName(), "sendEventToServer: " + fenceUrl + "::" + request.getBody());
            processNetworkRequestAsync(request);
        }
    }

    @Background
    void processNetworkRequestAsync(CFHttpRequest request) {
        try {
            CFHttpResult result = mNetworkClient.sendRequest(request, false);

            Log.d(getClass().getName(), "Result: " + result.getResultBody().toString());
        } catch (Exception ex) {
            Log.e(getClass().getName(),"Error while processing asynchronous network operation", ex);
        }
    }
}
