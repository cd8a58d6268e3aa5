/*
 * Lazily reads one argument of EditVolumeBottomSheet: kind 0 reads the video-volume flag, and any
 * other kind reads the advanced volume parameters.
 */
package app.videoeditor;

import android.os.Parcelable;

import app.media3.AdvancedAudioVolumeParams;

import kotlin.jvm.functions.Function0;

public final class VolumeParamsSupplier implements Function0 {
    public final int kind;
    public final EditVolumeBottomSheet owner;

    public VolumeParamsSupplier(EditVolumeBottomSheet editVolumeBottomSheet, int i) {
        this.kind = i;
        this.owner = editVolumeBottomSheet;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        EditVolumeBottomSheet editVolumeBottomSheet = this.owner;
        switch (i) {
            case 0:
                FragmentCompanion companion = EditVolumeBottomSheet.Companion;
                // requireArguments throws IllegalStateException when no bundle was set; a bundle
                // without the key yields true.
                return Boolean.valueOf(editVolumeBottomSheet.requireArguments().getBoolean("EDIT_VIDEO_VOLUME", true));
            default:
                FragmentCompanion companion2 = EditVolumeBottomSheet.Companion;
                Parcelable parcelable = editVolumeBottomSheet.requireArguments().getParcelable("EXTRA_VOLUME_PARAMS");
                // The parameters are mandatory, so a missing value fails fast with
                // IllegalArgumentException instead of returning null.
                if (parcelable == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                return (AdvancedAudioVolumeParams) parcelable;
        }
    }
}
