/*
 * Click action for the volume sheet. Kind 0 reports the current settings, as cancelling does, and
 * any other kind reports seek completion; in both cases the sheet is then dismissed, even when
 * there is no callback.
 */
package app.trimmer

import android.view.View

class ViewClickHandler(val fragment: AdvancedAudioVolumeBottomSheet, val kind: Int) : (View) -> Unit {

    override fun invoke(v: View) {
        when (this.kind) {
            0 -> {
                val d = fragment.callback
                if (d != null) {
                    val params = fragment.getSettings()
                    // Unavailable tracks are reported as null.
                    d.onRangeSelected(if (params.originalAvailable) params.originalVolume else null, if (params.additionalAvailable) params.additionalVolume else null)
                }
                fragment.dismiss()
            }
            else -> {
                val f = fragment.callback
                if (f != null) {
                    f.onSeekCompleted()
                }
                fragment.dismiss()
            }
        }
    }
}
