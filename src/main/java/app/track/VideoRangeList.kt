package app.track

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoRangeList(val data: List<VideoRecordRange>) : Parcelable
{
    /** The editor overlay's name for the ranges. */
    val ranges: List<VideoRecordRange> get() = data
}
