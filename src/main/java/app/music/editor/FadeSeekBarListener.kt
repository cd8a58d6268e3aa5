/*
 * Turns seek bar changes in EditTrackDialogFragment into trimmer data: case 0 sets the fade-in
 * duration, case 1 the fade-out duration, and any other case the volume. Each change is written
 * both to trimmerDataLiveData and directly to editMusicPlayer, so the preview follows without
 * waiting for an observer. When trimmerData has no value, the change is dropped.
 */
package app.music.editor

import android.widget.SeekBar

/**
 * SeekBar.OnSeekBarChangeListener implementations.
 * Handles fade-in, fade-out and volume seek bar changes.
 */
class FadeSeekBarListener(private val dialog: EditTrackDialogFragment, private val caseId: Int) : SeekBar.OnSeekBarChangeListener {
    /**
     * fromUser is not checked, so progress set from code also rewrites the data.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (caseId) {
            0 -> {
                // fadeInSeekBar onProgressChanged: adjust fade-in duration
                val viewModel = dialog.viewModel
                val currentData = viewModel.trimmerData.value ?: return
                // Progress is used directly as milliseconds. TrimmerUpdateLambda caps the fade
                // seek bars at half the playback duration.
                val newFadeEffect = currentData.fadeEffect.copy(fadeInDurationMs = progress.toLong())
                viewModel.trimmerDataLiveData.value = currentData.copy(fadeEffect = newFadeEffect)
                viewModel.editMusicPlayer.fadeEffect = newFadeEffect
            }
            1 -> {
                // fadeOutSeekBar onProgressChanged: adjust fade-out duration
                val viewModel = dialog.viewModel
                val currentData = viewModel.trimmerData.value ?: return
                val newFadeEffect = currentData.fadeEffect.copy(fadeOutDurationMs = progress.toLong())
                viewModel.trimmerDataLiveData.value = currentData.copy(fadeEffect = newFadeEffect)
                viewModel.editMusicPlayer.fadeEffect = newFadeEffect
            }
            else -> {
                // volumeSeekBar onProgressChanged: adjust music volume
                val viewModel = dialog.viewModel
                // A progress of 80 gives a volume of 0.8.
                val volumeFloat = progress / 100.0f
                val currentData = viewModel.trimmerData.value ?: return
                viewModel.trimmerDataLiveData.value = currentData.copy(volume = volumeFloat)
                viewModel.editMusicPlayer.volume = volumeFloat
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
