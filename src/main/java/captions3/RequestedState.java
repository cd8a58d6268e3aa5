package captions3;

/**
 * A TranscribeState2 value carrying one boolean, compared and hashed by that boolean alone.
 */
public final class RequestedState extends TranscribeState2 {

    public final boolean enabled;

    public RequestedState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestedState)) {
            return false;
        }
        RequestedState that = (RequestedState) other;
        return this.enabled == that.enabled;
    }

    @Override
    public int hashCode() {
        // Gives 1231 for true and 1237 for false, matching equals, which compares only enabled.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // enabled is left out, so a true and a false instance print the same text even though they
        // are unequal.
        builder.append("TranscribeState.Requested");
        return builder.toString();
    }
}
