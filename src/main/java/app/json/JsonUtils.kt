package app.json

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import org.json.JSONObject

object JsonUtils {
    /** The long under [key], or null when [json] has none (or holds null there). */
    @JvmStatic
    fun optLongOrNull(json: JSONObject, key: String): Long? =
        if (json.isNull(key)) null else json.getLong(key)

    /** The number under [key] as a float; throws when [json] holds none there. */
    @JvmStatic
    fun optFloat(json: JSONObject, key: String): Float = json.getDouble(key).toFloat()

    /**
     * The aspect settings written as {"aspect": ratio, "class_name": settings class}: the class's
     * single instance (a Kotlin object), else a new one made from the ratio or with no argument;
     * null when the class or its ratio can't be read.
     */
    @JvmStatic
    fun parseAspectSettings(json: JSONObject): AspectSettings? = runCatching {
        val settingsClass = Class.forName(json.getString("class_name"))
        val instance = runCatching { settingsClass.getField("INSTANCE").get(null) }.getOrNull()
            ?: runCatching {
                settingsClass.getConstructor(AspectRatio::class.java).newInstance(AspectRatio(json.getDouble("aspect")))
            }.getOrNull()
            ?: settingsClass.getConstructor().newInstance()
        instance as AspectSettings
    }.getOrNull()
}

/** The string under [key], or null when it is missing, null or the text "null". */
fun JSONObject.getStringOrNull(key: String): String? =
    if (isNull(key)) null else getString(key).takeIf { it != "null" }

/** The number under [key] as a float; throws when there is none. */
fun JSONObject.getFloatOrThrow(key: String): Float = getDouble(key).toFloat()
