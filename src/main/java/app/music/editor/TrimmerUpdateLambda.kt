/*
 * Drives the track edit dialog: case 0 applies the trimmer range to the selected music effect and
 * closes the dialog, case 1 shows the playback position, case 2 shows the trimmed length and the
 * handle label, and any other case shows the fade and volume values from MusicTrimmerData. Trimmer
 * positions are percentages of the source duration; they become milliseconds by multiplying by
 * sourceDurationMs and dividing by 100. Case 0 reads fade and volume from trimmerData, which
 * FadeSeekBarListener keeps current, so the committed effect carries the last seek bar values.
 */
package app.music.editor

import android.util.Range
import android.widget.Toast
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerContainerView
import com.fenriro.sdk.veui.ui.widget.music.MediaTrimmerView
import app.databinding.DialogEditTrackBinding
import app.music.config.MusicTrimmerData
import kotlin.math.roundToLong

/**
 * Callbacks of [EditTrackDialogFragment], selected by [caseId]: applying the trim, showing the
 * playback position and the trimmed range, and showing the trimmer data
 * (fade durations and volume).
 */
class TrimmerUpdateLambda(
    private val binding: DialogEditTrackBinding,
    private val dialog: EditTrackDialogFragment,
    private val caseId: Int,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (caseId) {
            0 -> {
                // lower and upper are percentages, for example 10 and 40.
                val range: Range<Float> = binding.editTrackTrimmer.rangePositionsProgress
                val viewModel = dialog.viewModel
                val musicEffect = viewModel.selectedEffect.value as EditorMusicEffect?
                if (musicEffect != null) {
                    val start = range.lower * musicEffect.sourceDurationMs
                    val percent = 100f
                    // With a 60000 ms source and a range of 10 to 40, start is 600000, and the new
                    // duration is 24000 − 6000 = 18000 ms.
                    val newDuration = (range.upper * musicEffect.sourceDurationMs / percent - start / percent).roundToLong()
                    // The trimmed track must last at least 100 ms.
                    if (newDuration >= 100L) {
                        // The observer is detached first, so any change to selectedEffect made by
                        // the update and reselection below is not delivered to it.
                        dialog.viewModel.selectedEffect.removeObserver(dialog.effectObserver)
                        val trimViewModel = dialog.viewModel
                        val session = trimViewModel.effectsRepository
                        val trimmerData = trimViewModel.trimmerData
                        val currentEffect = trimViewModel.selectedEffect.value as EditorMusicEffect?
                        if (currentEffect != null) {
                            val startOnSource = range.lower * currentEffect.sourceDurationMs / percent
                            val trimmedDuration = (range.upper * currentEffect.sourceDurationMs / percent - startOnSource).roundToLong()
                            // The timeline duration comes from findNextEffectDelay, given the
                            // track's timeline index, its start and the trimmed length, rather
                            // than from the trimmed length alone.
                            val timelineDuration = trimViewModel.findNextEffectDelay(
                                currentEffect.timelineIndex,
                                currentEffect.startOnTimelineMs,
                                trimmedDuration,
                            )
                            // Without trimmer data, the effect gets no fade and full volume (1.0).
                            val fadeEffect = trimmerData.value?.fadeEffect ?: com.fenriro.sdk.core.effects.FadeEffect.NONE
                            val startOnSourceMs = startOnSource.roundToLong()
                            val volume = trimmerData.value?.volume ?: 1.0f
                            // The copied effect and the session's music settings are passed to x,
                            // and its result is what gets stored and selected.
                            val trimmedEffect = com.google.android.gms.internal.auth.n_2.x(
                                currentEffect.copy(
                                    startOnSourceMs = startOnSourceMs,
                                    volume = volume,
                                    normalSpeedEffectDurationMs = timelineDuration,
                                    fadeEffect = fadeEffect,
                                ),
                                session.state.musicSettings,
                            )
                            // The effect is stored before it is selected, so the selection refers
                            // to the updated effect.
                            trimViewModel.updateEffect(trimmedEffect)
                            trimViewModel.selectMusicEffect(trimmedEffect)
                        }
                        dialog.viewModel.editMusicPlayer.pause()
                        dialog.dismiss()
                    } else {
                        val dialogContext = dialog.requireContext()
                        // The message argument is the 100 ms minimum in seconds, 0.1.
                        Toast.makeText(dialogContext, dialog.getString(2131951922, 100L / 1000.0f), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // The same minimum-length message appears when no effect is selected.
                    val dialogContext = dialog.requireContext()
                    Toast.makeText(dialogContext, dialog.getString(2131951922, 100L / 1000.0f), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val timeMs = o as Long
                binding.positionText.text =
                    com.google.android.gms.internal.auth.i_2.j(dialog.viewModel.timelineDurationFormatter, timeMs)
            }
            2 -> {
                val rangeMs = o as LongRange
                val lastMs = rangeMs.last
                val firstMs = rangeMs.first

                binding.durationText.text =
                    com.google.android.gms.internal.auth.i_2.j(dialog.viewModel.timelineDurationFormatter, lastMs - firstMs)

                val dialogBinding = dialog.binding
                val trimmerContainer: MediaTrimmerContainerView = dialogBinding.trimmerContainer
                // Mode 1 labels the handle with the range start, mode 2 with the range end, and
                // other modes pass null.
                val text = when (trimmerContainer.mode) {
                    1 -> com.google.android.gms.internal.auth.i_2.j(dialog.viewModel.timelineDurationFormatter, firstMs)
                    2 -> com.google.android.gms.internal.auth.i_2.j(dialog.viewModel.timelineDurationFormatter, rangeMs.last)
                    else -> null
                }
                // The label is placed at durationText's vertical offset relative to the trimmer
                // container.
                trimmerContainer.setTrimmerPositionCoordinates(dialogBinding.durationText.y - trimmerContainer.y)
                trimmerContainer.setTrimmerPositionText(text)
            }
            else -> {
                val trimmerData = o as MusicTrimmerData
                val fadeInSec = trimmerData.fadeEffect.fadeInDurationMs / 1000.0
                binding.editTrackFadeInValue.text = dialog.getString(2131951925, fadeInSec.toFloat())

                val fadeEffect = trimmerData.fadeEffect
                val fadeOutSec = fadeEffect.fadeOutDurationMs / 1000.0
                binding.editTrackFadeOutValue.text = dialog.getString(2131951925, fadeOutSec.toFloat())

                // For example, a playback duration of 30000 caps each fade seek bar at 15000 ms.
                val totalTrimDuration = trimmerData.playbackDuration
                // Each fade may take at most half of the track.
                val halfTrimDuration = (totalTrimDuration / 2).toInt()

                dialog.binding.editTrackFadeInProgress.max = halfTrimDuration
                dialog.binding.editTrackFadeOutProgress.max = halfTrimDuration

                // A volume of 0.8 sets the seek bar and label to 80.
                val volumePercent = (trimmerData.volume * 100).toInt()
                binding.editTrackVolumeProgress.progress = volumePercent
                binding.volumePercentText.text = dialog.getString(2131951927, volumePercent)

                val trimmerView = binding.editTrackTrimmer
                val duration = totalTrimDuration.toFloat()
                // The slopes are the fade durations as fractions of the playback duration; a 3000
                // ms fade-in over 30000 gives 0.1.
                trimmerView.leftSlope = fadeEffect.fadeInDurationMs.toFloat() / duration
                trimmerView.rightSlope = fadeEffect.fadeOutDurationMs / duration
                // The trimmer is redrawn so the new slopes show.
                trimmerView.invalidate()
            }
        }
    }
}
