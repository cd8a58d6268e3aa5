package app.gallery.host;

/**
 * The base of the screens' listener interfaces (ActionListener); it declares no members.
 */
public interface BaseListener {
}
