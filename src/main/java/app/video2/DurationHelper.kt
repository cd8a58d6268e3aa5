package app.video2

import app.track.Dimensions
import app.track.VideoRecordRange

/**
 * Maps positions on the joined timeline of several clips to (clip index, ms inside the clip)
 * bundles and back. Each clip takes its play duration (playToMs - playFromMs) on the timeline,
 * one after the other.
 */
class DurationHelper {

    @Volatile
    private var windows: List<TimelineWindow> = emptyList()

    /** Lays the clips out one after the other, replacing the previous layout. */
    fun update(ranges: List<VideoRecordRange>) {
        var start = 0L
        windows = ranges.map { range ->
            TimelineWindow(start, start + range.playDurationMs).also { start = it.endMs }
        }
    }

    fun setRanges(ranges: List<VideoRecordRange>) = update(ranges)

    fun setVideoRanges(ranges: List<VideoRecordRange>) = update(ranges)

    fun setSources(ranges: List<VideoRecordRange>) = update(ranges)

    fun updateRanges(ranges: List<VideoRecordRange>) = update(ranges)

    fun setPlaylist(ranges: List<VideoRecordRange>) = update(ranges)

    fun setTracks(ranges: List<VideoRecordRange>) = update(ranges)

    fun getWindows(): List<TimelineWindow> = windows

    val totalDurationMs: Long
        get() = windows.lastOrNull()?.endMs ?: 0L

    val durationMs: Long
        get() = totalDurationMs

    val duration: Long
        get() = totalDurationMs

    val totalDuration: Int
        get() = totalDurationMs.toInt()

    /**
     * The clip that holds [positionMs]: a position on a border between two clips belongs to the
     * later one, and positions past the end to the last clip. 0 with no clips.
     */
    fun findWindowIndex(positionMs: Int): Int {
        val list = windows
        val index = list.indexOfFirst { positionMs < it.endMs }
        return if (index >= 0) index else maxOf(list.size - 1, 0)
    }

    fun getWindow(positionMs: Int): TimelineWindow =
        windows.getOrNull(findWindowIndex(positionMs)) ?: TimelineWindow(0L, 0L)

    /** Where clip [index] starts on the timeline; past the last clip, the timeline's end. */
    fun findWindowStart(index: Int): Int {
        val list = windows
        return when {
            index <= 0 || list.isEmpty() -> 0
            index < list.size -> list[index].startMs.toInt()
            else -> list.last().endMs.toInt()
        }
    }

    fun offsetOf(index: Int): Int = findWindowStart(index)

    fun getOffset(index: Int): Int = findWindowStart(index)

    fun getStartTotal(index: Int): Int = findWindowStart(index)

    fun positionOf(index: Int): Int = findWindowStart(index)

    fun rangeStart(index: Int): Int = findWindowStart(index)

    fun getItemStartMs(index: Int): Long = findWindowStart(index).toLong()

    /** The clip index (width) and the ms inside that clip (height) of a timeline position. */
    fun getTimeBundleFromTotalPosition(positionMs: Int): Dimensions {
        val index = findWindowIndex(positionMs)
        return Dimensions(index, positionMs - findWindowStart(index))
    }

    fun getTimeBundleFromTotalPosition(positionMs: Long): Dimensions =
        getTimeBundleFromTotalPosition(positionMs.toInt())
}
