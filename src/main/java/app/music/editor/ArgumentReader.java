/*
 * Zero-argument function that reads one launch argument of an EditVolumeFragment and chooses which
 * one by the kind set at construction.
 */
package app.music.editor;

import kotlin.jvm.functions.Function0;

public final class ArgumentReader implements Function0 {

    public final EditVolumeFragment fragment;
    public final int kind;

    public ArgumentReader(EditVolumeFragment editVolumeFragment, int i) {
        this.kind = i;
        this.fragment = editVolumeFragment;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives the "EXTRA_VOLUME" int, which Bundle.getInt reports as 0 when the key is
        // absent. Every other kind gives the "EXTRA_AVAILABLE" boolean, false when absent.
        // requireArguments throws IllegalStateException if the fragment has no arguments.
        switch (this.kind) {
            case 0:
                EditVolumeFragment.Companion companion = EditVolumeFragment.Companion;
                return this.fragment.requireArguments().getInt("EXTRA_VOLUME");
            default:
                EditVolumeFragment.Companion companion2 = EditVolumeFragment.Companion;
                return Boolean.valueOf(this.fragment.requireArguments().getBoolean("EXTRA_AVAILABLE", false));
        }
    }
}
