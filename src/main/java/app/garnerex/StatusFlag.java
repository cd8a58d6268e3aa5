/*
 * Load state carrying an int, with shared EMPTY (0) and IDLE (1) instances; toString gives "Empty"
 * for 0 and "Idle" for any other value, such as 5.
 */
package app.garnerex;

public final class StatusFlag extends LoadState {
    public static final StatusFlag EMPTY = new StatusFlag(0);
    public static final StatusFlag IDLE = new StatusFlag(1);
    public final int value;

    public StatusFlag(int value) {
        super();
        this.value = value;
    }

    @Override
    public final String toString() {
        switch (this.value) {
            case 0:
                return "Empty";
            default:
                return "Idle";
        }
    }
}
