// Stand-in for a shortened helper class that the shrinker outlined from several callers (not served):
// here create(), the default value of a class; a video's draw parameters default to the whole
// frame, filled.
package app.factory

import android.graphics.RectF
import app.parcel.VideoDrawParams
import parcel.FillScaleType

object QualifierFactory {
    /** The default instance of [type]; only VideoDrawParams has one here. */
    @JvmStatic
    fun <T> create(type: Class<T>): T = when (type) {
        VideoDrawParams::class.java -> type.cast(VideoDrawParams(FillScaleType, RectF(0f, 0f, 1f, 1f)))
        else -> throw IllegalArgumentException("No default value of $type")
    }
}
