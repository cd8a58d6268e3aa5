/*
 * Style id that adds nothing; defaultStyle is a shared instance with id 0.
 */
package app.gallery.host;

public final class DefaultStyleId extends StyleIdBase {
    public static final DefaultStyleId defaultStyle = new DefaultStyleId(0L);

    public DefaultStyleId(long v) {
        super(v);

    }
}
