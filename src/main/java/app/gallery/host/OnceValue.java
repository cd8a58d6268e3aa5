package app.gallery.host;

/**
 * Hands out its value once.
 */
public final class OnceValue<T> {
    public boolean consumed;
    public final T value;

    public OnceValue(T v) {
        this.value=v;
    }

    public final T take() {
        // Every later call returns null, so callers can't tell a consumed value from a stored
        // null.
        if (this.consumed) {
            return null;
        }
        this.consumed = true;
        return this.value;
    }

    /**
     * Returns the value whether or not it was taken, and leaves it untaken.
     */
    public final T peekContent() {
        return this.value;
    }

    /** The value as the interaction screen reads it (content), left untaken. */
    public final T getContent() {
        return this.value;
    }
}
