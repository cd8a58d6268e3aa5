/*
 * Holds an effect window's start and end positions in ms together with its start and end time
 * bundles (`Dimensions` read as a clip index and a position). Equality compares all four values,
 * and `hashCode` folds the same four with factor 31, so equal bundles hash alike.
 */
package app.track

class WindowEffectBundle(
    val startPositionMs: Int,
    val endPositionMs: Int,
    val startTimeBundle: Dimensions,
    val endTimeBundle: Dimensions
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowEffectBundle) return false
        if (startTimeBundle != other.startTimeBundle) return false
        if (startPositionMs != other.startPositionMs) return false
        if (endTimeBundle != other.endTimeBundle) return false
        if (endPositionMs != other.endPositionMs) return false
        return true
    }

    /**
     * Combines startTimeBundle, startPositionMs, endTimeBundle, endPositionMs in that order; any
     * field added to `equals` must be added here too.
     */
    override fun hashCode(): Int {
        var result = startTimeBundle.hashCode()
        result = 31 * result + startPositionMs
        result = 31 * result + endTimeBundle.hashCode()
        result = 31 * result + endPositionMs
        return result
    }

    override fun toString(): String {
        return "WindowEffectBundle(startTimeBundle=$startTimeBundle, startPositionMs=$startPositionMs, endTimeBundle=$endTimeBundle, endPositionMs=$endPositionMs)"
    }
}
