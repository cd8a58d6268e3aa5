/*
 * Style id value type whose equality, hash and text form all use both the long id and the int
 * textStylePreview.
 */
package app.gallery.host;

public final class StylePreviewId extends StyleIdBase {
    /**
     * Hides the inherited id; the constructor sets both fields to the same value.
     */
    public final long id;

    public final int textStylePreview;

    public StylePreviewId(long id, int i) {
        super(id);
        this.id = id;
        this.textStylePreview = i;

    }

    @Override
    public final long getId() {
        return this.id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof StylePreviewId)) return false;
            StylePreviewId other = (StylePreviewId) obj;
            if (this.id != other.id || this.textStylePreview != other.textStylePreview) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For id 1 and textStylePreview 2: Long.hashCode(1) is 1, so 1 * 31 + 2 gives 33.
        return this.textStylePreview + (Long.hashCode(this.id) * 31);
    }

    @Override
    public final String toString() {
        return "Style(id=" + this.id + ", textStylePreview=" + this.textStylePreview + ")";
    }
}
