/*
 * Zero-argument function that produces one value for an EqualizerEditDialog, picked by the kind
 * set at construction.
 */
package app.music.editor;

import app.effects.media.ImageLoader;
import equalizer.EqualizerEditDialogCompanion;
import kotlin.Lazy;
import util.ViewUtils;
import kotlin.jvm.functions.Function0;

public final class LazyProvider implements Function0 {

    public final EqualizerEditDialog owner;
    public final int kind;

    public LazyProvider(EqualizerEditDialog equalizerEditDialog, int i) {
        this.kind = i;
        this.owner = equalizerEditDialog;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns ViewUtils.bindingOf for the dialog. Every other kind builds an
        // EffectAdapter from the delegate's ImageLoader and an EqualizerActionLambda with argument
        // 2 bound to the same dialog.
        switch (this.kind) {
            case 0:
                EqualizerEditDialogCompanion companion = EqualizerEditDialog.companion;
                return ViewUtils.bindingOf(this.owner);
            default:
                // Reading presenterDelegate through getValue initialises it on first use. The cast
                // throws if it is not a Lazy.
                return new EffectAdapter((ImageLoader) ((Lazy) this.owner.presenterDelegate).getValue(), new EqualizerActionLambda(this.owner, 2));
        }
    }
}
