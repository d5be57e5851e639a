package at.dalmetix.application;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Preferences of the whole app, one file for every context.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface AppPreferences {

    /** the observed geofences as a JSON array */
    String monitoredRegions();

    /** the address that geofence events are posted to; empty for none */
    String fencingUrl();
}
