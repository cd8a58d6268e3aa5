/*
 * Base for style identifiers: holds an immutable long id that is exposed through getId.
 */
package app.gallery.host;

public abstract class StyleIdBase {
    public final long id;

    public StyleIdBase(long j) {
        this.id = j;
    }

    public long getId() {
        return this.id;
    }
}
