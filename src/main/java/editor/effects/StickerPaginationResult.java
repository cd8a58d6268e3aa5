/*
 * Immutable record of an offset, a total count and a count; equality compares all three.
 */
package editor.effects;


public final class StickerPaginationResult {
    public final int count;
    public final int offset;
    public final int totalCount;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StickerPaginationResult)) {
            return false;
        }
        StickerPaginationResult stickerPaginationResult = (StickerPaginationResult) other;
        return this.offset == stickerPaginationResult.offset && this.totalCount == stickerPaginationResult.totalCount && this.count == stickerPaginationResult.count;
    }

    /**
     * Combines as (offset*31 + totalCount)*31 + count, using each int's own hash, e.g. offset 1,
     * total 2 and count 3 give 33*31+3 = 1026.
     */
    @Override
    public final int hashCode() {
        return Integer.hashCode(this.count) + (Integer.hashCode(this.offset) * 31 + Integer.hashCode(this.totalCount)) * 31;
    }

    @Override
    public final String toString() {
        int offset = this.offset;
        int totalCount = this.totalCount;
        return "StickerPaginationResult(offset=" + offset + ", totalCount=" + totalCount + ", count=" + this.count + ")";
    }

    /**
     * Arguments run offset, totalCount, count, which differs from the order the fields are
     * declared in.
     */
    public StickerPaginationResult(int offset, int totalCount, int count) {
        this.offset = offset;
        this.totalCount = totalCount;
        this.count = count;
    }
}
