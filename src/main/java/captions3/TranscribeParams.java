package captions3;

/**
 * A stateless value type: every instance is equal to every other and hashes alike.
 */
public final class TranscribeParams {

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The parameters are fixed, so all instances are equal.
        return other instanceof TranscribeParams;
    }

    @Override
    public int hashCode() {
        int hash = Long.hashCode(3000L);
        // (3000 * 31 + 1000) * 31 + 32 = 2914032 for every instance, which is consistent with
        // equals.
        return ((hash * 31 + Long.hashCode(1000L)) * 31 + Integer.hashCode(32));
    }

    @Override
    public String toString() {
        // The numbers are constants in this string; no field stores them.
        return "Params(targetDurationMs=3000, minDurationMs=1000, maxLineCharacters=32)";
    }
}
