// Stand-in for a shortened, merged class: here the base of the app's analytics events (a() is the
// event name), so every such event is an analytics.events.EffectDescriptor; and A, which scales a
// bitmap down to fit a largest side; t, Koin's module { } around a module declaration; r, whether
// any of a session's clips was recorded with picture-in-picture; and g, the clips' total played length.
package com.google.android.gms.internal.measurement

import analytics.events.EffectDescriptor
import android.graphics.Bitmap
import org.koin.core.module.Module
import org.koin.dsl.module

abstract class z1_2 : EffectDescriptor {
    abstract fun a(): String

    override fun eventName(): String = a()

    companion object {
        /** The timeline's length in ms: the played parts of [ranges], one after another. */
        @JvmStatic
        fun g(ranges: List<app.track.VideoRecordRange>): Long = ranges.sumOf { it.playDurationMs }

        /** Whether any of [sources] was recorded with picture-in-picture. */
        @JvmStatic
        fun r(sources: List<app.track.VideoRecordRange>): Boolean = sources.any { it.pipApplied }

        /** A new Koin module, filled by [declaration]. */
        @JvmStatic
        fun t(declaration: (Module) -> Any?): Module = module { declaration(this) }

        /** [bitmap], scaled down with its aspect ratio kept so that neither side exceeds [maxSize]. */
        @JvmStatic
        fun A(maxSize: Int, bitmap: Bitmap): Bitmap {
            val larger = maxOf(bitmap.width, bitmap.height)
            if (larger <= maxSize) return bitmap
            val scale = maxSize.toFloat() / larger
            return Bitmap.createScaledBitmap(
                bitmap, maxOf(1, Math.round(bitmap.width * scale)), maxOf(1, Math.round(bitmap.height * scale)), true
            )
        }
    }
}
