// Stand-in for media3-extractor's SeekPoint (not served): a time in microseconds and the byte
// position at which to read for it.
package V1

class y_2(@JvmField val timeUs: Long, @JvmField val position: Long) {
    override fun equals(other: Any?): Boolean =
        other is y_2 && timeUs == other.timeUs && position == other.position

    override fun hashCode(): Int = 31 * timeUs.hashCode() + position.hashCode()

    override fun toString(): String = "[timeUs=$timeUs, position=$position]"
}
