/*
 * Immutable value holding two durations and a start position as longs. equals, hashCode and
 * toString each cover all three fields in the same order, so two instances with equal fields
 * behave the same as map keys.
 */
package app.editor3;


public final class AdjustTrackData {
    public final long audioDurationMs;
    public final long videoDurationMs;
    public final long startPosition;

    public AdjustTrackData(long audioDurationMs, long videoDurationMs, long startPosition) {
        this.audioDurationMs = audioDurationMs;
        this.videoDurationMs = videoDurationMs;
        this.startPosition = startPosition;
    }

    /**
     * Compares the primitive fields directly with != in field order. Any argument that is not an
     * AdjustTrackData returns false, and so does null, because instanceof is false for null.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdjustTrackData)) {
            return false;
        }
        AdjustTrackData other = (AdjustTrackData) o;
        if (audioDurationMs != other.audioDurationMs) {
            return false;
        }
        if (videoDurationMs != other.videoDurationMs) {
            return false;
        }
        return startPosition == other.startPosition;
    }

    /**
     * Computes (a*31 + v)*31 + s from each field's Long.hashCode. For fields 1, 2, 3 that is
     * (31+2)*31+3 = 1026.
     */
    @Override
    public final int hashCode() {
        int hashCode = Long.hashCode(audioDurationMs) * 31;
        int combined = (hashCode + Long.hashCode(videoDurationMs)) * 31;
        return Long.hashCode(startPosition) + combined;
    }

    @Override
    public final String toString() {
        return new StringBuilder("AdjustTrackData(audioDurationMs=").append(audioDurationMs).append(", videoDurationMs=").append(videoDurationMs)
                .append(", startPosition=").append(startPosition).append(")").toString();
    }
}
