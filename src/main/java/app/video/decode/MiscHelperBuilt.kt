package app.video.decode

import android.net.Uri
import android.util.Log
import app.util4.SdkLog
import app.utils.LogConfig
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

private const val LOG_TAG = "EffectConfigParser"
private const val EFFECT_CONFIG_FILE_NAME = "config.json"
private const val USER_TEXT_AREAS_KEY = "userTextAreas"
private const val AREA_KEY = "area"

/**
 * The members of MiscHelper that the app's files use: the kind that callers make and keep ([variant]), and the effect
 * config reader (an effect's config.json and the text area of its mask). The rest of the class (MiscHelper.kt) reads
 * library members that no public API offers and stays out of the build (README).
 */
open class MiscHelper(val variant: Int) {

    companion object {

        @JvmStatic
        fun getConfigUri(uri: Uri): String =
            uri.buildUpon()
                .appendPath(EFFECT_CONFIG_FILE_NAME)
                .build().toString()

        @JvmStatic
        fun getMaskText(effectUri: Uri): String? {
            val configString = getConfigUri(effectUri).readFileText()
            if (configString != null) {
                try {
                    val configRoot = JSONObject(configString)
                    val userTextAreas = configRoot.getJSONArray(USER_TEXT_AREAS_KEY)
                    if (userTextAreas.length() > 0) {
                        return userTextAreas.getJSONObject(0).getString(AREA_KEY)
                    }
                } catch (e: JSONException) {
                    val errorMessage = "Cannot extract mask text area from json = $configString"
                    Log.w(LOG_TAG, errorMessage, e)
                    if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, errorMessage)
                }
            }
            return null
        }

        @JvmStatic
        fun String.readFileText(): String? = try {
            val fis = FileInputStream(File(this))

            val buffer = ByteArray(fis.available())

            fis.read(buffer)
            fis.close()

            String(buffer, Charset.forName("UTF-8"))
        } catch (e: IOException) {
            val errorMessage = "Cannot load effect config from = $this"
            Log.w(LOG_TAG, errorMessage, null)
            if (LogConfig.isDevelopmentMode != null) SdkLog.log(LOG_TAG, errorMessage)
            null
        }
    }
}
