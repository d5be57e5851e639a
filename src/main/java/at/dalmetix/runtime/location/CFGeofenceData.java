/*
 * Immutable pairing of a fence and an event type; CFLocationCoder.toJSON writes the fence's fields
 * and adds the type under "event".
 */
package at.dalmetix.runtime.location;

/**
 * A geofence event ("enter" or "exit") for the fencing server.
 */
public class CFGeofenceData {

    private final String mEventType;
    private final CFGeofence mGeofence;

    public CFGeofenceData(String eventType, CFGeofence geofence) {
        mEventType = eventType;
        mGeofence = geofence;
    }

    public String getEventType() {
        return mEventType;
    }

    public CFGeofence getGeofence() {
        return mGeofence;
    }
}
