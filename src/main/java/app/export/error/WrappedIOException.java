/*
 * A checked exception that carries an IOException, and getCause returns that stored field, which
 * is the same object passed to the superclass.
 */
package app.export.error;

import java.io.IOException;

public final class WrappedIOException extends Exception {

    public final IOException cause;

    public WrappedIOException(IOException cause) {
        super(cause);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
