// Stand-in for a merged streaming library's segment index (a media stream's segments by number:
// their start times, durations and byte ranges).
package media.stream

import locator.UriRange

interface SegmentIndex {
    fun getFirstSegmentNum(): Long
    fun getFirstAvailableSegmentNum(mediaTimeUs: Long, bufferedDurations: Long): Long
    fun getSegmentNum(presentationPositionUs: Long, elapsedRealtimeMs: Long): Long
    fun getNextSegmentAvailableTimeUs(mediaTimeUs: Long, sampleTimeOffset: Long): Long
    fun getAvailableSegmentCount(outputStreamOffsetUs: Long, timeUs: Long): Long
    fun getSegmentCount(j: Long): Long
    fun getTimeUs(j: Long): Long
    fun getDurationUs(timeUs: Long, durationUs: Long): Long
    fun getSegmentUrl(presentationTimeUs: Long): UriRange
    fun isExplicit(): Boolean
}
