package app.media.util

import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import org.json.JSONException
import org.json.JSONObject

/**
 * The members of AppUtils that the app's files call; the rest of the class (AppUtils.kt) reads library members that
 * no public API offers and stays out of the build (README).
 */
abstract class AppUtils {

    companion object {

        @JvmStatic
        fun getBooleanOrNull(obj: JSONObject, key: String): Boolean? = try {
            obj.getBoolean(key)
        } catch (e: JSONException) {
            val message = "Key: $key not exist"
            Log.w("JsonEx", message, null)
            if (LogConfig.instance != null) {
                SdkLog.log("JsonEx", message)
            }
            null
        }
    }
}
