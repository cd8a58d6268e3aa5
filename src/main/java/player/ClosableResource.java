package player;

import java.io.Closeable;

/**
 * Subclasses must set closed to true once released.
 */
public abstract class ClosableResource implements Closeable {
    public final String name;
    public boolean closed;

    public ClosableResource(String str) {
        this.name = str;
        this.closed = false;
    }

    // Fails when the resource is garbage-collected without close() having been called.
    @Override
    public final void finalize() throws Throwable {
        if (!this.closed) {
            throw new Throwable(this.name + " The " + this.name + ".close() method must be called before destroying");
        }
    }
}
