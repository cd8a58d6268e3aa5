/*
 * Builds the list of system typefaces once, at construction. It reads the platform's system font
 * map by reflection and pairs each name with a path under /system/fonts taken from the alias
 * table. It logs the result locally, and remotely when a remote logger is set. If any step throws,
 * the list is empty.
 */
package jallalio

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import app.utils.AppUtils
import app.utils.LogConfig
import app.util4.SdkLog
import java.io.File

private const val LOG_TAG = "TypefaceProvider"

class SystemFontLoader(context: Context) {
    val fonts: List<TextTypeface> =
        try {
            val typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            // the system font map is a hidden static field of Typeface
            val fontMapField = typeface.javaClass.getDeclaredField("sSystemFontMap").apply {
                // Needed because the field is not public; if access is refused, the exception goes
                // to the catch below and the list is empty.
                isAccessible = true
            }
            val systemFontMap = fontMapField[typeface] as Map<*, *>
            val systemFontAliases = AppUtils.loadSystemFontAliases()
            val systemFontList = mutableListOf<TextTypeface>()
            // Entries whose key is not a String or whose value is not a Typeface are skipped
            // without a log entry.
            for ((fontName, font) in systemFontMap.entries) {
                (fontName as? String)?.let { name ->
                    (font as? Typeface)?.let {
                        // The file name comes from the alias table, looked up by the map's font
                        // name.
                        val ttf = "/system/fonts/${systemFontAliases[name]}"
                        systemFontList.add(TextTypeface(name, it, File(ttf)))
                    }
                }
            }
            val message = "System fonts $systemFontList"
            Log.d(LOG_TAG, message)
            // Remote logging happens only when a remote logger is configured; the local debug log
            // is always written.
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(LOG_TAG, message)
            }
            // Adding to an empty list yields a new List apart from the mutable builder.
            emptyList<TextTypeface>() + systemFontList
        } catch (e: Exception) {
            Log.w(LOG_TAG, "Error while loading system fonts", e)
            if (LogConfig.remoteLogger != null) {
                SdkLog.log(LOG_TAG, "Error while loading system fonts")
            }
            emptyList()
        }

    /** The same fonts, as the editor's settings step reads them. */
    @JvmField
    val value: List<TextTypeface> = fonts
}
