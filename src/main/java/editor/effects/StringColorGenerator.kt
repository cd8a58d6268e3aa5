/*
 * Turns any string into a fixed, opaque colour, so the same text always gets the same colour;
 * white is the fallback.
 */
package editor.effects

import android.graphics.Color
import android.util.Log
import app.utils.LogConfig
import app.util4.SdkLog

object StringColorGenerator {
    fun generateColor(randomizer: String): Int {
        return try {
            // Masking keeps the low 24 bits and drops the sign: a hash of 0x12345678 becomes
            // 0x345678, formatted as "#345678".
            val colorHash = randomizer.hashCode() and 0xFFFFFF // Generate 24-bit hash
            val colorHex = "#%06X".format(colorHash)
            Color.parseColor(colorHex)
        } catch (e: IllegalArgumentException) {
            val msg = "generateColor"
            Log.w("StringColorGenerator", msg, e)
            if (LogConfig.externalLogger != null) {
                SdkLog.w("StringColorGenerator", msg)
            }
            Color.WHITE
        }
    }
}
