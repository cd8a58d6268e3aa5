/*
 * Another stateless ActionClickListener variant, shared through its INSTANCE field.
 */
package editor.effects;

public final class LoadingState extends ActionClickListener {
    public static final LoadingState INSTANCE = new LoadingState();
}
