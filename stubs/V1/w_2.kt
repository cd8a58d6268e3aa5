// Stand-in for media3-extractor's SeekMap.SeekPoints (not served): the seek points before and
// after a requested time, the same point twice for an exact match.
package V1

class w_2(@JvmField val first: y_2, @JvmField val second: y_2) {
    override fun equals(other: Any?): Boolean =
        other is w_2 && first == other.first && second == other.second

    override fun hashCode(): Int = 31 * first.hashCode() + second.hashCode()
}
