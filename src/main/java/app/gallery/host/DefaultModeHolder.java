/*
 * Holds one shared constant, DisplayDuration.NORMAL, as defaultMode.
 */
package app.gallery.host;

public abstract class DefaultModeHolder {
    public static final DisplayDuration defaultMode = DisplayDuration.NORMAL;
}
