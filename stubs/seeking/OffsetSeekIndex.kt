// Stand-in for a merged media library's start-offset seek map: the wrapped media3 SeekMap with every
// seek point's byte position moved on by the output wrapper's offset.
package seeking

import androidx.media3.extractor.ForwardingSeekMap
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.SeekPoint
import media.stream.OffsetWrapper

class OffsetSeekIndex(private val wrapper: OffsetWrapper, private val seekMap: SeekMap) : ForwardingSeekMap(seekMap) {
    override fun getSeekPoints(timeUs: Long): SeekMap.SeekPoints {
        val points = seekMap.getSeekPoints(timeUs)
        return SeekMap.SeekPoints(
            SeekPoint(points.first.timeUs, points.first.position + wrapper.offset),
            SeekPoint(points.second.timeUs, points.second.position + wrapper.offset),
        )
    }
}
