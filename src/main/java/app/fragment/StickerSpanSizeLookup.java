/*
 * Sizes grid cells for the sticker list by asking the fragment's lazily created StickerAdapter for
 * each position's view type, giving type 3 the full row and every other type one column.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import app.media3.CodecUtils;

import kotlin.Lazy;

public final class StickerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final StickerEditorFragment fragment;
    public final GridLayoutManager layoutManager;

    public StickerSpanSizeLookup(StickerEditorFragment stickerEditorFragment, GridLayoutManager gridLayoutManager) {
        this.fragment = stickerEditorFragment;
        this.layoutManager = gridLayoutManager;
    }

    // Items of view type 3 take the whole row.
    @Override
    public final int getSpanSize(int position) {
        CodecUtils codecUtils = StickerEditorFragment.INSTANCE;
        if (((StickerAdapter) ((Lazy) this.fragment.getStickerAdapter()).getValue()).getItemViewType(position) == 3) {
            // Reading the span count on each call keeps type 3 items full width even if the count
            // changes later.
            return this.layoutManager.getSpanCount();
        }
        return 1;
    }
}
