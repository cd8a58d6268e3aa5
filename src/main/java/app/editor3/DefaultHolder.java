/*
 * Provides one shared, stateless instance, created once when the class loads.
 */
package app.editor3;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
