/*
 * SessionState value holding a playback offset in milliseconds and an aspect-visibility flag, with
 * value equality over both fields.
 */
package app.trimmer;

public final class Preview extends SessionState {
    public final long offsetMs;
    public final boolean aspectVisibility;

    public Preview(long offsetMs, boolean aspectVisibility) {
        this.offsetMs = offsetMs;
        this.aspectVisibility = aspectVisibility;
    }

    // Bit 0 of mask selects the default offset.
    public Preview(long offsetMs, int mask) {
        // For example, mask 1 gives offset 0 and mask 2 keeps offsetMs. aspectVisibility is false
        // whenever this constructor is used.
        this((mask & 1) != 0 ? 0L : offsetMs, false);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // The instanceof test also rejects null.
        if (!(other instanceof Preview)) return false;

        Preview preview = (Preview) other;
        if (offsetMs != preview.offsetMs) return false;
        return aspectVisibility == preview.aspectVisibility;
    }

    @Override
    public final int hashCode() {
        // Combines both fields with the usual multiplier of 31. Equal objects share both fields,
        // so they hash alike, which keeps this consistent with equals.
        int hash = Long.hashCode(offsetMs) * 31;
        return Boolean.hashCode(aspectVisibility) + hash;
    }

    @Override
    public final String toString() {
        return "Preview(offsetMs=" + offsetMs + ", aspectVisibility=" + aspectVisibility + ")";
    }
}
