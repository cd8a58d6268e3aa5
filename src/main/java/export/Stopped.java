/*
 * State whose reason is always CANCEL, so every Stopped equals every other one, all share one hash
 * code, and each prints as Stopped(reason=CANCEL).
 */
package export;

public final class Stopped extends ExportResult {

    public final boolean equals(Object other) {
        // Any other Stopped counts as equal because no per-instance field is compared.
        if (this != other) {
            if (other instanceof Stopped) {
                Stopped state = (Stopped) other;
                ExportCancelReason reason = ExportCancelReason.CANCEL;
                state.getClass();
            } else {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        ExportCancelReason reason = ExportCancelReason.CANCEL;
        return reason.hashCode();
    }

    public final String toString() {
        return "Stopped(reason=" + ExportCancelReason.CANCEL + ")";
    }
}
