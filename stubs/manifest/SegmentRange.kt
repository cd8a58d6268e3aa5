// Stand-in for the second merged streaming library copy's ranged URI: [length] bytes from [start] of
// the resource that [reference] names (null: the stream's own).
package manifest

class SegmentRange(val start: Long, val reference: String?, val length: Int)
