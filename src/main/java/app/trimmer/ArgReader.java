/*
 * Lazily reads one argument of an AdvancedAudioVolumeBottomSheet from its arguments bundle. Mode 0
 * returns the EXTRA_DIALOG_HEIGHT int boxed as an Integer. Any other mode returns the
 * EXTRA_VOLUME_PARAMS parcelable cast to AdvancedAudioVolumeParams.
 */
package app.trimmer;

import android.os.Parcelable;

import app.media3.AdvancedAudioVolumeParams;

import kotlin.jvm.functions.Function0;

public final class ArgReader implements Function0 {
    public final int mode;
    public final AdvancedAudioVolumeBottomSheet fragment;

    public ArgReader(AdvancedAudioVolumeBottomSheet fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        if (this.mode != 0) {
            Parcelable parcelable = fragment.requireArguments().getParcelable("EXTRA_VOLUME_PARAMS");
            // A missing volume-params entry fails fast here. The height branch has no such check,
            // so an absent int comes back as Bundle's default 0.
            if (parcelable == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            return (AdvancedAudioVolumeParams) parcelable;
        } else {
            return Integer.valueOf(fragment.requireArguments().getInt("EXTRA_DIALOG_HEIGHT"));
        }
    }
}
