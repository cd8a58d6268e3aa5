// Stand-in for a shortened, merged class: here the file helpers the SDK calls, handed on to
// androidx.core (F: the File of a file: Uri); k, the title a music effect shows on the timeline;
// j and A, the drag mode (ThumbMode) a timeline view was given, kept per view; G, a list copy of a
// collection (kotlin's toList); x, a music effect's length on the timeline under the time (speed) marks.
package com.google.android.gms.internal.auth

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.timeline2.ThumbMode
import androidx.core.net.toFile
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import app.video2.TrackRangeUtils
import effect.timeline.SpeedTimedEffect
import java.io.File
import java.nio.ByteBuffer
import java.util.WeakHashMap

object n_2 {
    @JvmStatic
    fun F(uri: Uri): File = uri.toFile()

    @JvmStatic
    fun k(effect: EditorMusicEffect): String = effect.sourceTitle

    private val thumbModes = WeakHashMap<View, ThumbMode>()

    /** The drag mode [view] was given with [A], or null. */
    @JvmStatic
    fun j(view: View): ThumbMode? = thumbModes[view]

    /** Gives [view] its drag mode; null takes it away. */
    @JvmStatic
    fun A(view: View, mode: ThumbMode?) {
        if (mode == null) thumbModes.remove(view) else thumbModes[view] = mode
    }

    @JvmStatic
    fun <T> G(items: Iterable<T>): List<T> = items.toList()

    /**
     * [effect] with its timeline length measured against the speed [marks]: the timeline span from
     * its start that plays its normal-speed length of sound (TrackRangeUtils' timeline-to-source
     * time, inverted by halving the search range).
     */
    @JvmStatic
    fun x(effect: EditorMusicEffect, marks: Iterable<SpeedTimedEffect>): EditorMusicEffect {
        val target = effect.normalSpeedEffectDurationMs
        var low = 0L
        var high = maxOf(target, 1L)
        while (TrackRangeUtils.applySpeedWithOffset(marks, high, effect.startOnTimelineMs) < target && high < Long.MAX_VALUE / 4) high *= 2
        while (low < high) {
            val mid = (low + high) / 2
            if (TrackRangeUtils.applySpeedWithOffset(marks, mid, effect.startOnTimelineMs) < target) low = mid + 1 else high = mid
        }
        return effect.copy(effectDurationMs = low)
    }

    /**
     * Dumps one frame of [buffer] to [name] in the app's files folder, prefixed by [frameIndex], for debugging: a
     * buffer of RGBA rows ([stride] pixels each) as a JPEG, any other layout ([format] names it) as its raw bytes.
     * [orientation] is the frame's rotation, which the dump keeps as it is.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun y(context: Context, format: Any, buffer: ByteBuffer, width: Int, height: Int, stride: Int, name: String, frameIndex: Int, orientation: Any) {
        val file = File(context.filesDir, "$frameIndex-$name")
        val data = buffer.duplicate().apply { rewind() }
        if (format.toString() == "RGBA") {
            val bitmap = Bitmap.createBitmap(stride, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(data)
            file.outputStream().use { Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } else {
            val bytes = ByteArray(data.remaining())
            data.get(bytes)
            file.writeBytes(bytes)
        }
    }
}
