/*
 * Packs three fragment actions into one Function0, chosen by the type code fixed at construction
 * and run only when invoke is called. Type 0 builds a value from the activity's base context, type
 * 1 builds a StickerAdapter, and every other code hides the soft keyboard.
 */
package app.fragment;

import android.content.Context;
import android.view.View;

import app.effects.media.ImageLoader;
import app.media3.CodecUtils;

import io.sentry.config.a_2;

import kotlin.jvm.functions.Function0;

import kotlin.Lazy;

import util.ViewUtils;

public final class DelegateAction implements Function0 {
    public final int type;
    public final StickerEditorFragment fragment;

    public DelegateAction(StickerEditorFragment stickerEditorFragment, int type) {
        this.type = type;
        this.fragment = stickerEditorFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int type = this.type;
        StickerEditorFragment stickerEditorFragment = this.fragment;
        switch (type) {
            case 0:
                CodecUtils companion = StickerEditorFragment.INSTANCE;
                // requireActivity throws if the fragment is not attached, so this case must only
                // run while it is.
                return ViewUtils.fromContext(stickerEditorFragment.requireActivity().getBaseContext());
            case 1:
                // Reading the lazy delegate creates the image loader on first use; the adapter's
                // handler is a StickerStateHandler with type code 2.
                return new StickerAdapter((ImageLoader) ((Lazy) stickerEditorFragment.getImageLoaderDelegate()).getValue(), new StickerStateHandler(stickerEditorFragment, 2));
            default:
                // Hides the soft keyboard.
                CodecUtils companion2 = StickerEditorFragment.INSTANCE;
                Context context = stickerEditorFragment.getContext();
                // With no context the keyboard step is skipped, but TRUE is still returned.
                if (context != null) {
                    View view = stickerEditorFragment.getView();
                    // When the fragment has no view yet, a null window token is passed.
                    a_2.v(context).hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
                }
                return Boolean.TRUE;
        }
    }
}
