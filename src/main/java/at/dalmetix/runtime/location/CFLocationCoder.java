/*
 * Converts between CFGeofence objects and JSON with the keys id, latitude, longitude and radius.
 * Reading parses a JSON array text into a list. Writing goes through one shared map builder, so
 * fence arrays and event objects carry the same keys, and toJSON adds the event type under
 * "event".
 */
package at.dalmetix.runtime.location;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts geofences to and from JSON: {"id","latitude","longitude","radius"}.
 */
public final class CFLocationCoder {

    private CFLocationCoder() {
    }

    /**
     * Reads a JSON array of geofences; a malformed text gives the fences read before the fault.
     */
    public static List<CFGeofence> getCFGefonecesFromJSON(String json) {
        List<CFGeofence> geofences = new ArrayList<>();
        try {
            // A parse fault at any point ends the loop, and the list keeps the fences added so
            // far. For example, an array whose second object lacks "radius" yields a list holding
            // only the first fence.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Every key is required, since getString and getDouble throw for a missing or
                // unconvertible value; radius is narrowed from double to float.
                geofences.add(new CFGeofence(object.getString("id"), object.getDouble("latitude"),
                        object.getDouble("longitude"), (float) object.getDouble("radius")));
            }
        } catch (JSONException e) {
            Log.e(CFLocationCoder.class.getName(), "Malformed geofences", e);
        }
        return geofences;
    }

    public static JSONArray fromCFGeofences(Collection<CFGeofence> geofences) {
        JSONArray array = new JSONArray();
        for (CFGeofence geofence : geofences) {
            array.put(new JSONObject(toMap(geofence)));
        }
        return array;
    }

    public static JSONObject toJSON(CFGeofenceData data) {
        Map<String, Object> map = toMap(data.getGeofence());
        map.put("event", data.getEventType());
        return new JSONObject(map);
    }

    private static Map<String, Object> toMap(CFGeofence geofence) {
        // A HashMap has no fixed key order, so the key order of the JSON is not fixed either;
        // radius goes in as a boxed Float.
        Map<String, Object> map = new HashMap<>();
        map.put("id", geofence.getId());
        map.put("latitude", geofence.getLatitude());
        map.put("longitude", geofence.getLongitude());
        map.put("radius", geofence.getRadius());
        return map;
    }
}
