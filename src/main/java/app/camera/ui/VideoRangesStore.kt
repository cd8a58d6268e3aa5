package app.camera.ui

import androidx.lifecycle.MutableLiveData
import app.track.VideoRecordRange

/** The video ranges of the session being made, as the camera hands them to the trimmer. */
class VideoRangesStore {
    val videoRanges = MutableLiveData<List<VideoRecordRange>>(emptyList())

    fun setVideoRanges(ranges: List<VideoRecordRange>) {
        videoRanges.postValue(ranges)
    }
}
