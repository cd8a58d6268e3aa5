/*
 * Single shared ConnectedAction variant held in INSTANCE; it adds no fields.
 */
package editor.effects;

public final class DefaultState extends ConnectedAction {
    public static final DefaultState INSTANCE = new DefaultState();
}
