package app.gallery.host;

/**
 * Hands out its value once.
 */
public final class OnceValue {
    public boolean consumed;
    public final Object value;

    public OnceValue(Object v) {
        this.value=v;
    }

    public final Object take() {
        // Every later call returns null, so callers can't tell a consumed value from a stored
        // null.
        if (this.consumed) {
            return null;
        }
        this.consumed = true;
        return this.value;
    }
}
