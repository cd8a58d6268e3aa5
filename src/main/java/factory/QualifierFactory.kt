package factory

import android.graphics.RectF
import app.parcel.VideoDrawParams
import parcel.FillScaleType

/** Default values of the editor's parcelable parameters. */
object QualifierFactory {
    /** Draw parameters that fill the whole frame, with no crop. */
    fun create(type: Class<VideoDrawParams>): VideoDrawParams = VideoDrawParams(FillScaleType, RectF(0f, 0f, 1f, 1f))
}
