/*
 * Stateless SessionState case, shared through the single INSTANCE.
 */
package app.trimmer;

public final class DefaultSpec extends SessionState {
    public static final DefaultSpec INSTANCE = new DefaultSpec();
}
