package utils.io;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    private JSONUtil() {
        throw new AssertionError();
    }

    /**
     * The value under key in the JSON object text json, as a string (an object or array value is
     * returned as its JSON text). defaultValue when json is empty or not an object, or the key is
     * missing.
     */
    public static String getString(String json, String key, String defaultValue) {
        if (json == null || json.length() == 0) {
            return defaultValue;
        }
        try {
            return new JSONObject(json).optString(key, defaultValue);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
