/*
 * Pairs a named Typeface with the place its font bytes are kept, a file or a raw resource. It
 * reads those bytes into a direct ByteBuffer, rewound to position zero. The file is used whenever
 * ttfFile is set, and the raw resource only when ttfFile is null.
 */
package jallalio

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.RawRes
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer

data class TextTypeface(
    val name: String,
    val typeface: Typeface,
    val ttfFile: File? = null,
    @RawRes val resId: Int? = null
) {
    /** loadFontBuffer, under the name the text editor calls it by. */
    fun readFontBuffer(context: Context): ByteBuffer = loadFontBuffer(context)

    fun loadFontBuffer(context: Context): ByteBuffer {
        return ttfFile?.let {
            FileInputStream(it.path ?: "").use { stream ->
                val available = stream.available()
                // The buffer is sized from available(), then filled from readBytes; rewinding lets
                // consumers read from the start.
                val buffer = ByteBuffer.allocateDirect(available)
                buffer.put(stream.readBytes()).rewind()
                buffer
            }
        } ?: context.resources.openRawResource(resId ?: 0).use { stream ->
            val available = stream.available()
            val buffer = ByteBuffer.allocateDirect(available)
            buffer.put(stream.readBytes()).rewind()
            buffer
        }
    }

    /**
     * Prints under the label JallaLioTypeface.
     */
    override fun toString(): String =
        "JallaLioTypeface(name=$name, typeface=$typeface, ttfFile=$ttfFile, resId=$resId)"
}
