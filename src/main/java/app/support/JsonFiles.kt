package app.support

import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Reads the JSON files of a session.
 */
object JsonFiles {
    /** The object in [file]; a missing, empty or malformed file reads as an empty object. */
    fun readJsonObject(file: File): JSONObject {
        if (!file.exists() || file.length() == 0L) return JSONObject()
        return try {
            JSONObject(file.readText())
        } catch (e: JSONException) {
            JSONObject()
        }
    }
}
