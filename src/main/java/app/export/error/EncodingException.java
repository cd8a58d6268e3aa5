package app.export.error;

import java.io.IOException;

/**
 * An IOException whose getMessage returns the fixed text "Encoding error" from its own final
 * field, not the superclass message.
 */
public final class EncodingException extends IOException {

    public final String message = "Encoding error";

    public EncodingException() {
        super("Encoding error");
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
