/*
 * Lazily supplies one argument of an AdjustAudioFragment, chosen by kind: kind 0 yields the audio
 * UUID parcelable, and any other kind yields the edit flag. The owner's argument bundle is read on
 * every invoke, so the fragment must have its arguments set before the value is requested.
 */
package app.videoeditor;

import android.os.Bundle;
import android.os.ParcelUuid;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

public final class BundleValueSupplier implements Function0 {
    public final int kind;
    public final AdjustAudioFragment owner;

    public BundleValueSupplier(AdjustAudioFragment adjustAudioFragment, int i) {
        this.kind = i;
        this.owner = adjustAudioFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        Object obj = null;
        Fragment fragment = this.owner;
        switch (i) {
            case 0:
                FragmentCompanion companion = AdjustAudioFragment.Companion;
                // With no argument bundle, obj stays null and kind 0 returns null; a bundle that
                // lacks the key also gives null.
                Bundle arguments = fragment.getArguments();
                if (arguments != null) {
                    obj = (ParcelUuid) arguments.getParcelable("EXTRA_AUDIO_UUID");
                    break;
                }
                break;
            default:
                FragmentCompanion companion2 = AdjustAudioFragment.Companion;
                Bundle arguments2 = fragment.getArguments();
                if (arguments2 != null) {
                    obj = Boolean.valueOf(arguments2.getBoolean("EXTRA_EDIT", false));
                    break;
                } else {
                    obj = Boolean.FALSE;
                    break;
                }
        }
        return obj;
    }
}
