/*
 * Static helper that puts a string pair into a JSONObject and returns that same object, so the
 * call can be used inline.
 */
package at.dalmetix.runtime.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for org.json objects.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * Puts the pair into the object and returns the object.
     */
    public static JSONObject StringToObject(JSONObject object, String key, String value) {
        try {
            // A JSONException is logged instead of thrown, and the object comes back without the
            // pair.
            object.put(key, value);
        } catch (JSONException e) {
            Log.e(JSONUtils.class.getName(), "Could not put " + key, e);
        }
        return object;
    }
}
