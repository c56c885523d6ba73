package fensaro.laoshan.emergencytask.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values out of JSON text. Missing keys and text that is not JSON give 0 or null: a
 * missing string is null, so that callers comparing it fail, as on an error reply.
 */
public class JsonUtil {

    public static String GetJsonString(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.has(key) ? obj.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static int GetJsonInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static JSONArray GetJsonArray(String json, String key) {
        try {
            return new JSONObject(json).optJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray GetJsonArray(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String GetJsonObjStringValue(JSONObject obj, String key) {
        return obj == null ? "" : obj.optString(key, "");
    }

    public static int GetJsonObjIntValue(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optInt(key, 0);
    }
}
