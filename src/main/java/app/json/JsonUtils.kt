package app.json

import org.json.JSONObject

object JsonUtils {
    /** The long under [key], or null when [json] has none (or holds null there). */
    @JvmStatic
    fun optLongOrNull(json: JSONObject, key: String): Long? =
        if (json.isNull(key)) null else json.getLong(key)
}
