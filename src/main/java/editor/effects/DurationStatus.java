/*
 * Immutable pair of a duration in milliseconds and a validity flag, equal only when both match.
 */
package editor.effects;

public final class DurationStatus {
    public final long durationMs;
    public final boolean isValid;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DurationStatus)) {
            return false;
        }
        DurationStatus durationStatus = (DurationStatus) other;
        return this.durationMs == durationStatus.durationMs && this.isValid == durationStatus.isValid;
    }

    /**
     * 31 times the duration hash plus the flag hash, e.g. 5 ms and true give 5*31+1231 = 1386.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isValid) + (Long.hashCode(this.durationMs) * 31);
    }

    /**
     * Labels the duration valueMs in the text.
     */
    @Override
    public final String toString() {
        return "DurationStatus(valueMs=" + this.durationMs + ", isValid=" + this.isValid + ")";
    }

    public DurationStatus(long durationMs, boolean isValid) {
        this.durationMs = durationMs;
        this.isValid = isValid;
    }
}
