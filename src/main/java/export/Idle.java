/*
 * Shared ExportResult state with no fields, exposed as one static instance.
 */
package export;

public final class Idle extends ExportResult {

    public static final Idle instance = new Idle();
}
