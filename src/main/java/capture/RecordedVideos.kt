package capture

import app.media7.MediaInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The clips recorded in this camera session, in recording order. Clips are added on the IO thread
 * and read on the main thread. [minDuration] is the shortest total (ms) the session needs.
 */
class RecordedVideos(val minDuration: Long) {
    val videos = CopyOnWriteArrayList<MediaInfo>()

    fun add(video: MediaInfo) {
        videos.add(video)
    }

    /** The clips' durations summed; camera clips give theirs in ms. */
    fun totalDuration(): Long = videos.sumOf { it.durationUs }
}
