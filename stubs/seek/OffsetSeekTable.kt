// Stand-in for the second merged media library copy's start-offset seek map: seek points are those
// of [seekMap], their byte positions moved on by the output wrapper's offset; [delegate] answers the
// rest.
package seek

import androidx.media3.extractor.ForwardingSeekMap
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.SeekPoint
import media.stream.OffsetWrapper

class OffsetSeekTable(
    private val wrapper: OffsetWrapper,
    delegate: SeekMap,
    private val seekMap: SeekMap,
) : ForwardingSeekMap(delegate) {
    override fun getSeekPoints(timeUs: Long): SeekMap.SeekPoints {
        val points = seekMap.getSeekPoints(timeUs)
        return SeekMap.SeekPoints(
            SeekPoint(points.first.timeUs, points.first.position + wrapper.offset),
            SeekPoint(points.second.timeUs, points.second.position + wrapper.offset),
        )
    }
}
