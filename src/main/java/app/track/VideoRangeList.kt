package app.track

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoRangeList(val data: List<VideoRecordRange>) : Parcelable
