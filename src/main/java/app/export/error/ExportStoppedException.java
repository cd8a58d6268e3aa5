/*
 * A checked exception whose getMessage returns the fixed text "Export was stopped" from its own
 * final field.
 */
package app.export.error;

public final class ExportStoppedException extends Exception {

    public final String message = "Export was stopped";

    public ExportStoppedException() {
        super("Export was stopped");
    }

    @Override
    public final String getMessage() {
        return message;
    }
}
