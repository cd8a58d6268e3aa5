// Stand-in for the second merged streaming library copy's segment index: a segment's byte range by
// its number.
package segment

import manifest.SegmentRange

interface SegmentLookup {
    fun getSegmentRange(timeUs: Long): SegmentRange
}
