/*
 * Lazily builds one helper for VideoDragDropSheet, chosen by kind: kind 0 returns
 * ViewUtils.forFragment for the sheet, kind 1 a ThumbsAdapter, and any other kind a ContextAdapter
 * smooth scroller.
 */
package app.videoeditor;

import android.content.Context;

import app.captions.ModuleInitializer;
import app.effects.media.ImageLoader;
import app.media3.DurationFormatter;
import app.trimmer.ThumbsAdapter;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;

import util.ViewUtils;

public final class ProviderSupplier implements Function0 {
    public final int kind;
    public final VideoDragDropSheet owner;

    public ProviderSupplier(VideoDragDropSheet videoDragDropSheet, int i) {
        this.kind = i;
        this.owner = videoDragDropSheet;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        VideoDragDropSheet videoDragDropSheet = this.owner;
        switch (i) {
            case 0:
                FragmentCompanion companion = VideoDragDropSheet.Companion;
                return ViewUtils.forFragment(videoDragDropSheet);
            case 1:
                // Reading both Lazy fields initializes them on first access, so the adapter gets
                // the sheet's own image loader and duration formatter rather than new ones.
                ImageLoader imageLoader = (ImageLoader) ((Lazy) videoDragDropSheet.viewModel).getValue();
                Object value = ((Lazy) videoDragDropSheet.timelineDurationFormatter).getValue();
                return new ThumbsAdapter(imageLoader, (DurationFormatter) value, new ModuleInitializer(22));
            default:
                FragmentCompanion companion2 = VideoDragDropSheet.Companion;
                // getContext returns null while the sheet is detached, so this kind should be
                // requested only while the sheet is attached.
                Context context = videoDragDropSheet.getContext();
                return new ContextAdapter(context);
        }
    }
}
