/*
 * Stateless ActionClickListener variant; the shared object sits in INSTANCE.
 */
package editor.effects;

public final class ErrorState extends ActionClickListener {
    public static final ErrorState INSTANCE = new ErrorState();
}
