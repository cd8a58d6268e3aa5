/*
 * Value holder for a duration in milliseconds. equals and hashCode use only that duration, so two
 * modes with the same length are equal.
 */
package app.camera.ui2;

import androidx.datastore.preferences.protobuf.n_2;

public final class TimeLineMode {
    public final long durationMs;

    public TimeLineMode(long durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeLineMode)) {
            return false;
        }
        TimeLineMode other = (TimeLineMode) o;
        return this.durationMs == other.durationMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.durationMs);
    }

    @Override
    public final String toString() {
        // The printed label calls the field maxDurationMs, while the field itself is durationMs.
        return n_2.k(this.durationMs, "TimeLineMode(maxDurationMs=", ")");
    }
}
