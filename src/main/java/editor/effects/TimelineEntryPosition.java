/*
 * Timeline entry bounds plus a color; the two positions can be changed after construction, while
 * the color cannot.
 */
package editor.effects;


public final class TimelineEntryPosition {
    public final int colorInt;
    /**
     * Mutable and part of equals and hashCode, so changing it while the object is a hash-based set
     * element or map key leaves it under its old hash.
     */
    public float endPosition;
    public float startPosition;

    /**
     * Float.compare treats NaN as equal to itself and 0.0f and -0.0f as different, unlike ==.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TimelineEntryPosition)) {
            return false;
        }
        TimelineEntryPosition timelineEntryPosition = (TimelineEntryPosition) other;
        return Float.compare(this.startPosition, timelineEntryPosition.startPosition) == 0 && Float.compare(this.endPosition, timelineEntryPosition.endPosition) == 0 && this.colorInt == timelineEntryPosition.colorInt;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.colorInt) + (Float.hashCode(this.startPosition) * 31 + Float.hashCode(this.endPosition)) * 31;
    }

    @Override
    public final String toString() {
        float startPosition = this.startPosition;
        float endPosition = this.endPosition;
        return new StringBuilder("TimeLineEntryPosition(startPosition=").append(startPosition).append(", endPosition=")
                .append(endPosition).append(", colorInt=").append(this.colorInt).append(")").toString();
    }

    /**
     * Takes the color first, then start and end.
     */
    public TimelineEntryPosition(int colorInt, float startPosition, float endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.colorInt = colorInt;
    }
}
