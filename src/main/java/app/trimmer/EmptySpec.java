/*
 * Stateless TrimResult case, shared through the single INSTANCE.
 */
package app.trimmer;

public final class EmptySpec extends TrimResult {
    public static final EmptySpec INSTANCE = new EmptySpec();
}
