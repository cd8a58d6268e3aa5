/*
 * Stateless ConnectedAction variant; the one shared object sits in INSTANCE.
 */
package editor.effects;

public final class EmptyState extends ConnectedAction {
    public static final EmptyState INSTANCE = new EmptyState();
}
