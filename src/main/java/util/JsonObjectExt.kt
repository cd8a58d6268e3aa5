package util

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

/** The object under [key], or null (logged) when there is none. */
fun JSONObject.getJsonObjectOrNull(key: String): JSONObject? = try {
    getJSONObject(key)
} catch (e: JSONException) {
    Log.w("JsonEx", "Key: $key not exist")
    null
}

/** The boolean under [key], or null (logged) when there is none. */
fun JSONObject.getBooleanOrNull(key: String): Boolean? = try {
    getBoolean(key)
} catch (e: JSONException) {
    Log.w("JsonEx", "Key: $key not exist")
    null
}

/** The string under [key], or null (logged) when there is none. */
fun JSONObject.getStringOrNull(key: String): String? = try {
    getString(key)
} catch (e: JSONException) {
    Log.w("JsonEx", "Key: $key not exist")
    null
}

/** The long under [key], or null (logged) when there is none. */
fun JSONObject.getLongOrNull(key: String): Long? = try {
    getLong(key)
} catch (e: JSONException) {
    Log.w("JsonEx", "Key: $key not exist")
    null
}
