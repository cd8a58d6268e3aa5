package capture

import app.media7.MediaInfo
import java.util.Stack

/**
 * The clips recorded in this camera session, in recording order, as a stack: the last clip is
 * the one that is deleted first. Clips are added on the IO thread and read on the main thread
 * (the stack is synchronized). [minDuration] is the shortest total (ms) the session needs.
 */
class RecordedVideos(val minDuration: Long) {
    val items = Stack<MediaInfo>()

    val videos: List<MediaInfo> get() = items

    fun add(video: MediaInfo) {
        items.push(video)
    }

    /** The clips' durations summed; camera clips give theirs in ms. */
    fun totalDuration(): Long = items.toList().sumOf { it.durationUs }

    fun isMinDurationReached(): Boolean = totalDuration() >= minDuration
}
