/*
 * Handles clicks in the volume dialog. Action 0 reports a close, passing the track index only when
 * volume is enabled and null otherwise. Any other action reports the seek bar progress for that
 * track. Both paths dismiss the dialog.
 */
package app.music.editor

import android.view.View

public class EditVolumeClickAction public constructor(
    val fragment: EditVolumeFragment,
    val action: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (action) {
            0 -> {
                fragment.callback?.onVolumeEditClosed(
                    true,
                    if (fragment.volumeEnabled.value as Boolean) (fragment.trackIndex.value as Number).toInt() else null
                )
                fragment.dismiss()
            }
            else -> {
                fragment.callback?.onVolumeChanged(
                    (fragment.trackIndex.value as Number).toInt(),
                    fragment.binding.seekBar.progress,
                    true
                )
                fragment.dismiss()
            }
        }
    }
}
