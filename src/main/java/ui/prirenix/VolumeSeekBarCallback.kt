package ui.prirenix

import android.view.View
import app.databinding.AudioVolumeSheetBinding

/**
 * Click action of the volume dialog: variant 0 restores the previous volumes,
 * any other variant applies the seek bar values.
 */
class VolumeSeekBarCallback(
    val fragment: PrireNixFragment,
    val binding: AudioVolumeSheetBinding,
    val variant: Int
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Both branches pass the current progress. With applyChanges false, the view model ignores
        // it and restores the stored volumes.
        if (variant != 0) {
            fragment.viewModel.handleVolumeResult(
                videoVolume = binding.volumeSeekBar.progress,
                musicVolume = binding.timeSeekBar.progress,
                applyChanges = true
            )
        } else {
            fragment.viewModel.handleVolumeResult(
                videoVolume = binding.volumeSeekBar.progress,
                musicVolume = binding.timeSeekBar.progress,
                applyChanges = false
            )
        }
    }
}
