/*
 * Immutable circular region made of an id, a centre latitude and longitude, and a radius in
 * metres. CFGeofenceManager registers it as a proximity alert, and CFLocationCoder converts it to
 * and from JSON. The id becomes the data of the alert's intent, so it is what tells the fences
 * apart.
 */
package at.dalmetix.runtime.location;

/**
 * A circular region: id, centre and radius in metres.
 */
public class CFGeofence {

    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    public CFGeofence(String id, double latitude, double longitude, float radius) {
        mId = id;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
    }

    public String getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }
}
